package com.jalnefen.charging.http;

import static org.junit.Assert.assertEquals;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

/**
 * initOss builds a client that uploads to an OSS_ENDPOINT on this machine, as a run sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpOssTest {

    @Test
    public void uploadGoesToTheEndpointSetForTheRun() throws Exception {
        StringBuilder seen = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.append(exchange.getRequestMethod()).append(' ').append(exchange.getRequestURI())
                    .append(' ').append(exchange.getRequestBody().readAllBytes().length);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Http.OSS_ENDPOINT = "http://127.0.0.1:" + server.getAddress().getPort();
            Http.initOss(RuntimeEnvironment.getApplication());
            Http.mOss.putObject(new PutObjectRequest("demo-bucket", "carloanUpload/a.jpg", new byte[]{1, 2, 3}));
            // An address endpoint takes the object key as the path, without the bucket.
            assertEquals("PUT //carloanUpload/a.jpg 3", seen.toString());
        } finally {
            server.stop(0);
        }
    }
}
