package com.jalnefen.charging;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.model.BaseModel;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.view.activity.UIMsgLogin;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Backend;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * The app's start under Robolectric, its host here: it starts the backend stand-in on loopback,
 * points the app's hosts at it, launches EntryActivity through the manifest's MyApplication and
 * prints what the screen shows. The jobs' tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** One wait step: the main looper's clock and the real clock both move on by this much. */
    private static final long STEP = 20;

    /** The screens the current test built, for end(). */
    private static final List<ActivityController<?>> BUILT = new ArrayList<>();

    /** The tasks the app gave RxJava's io threads that have neither run to their end nor been dropped. */
    private static final AtomicInteger IO_TASKS = new AtomicInteger();

    /**
     * Starts the stand-in (once) and points BaseModel's four builders and Http's OSS endpoint at
     * it. Call it before any model is made, that is before the first activity is built.
     */
    public static Backend backend() {
        Backend b = Backend.start();
        String url = b.baseUrl();
        BaseModel.BUILDER.baseUrl(url);
        BaseModel.BUILDER_PAY.baseUrl(url);
        BaseModel.DRIVER_ODR.baseUrl(url);
        BaseModel.NEW_PAY_ENTRY.baseUrl(url);
        Http.OSS_ENDPOINT = url;
        Http.initOss(RuntimeEnvironment.getApplication());
        return b;
    }

    /**
     * For a test's @Before: the stand-in with its seed data again and its gateway unpaid, and no
     * screen of an earlier test still registered on EventBus nor FileProvider roots of an earlier
     * test's directories (both are static and outlive the test's application).
     */
    public static Backend fresh() {
        Backend b = backend();
        b.reset();
        gatewayPays(false);
        BUILT.clear();
        RxJavaPlugins.setIoSchedulerHandler(AppStart::counted);
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return b;
    }

    /** Test code only: whether payers complete their payments at the stand-in's gateway. */
    public static void gatewayPays(boolean paid) {
        try {
            Field f = Backend.class.getDeclaredField("paid");
            f.setAccessible(true);
            f.set(null, paid);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app as a user starts it: the stand-in, then EntryActivity. */
    public static Activity startApp() {
        fresh();
        return launch(EntryActivity.class);
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return built(Robolectric.buildActivity(cls)).setup().get();
    }

    private static <T extends Activity> ActivityController<T> built(ActivityController<T> screen) {
        BUILT.add(screen);
        return screen;
    }

    /**
     * For a test's @After: lets the requests under way answer, then closes the dialogs and ends the
     * screens the test built, so that no late answer, countdown tick or image load of this test
     * lays out an old window when the next test starts.
     */
    public static void end() {
        idleUntil(() -> Http.CLIENT.dispatcher().runningCallsCount() == 0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        for (ActivityController<?> screen : BUILT) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        BUILT.clear();
        // and the screens the test started some other way
        for (Stage stage : new Stage[]{Stage.RESUMED, Stage.PAUSED, Stage.STOPPED, Stage.STARTED, Stage.CREATED}) {
            for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
            }
        }
        // the requests the ended screens still had under way finish now: their answers stay on this
        // test's main looper, which runs no more, instead of reaching an ended screen in the next
        // test (a charging screen's answer there starts its polling timer again)
        for (long t = 0; t < 5000 && (IO_TASKS.get() > 0 || Http.CLIENT.dispatcher().runningCallsCount() > 0); t += STEP) {
            sleep();
        }
    }

    /** RxJava's io scheduler, counting in IO_TASKS each task given to it until it has run or been dropped. */
    private static Scheduler counted(Scheduler io) {
        return new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = io.createWorker();
                Set<AtomicBoolean> pending = ConcurrentHashMap.newKeySet();
                return new Worker() {
                    @Override
                    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                        AtomicBoolean open = new AtomicBoolean(true);
                        IO_TASKS.incrementAndGet();
                        pending.add(open);
                        Disposable task = worker.schedule(() -> {
                            try {
                                run.run();
                            } finally {
                                done(open, pending);
                            }
                        }, delay, unit);
                        return Disposables.fromAction(() -> {
                            task.dispose();
                            done(open, pending);
                        });
                    }

                    @Override
                    public void dispose() {
                        worker.dispose();
                        for (AtomicBoolean open : pending) {
                            done(open, pending);
                        }
                    }

                    @Override
                    public boolean isDisposed() {
                        return worker.isDisposed();
                    }
                };
            }
        };
    }

    private static void done(AtomicBoolean open, Set<AtomicBoolean> pending) {
        if (open.compareAndSet(true, false)) {
            IO_TASKS.decrementAndGet();
            pending.remove(open);
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return built(Robolectric.buildActivity(cls, intent)).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds the activity the app started last (and takes it off the queue), or null. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : launch(intent);
    }

    /** Waits (idling the main looper) until the app has started another activity, then builds it. */
    public static Activity next(long timeoutMs) {
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, timeoutMs);
        return next();
    }

    /** Lets the main looper run while real time passes (network answers arrive from other threads). */
    public static void idleFor(long ms) {
        for (long t = 0; t < ms; t += STEP) {
            step();
        }
    }

    /**
     * Idles (up to 5 s) until the requests under way have answered (their io tasks run), then runs
     * the main looper; returns whether they had answered.
     */
    public static boolean settle() {
        boolean settled = idleUntil(() -> IO_TASKS.get() == 0 && Http.CLIENT.dispatcher().runningCallsCount() == 0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        return settled;
    }

    /** Idles until the condition holds or the time is up; returns whether it holds. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        for (long t = 0; t < timeoutMs; t += STEP) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        return condition.getAsBoolean();
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
        sleep();
    }

    private static void sleep() {
        try {
            Thread.sleep(STEP);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The visible texts of the activity and of the dialogs on show, in screen order. */
    public static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                collect(d.getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    /** The visible texts under this view, in screen order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && !TextUtils.isEmpty(((TextView) v).getText().toString().trim())) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The activity's class, its visible texts and the last toast. */
    public static String screen(Activity a) {
        return a.getClass().getSimpleName() + ": " + String.join(" | ", texts(a))
                + (ShadowToast.getTextOfLatestToast() == null ? "" : "  [toast: " + ShadowToast.getTextOfLatestToast() + "]");
    }

    /** The view with this id in the activity, else in a dialog on show. */
    public static View find(Activity a, int id) {
        View v = a.findViewById(id);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            v = v == null && d.isShowing() ? d.findViewById(id) : v;
        }
        assertNotNull("no view " + a.getResources().getResourceEntryName(id) + " on " + screen(a), v);
        return v;
    }

    public static void click(Activity a, int id) {
        find(a, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) find(a, id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in on the login screen as a user does, with the SMS code the stand-in sent to the
     * phone; returns once the app holds the user (the main screen it then starts is next()).
     */
    public static void login(String phone) {
        Backend b = backend();
        Activity a = launch(UIMsgLogin.class);
        type(a, R.id.ed_input, phone);
        String old = b.smsCode(phone);
        click(a, R.id.msg_code_link_reg);
        if (!idleUntil(() -> b.smsCode(phone) != null && !b.smsCode(phone).equals(old), 10000)) {
            throw new AssertionError("no SMS code sent: " + screen(a));
        }
        type(a, R.id.code_input_reg, b.smsCode(phone));
        ((CheckBox) find(a, R.id.cb_agree)).setChecked(true);
        click(a, R.id.tv_login);
        if (!idleUntil(() -> !TextUtils.isEmpty(Me.info().id), 10000)) {
            throw new AssertionError("not signed in: " + screen(a));
        }
    }

    @Test
    public void start() {
        Activity entry = startApp();
        idleFor(500);
        System.out.println(screen(entry));
        // the first start asks for the agreement; agreeing goes on through the splash
        click(entry, R.id.ok);
        Activity next = next(10000);
        assertNotNull("the app went nowhere: " + screen(entry), next);
        idleFor(1000);
        System.out.println(screen(next));
    }
}
