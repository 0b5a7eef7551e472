/*
 * Checks that the crash reporter set up by StartApp.launch posts an uncaught exception's report to
 * ApiConfig.crashReportUrl, still passes the exception on to the handler installed before it, and
 * sends a report it could not deliver at the next launch. Each test runs against a local HTTP
 * server that queues every POST body to /report; setUp installs a recording default handler and
 * tearDown restores the original handler and URL.
 */
package com.evrolix.mybaby.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evrolix.mybaby.activity.StartApp;
import com.evrolix.mybaby.common.ApiConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    private final BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
    private final BlockingQueue<Throwable> previous = new LinkedBlockingQueue<Throwable>();
    private Thread.UncaughtExceptionHandler saved;
    /**
     * Read when the test instance is built, before a test changes the URL, so tearDown can put it
     * back.
     */
    private final String savedUrl = ApiConfig.crashReportUrl;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        saved = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before StartApp.launch runs; the tests expect each crash to reach this
        // recorder as well.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previous.add(e));
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                reports.add(read(exchange.getRequestBody()));
            }
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        Thread.setDefaultUncaughtExceptionHandler(saved);
        ApiConfig.crashReportUrl = savedUrl;
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    private static void crashOnAThread(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        // The exception leaves the thread's run method, so it goes to the default uncaught
        // handler; join waits at most 10 seconds.
        thread.join(10000);
    }

    @Test
    public void crashReachesTheServerAndThePreviousHandlerStillRuns() throws Exception {
        ApiConfig.crashReportUrl = url();
        StartApp.launch();
        crashOnAThread("boom at once");
        String report = reports.poll(10, TimeUnit.SECONDS);
        assertNotNull(report);
        assertTrue(report.contains("java.lang.IllegalStateException: boom at once"));
        assertTrue(report.contains("at com.evrolix.mybaby.util.CrashReporterTest"));
        assertTrue(report.contains("versionName: 1.0"));
        assertEquals("boom at once", previous.poll(10, TimeUnit.SECONDS).getMessage());
    }

    @Test
    public void reportThatCouldNotBeSentGoesAtTheNextStart() throws Exception {
        // Binding to port 0 and closing at once yields a port with nothing listening, so the first
        // report cannot be delivered.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        ApiConfig.crashReportUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/report";
        StartApp.launch();
        crashOnAThread("boom while offline");
        assertSame(IllegalStateException.class, previous.poll(10, TimeUnit.SECONDS).getClass());
        assertTrue(reports.isEmpty());

        // The second launch, now with a reachable URL, must send the report kept from the earlier
        // crash.
        ApiConfig.crashReportUrl = url();
        StartApp.launch();
        String report = reports.poll(10, TimeUnit.SECONDS);
        assertNotNull(report);
        assertTrue(report.contains("boom while offline"));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Copies the body 4096 bytes at a time until end of stream, then decodes it as UTF-8.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
