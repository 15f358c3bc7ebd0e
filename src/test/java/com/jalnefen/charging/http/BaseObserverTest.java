/*
 * Runs the bill-list request end to end against a loopback HttpServer and checks which BillView
 * callback BaseObserver picks for each reply. setUp signs out, starts the server on a free port,
 * points BaseModel.BUILDER at it and subscribes to EventBus. Each test sets the JSON in answer,
 * then loadFirstPage fires the request and waits for exactly one callback. The handler records the
 * token header it received so the tests can check what was sent, and tearDown unsubscribes and
 * stops the server.
 */
package com.jalnefen.charging.http;

import static com.jalnefen.charging.AppStart.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnefen.charging.model.BaseModel;
import com.jalnefen.charging.model.entity.Bill;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.event.OnRequireLogin;
import com.jalnefen.charging.presenter.BillPresenter;
import com.jalnefen.charging.presenter.view.BillView;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * BaseObserver's branches and the token header, through the invoice list (BillPresenter →
 * BillModel → BillApi) against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {

    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile; setUp
     * leaves it unset, so each test that reaches the server assigns it first.
     */
    private volatile String answer;
    /**
     * Token header of the last request, or null when none was sent; set on the server thread.
     */
    private volatile String sentToken;
    /**
     * One entry per BillView callback, holding the text that loadFirstPage returns for comparison.
     */
    private final List<String> seen = new ArrayList<>();
    private final List<String> loginEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears any token an earlier test stored, so otherCodeGoesToOnErrWithoutToken can expect
        // no header.
        Me.info().logout();
        // Port 0 lets the system choose a free port; the real one is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            sentToken = exchange.getRequestHeaders().getFirst(Http.TOKEN_HEADER);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The length is in bytes, not characters: "参数错误" is 4 characters but 12 bytes in
            // UTF-8. The HTTP status is always 200, so only the code inside the JSON picks the
            // branch.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The port is known only after start, so the base URL is set here, before any request.
        BaseModel.BUILDER.baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Registered so onRequireLogin collects what the 401 reply posts; tearDown unregisters it.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    @Subscribe
    public void onRequireLogin(OnRequireLogin event) {
        loginEvents.add(event.getMsg());
    }

    @Test
    public void successHandsRowsAndTotalOnAndSendsTheToken() {
        Me.info().update(Me.USER_TOKEN, "t-42");
        answer = "{\"code\":200,\"msg\":\"ok\",\"rows\":[{\"id\":\"b1\",\"amount\":\"12.50\"}],\"total\":7}";
        assertEquals("ok b1 12.50 7", loadFirstPage());
        assertEquals("t-42", sentToken);
    }

    @Test
    public void otherCodeGoesToOnErrWithoutToken() {
        answer = "{\"code\":500,\"msg\":\"参数错误\"}";
        assertEquals("fail 500 参数错误", loadFirstPage());
        assertNull(sentToken);
        assertTrue(loginEvents.isEmpty());
    }

    @Test
    public void loginRequiredAlsoPostsOnRequireLogin() {
        answer = "{\"code\":401,\"msg\":\"请先登录\"}";
        assertEquals("fail 401 请先登录", loadFirstPage());
        assertEquals(List.of("请先登录"), loginEvents);
    }

    @Test
    public void transportFailureGivesMinusOneAndReadableText() {
        // With the server stopped the connection is refused, so no JSON code is ever read.
        server.stop(0);
        assertEquals("fail -1 网络连接失败，请检查网络", loadFirstPage());
    }

    private String loadFirstPage() {
        BillPresenter presenter = new BillPresenter(RuntimeEnvironment.getApplication(), new BillView() {
            @Override
            public void getBillListSuccess(List<Bill> list, int total) {
                seen.add("ok " + list.get(0).getId() + " " + list.get(0).getAmount() + " " + total);
            }

            @Override
            public void getMoreBillListSuccess(List<Bill> list, int total) {
                seen.add("more");
            }

            @Override
            public void getBillListFail(int code, String message) {
                seen.add("fail " + code + " " + message);
            }

            @Override
            public void getMoreBillListFail(int code, String message) {
                seen.add("more fail");
            }
        });
        // Page 1 should reach the first-page callbacks; the "more" callbacks record their own
        // text, so a wrong branch fails the comparison.
        presenter.getBillList("u1", 1);
        idleUntil(() -> !seen.isEmpty(), 10000);
        // Exactly one callback: a reply that reached both success and failure, or either one
        // twice, fails here.
        assertEquals(1, seen.size());
        return seen.get(0);
    }
}
