/*
 * Saves each uncaught crash to a report file first, then posts it over HTTP, deleting the file
 * only when the server answers 2xx. init installs the single instance as the default handler and
 * remembers the handler it replaced. init also sends any reports left from earlier runs on a
 * background thread. On a crash, sending waits up to SEND_WAIT_MS before control passes to the
 * previous handler. send is synchronized, so the startup thread and a crash thread never post
 * files at the same time.
 */
package com.evrolix.mybaby.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps each uncaught crash as a report file in the files dir's "crash" folder and posts it to the
 * report address; a sent report is deleted, one that could not be sent is sent by the next init.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashReporter";
    /**
     * Applies to connect and to read separately, so one send can outlast SEND_WAIT_MS. The file
     * then stays for the next init to send.
     */
    private static final int TIMEOUT_MS = 3000;
    /** how long a crash waits for its report to be sent before the previous handler runs */
    private static final int SEND_WAIT_MS = 5000;

    private static final CrashReporter INSTANCE = new CrashReporter();

    private Context context;
    private String reportUrl;
    private Thread.UncaughtExceptionHandler previousHandler;

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Prefers the application context and falls back to c when that is null.
     */
    public void init(Context c, String url) {
        Context app = c.getApplicationContext();
        context = app != null ? app : c;
        reportUrl = url;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, a second init would store this as its own previous handler, and a
        // crash would then call itself without end.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        // reports left by earlier runs
        new Thread(new Runnable() {
            @Override
            public void run() {
                // listFiles returns null when the directory cannot be listed, and the loop below
                // is then skipped.
                File[] files = crashDir().listFiles();
                if (files != null) {
                    for (File file : files) {
                        send(file);
                    }
                }
            }
        }, TAG).start();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Writing the file before sending keeps the report if the post fails or the process is
        // killed during it.
        final File report = save(ex);
        if (report != null) {
            Thread sender = new Thread(new Runnable() {
                @Override
                public void run() {
                    send(report);
                }
            }, TAG);
            sender.start();
            try {
                // Waits at most five seconds, so a slow network cannot hold up the previous
                // handler for longer.
                sender.join(SEND_WAIT_MS);
            } catch (InterruptedException e) {
                // go on with the previous handler
            }
        }
        // With no previous handler, nothing more happens here once sending is done.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    private File crashDir() {
        // Lives under the app's internal files directory and is created on each call if it is
        // missing.
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        return dir;
    }

    /** writes the report file; null when it could not be written */
    private File save(Throwable ex) {
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        long now = System.currentTimeMillis();
        // Locale.US keeps the digits and format the same on every device.
        writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            writer.println("versionName: " + info.versionName);
            writer.println("versionCode: " + info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            writer.println("version: unknown");
        }
        ex.printStackTrace(writer);
        writer.flush();

        // The name carries the same millisecond value as the time line, for example
        // crash-<millis>.txt.
        File file = new File(crashDir(), "crash-" + now + ".txt");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Written as UTF-8 to match the charset that send declares.
            out.write(text.toString().getBytes("UTF-8"));
            return file;
        } catch (IOException e) {
            Log.e(TAG, "could not write crash report", e);
            return null;
        } finally {
            close(out);
        }
    }

    /** posts the report as UTF-8 text and deletes it once the server took it */
    private synchronized void send(File file) {
        // Skips files already deleted, for example by an earlier send of the same file.
        if (!file.isFile()) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            byte[] body = read(file);
            conn = (HttpURLConnection) new URL(reportUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            // A fixed length sends Content-Length and streams the body instead of buffering it.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            // Any other status keeps the file, so the next init retries it.
            if (code >= 200 && code < 300) {
                file.delete();
            }
        } catch (IOException e) {
            // A network or file failure is only logged, and the report stays on disk.
            Log.w(TAG, "crash report not sent: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the whole file into memory in 4096-byte chunks.
     */
    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            close(in);
        }
    }

    /**
     * Closes quietly, because a failed close leaves nothing further to do for a report file.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
