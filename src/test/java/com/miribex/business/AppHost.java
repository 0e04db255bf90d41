/*
 * Drives the app under Robolectric against a StubServer: start or attach binds NetworkService
 * first, then launch, login, open, next and follow build activities and record their controllers
 * so stop and recreate can find them. Replies reach the app from a socket thread, so idle, await
 * and until run the main looper until that posted work is done. Constant_url and the PDF folder
 * are static state shared by the whole JVM, which start overwrites for every test. row and
 * consumer read and drive the server; the other static helpers read and set views, toasts and
 * preferences.
 */
package com.miribex.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.common.commonutils.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miribex.business.constant.Constant_url;
import com.miribex.business.constant.Contans;
import com.miribex.business.socket.NetworkService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host part that Android would do and Robolectric does not: it starts the stand-in server and points
 * the app's settings at it, builds the app's NetworkService and hands it to the app's bound connection,
 * launches the manifest's launcher activity and each activity the app starts, and runs the main looper
 * while replies arrive from the socket.
 */
public final class AppHost {

    /**
     * Null for a host made by attach, so row and consumer work only on a host made by start.
     */
    public final StubServer server;
    private ServiceController<NetworkService> service;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    private AppHost(StubServer server) {
        this.server = server;
    }

    /**
     * Starts a fresh stand-in server on free ports, points Constant_url at it and binds NetworkService.
     * Contans.PDFLOCATION is fixed once per JVM, so the PDFs of earlier tests are removed first.
     */
    public static AppHost start() throws Exception {
        delete(new File(Contans.PDFLOCATION));
        StubServer server = StubServer.start("stubs/server/data.json", 0, 0, 0);
        // The app takes its endpoints from these static fields, so they are set before bindService
        // creates NetworkService.
        Constant_url.SOCKET_HOST = "127.0.0.1";
        Constant_url.SOCKET_PORT = server.tcpPort();
        Constant_url.HOST = "127.0.0.1:" + server.httpsPort();
        Constant_url.INVOICE_URL = "http://127.0.0.1:" + server.httpPort() + "/";
        return new AppHost(server).bindService();
    }

    /** Binds NetworkService for an app that talks to the stand-in server its settings already name. */
    public static AppHost attach() {
        return new AppHost(null).bindService();
    }

    private AppHost bindService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NetworkService.class);
        // Only create runs; the binder comes from calling onBind directly and is handed to the
        // recorded connections by hand.
        service = Robolectric.buildService(NetworkService.class, intent).create();
        IBinder binder = service.get().onBind(intent);
        ComponentName name = new ComponentName(app, NetworkService.class);
        // Each ServiceConnection the app has bound so far gets the binder; a connection bound
        // after this loop is not reached.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(name, binder);
        }
        // Runs what the connections posted to the main looper before the host is returned.
        idle();
        return this;
    }

    public void stop() {
        for (ActivityController<? extends Activity> c : activities) {
            // Controllers whose activity is already destroyed are skipped, so destroy never runs
            // twice on one.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        service.destroy();
        // An attached host leaves running the server it did not start.
        if (server != null) {
            server.stop();
        }
    }

    /** Launches the manifest's MAIN/LAUNCHER activity. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Starts the app from its launcher, logs in through LoginActivity's own views and returns the
     * activity that the login opens (MainActivity for a shop that is not new).
     */
    public <T extends Activity> T login(String phone, String password) {
        // The launcher's activity opens first; next then opens the activity it started, whose
        // views the login is typed into.
        launch();
        Activity login = next();
        type(login, R.id.et_user_name, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.bt_login).performClick();
        // The login reply comes from the socket, so this waits for a queued start; peek leaves the
        // intent queued for next to take.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    /** Builds, creates, starts and resumes the activity of the intent, as Android would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) {
        try {
            // Only explicit intents work: the class is loaded from the component's name.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            // Recorded so stop can destroy it and recreate can find it.
            activities.add(controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the next activity the app has started, or returns null when there is none. */
    public <T extends Activity> T next() {
        // Idling first lets the activity just opened run posted work that may start another;
        // getNextStartedActivity removes the intent it returns.
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** Opens every activity the app has started, and returns the last one, or null. */
    public Activity follow() {
        Activity last = null;
        // Each opened activity may start another, so this runs until the start queue is empty,
        // e.g. a launcher that starts a screen which starts a third returns the third.
        for (Activity a = next(); a != null; a = next()) {
            last = a;
        }
        return last;
    }

    /** Runs the activity's own recreate (what turning the phone does) and returns its new instance. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T activity) {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get() == activity) {
                activity.recreate();
                idle();
                // The controller is read after idling, and what it then holds is returned in place
                // of the argument.
                return (T) c.get();
            }
        }
        throw new IllegalArgumentException("not opened by the host: " + activity);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies come from the socket thread). */
    public static void await(BooleanSupplier condition) {
        // A 10 s wall-clock deadline; the condition is tested before the deadline check, so a pass
        // in the last round still counts.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The 20 ms sleep gives the socket thread time to post its reply between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the condition while the main looper's clock runs on (delayed polls, animations, list layout). */
    public static void until(BooleanSupplier condition) {
        await(() -> {
            // Each round moves the looper clock on by 200 ms, so about 500 rounds within the 10 s
            // deadline can advance it by up to roughly 100 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** The server's row of the table with this id, or null. */
    public JsonObject row(String table, int id) {
        // Linear scan in which the first match wins; every row of the table must have an id.
        for (JsonObject r : server.state.table(table)) {
            if (r.get("id").getAsInt() == id) {
                return r;
            }
        }
        return null;
    }

    /** What the consumer side does: POST /consumer/<action> to the stand-in (query as the form), which pushes it to the shop. */
    public JsonObject consumer(String action, String query) throws IOException {
        // The query string is sent as the POST body to the server's plain HTTP port.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort() + "/consumer/" + action).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(query.getBytes(StandardCharsets.UTF_8));
        }
        // Fails the test unless the status is 200 and the reply's pushed value is 1.
        assertEquals(200, c.getResponseCode());
        JsonObject r = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(1, r.get("pushed").getAsInt());
        return r;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view, then runs the main looper. */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Text of the most recent toast in the process, or null if none; it is not cleared between
     * calls, so callers compare only after a new toast.
     */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String sp(String key) {
        return SPUtils.getSharedStringData(RuntimeEnvironment.getApplication(), key);
    }

    public static void delete(File f) {
        // listFiles is null for a plain file or a missing path, which ends the recursion; the
        // delete result is ignored, so a missing folder is no error.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** The texts of the visible TextViews under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // GONE and INVISIBLE both drop the whole subtree; only this view's own flag is checked,
        // not its parents'.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Empty texts are dropped; EditTexts and Buttons are TextViews, so their texts count
            // too, each parent before its children in child order.
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(texts(g.getChildAt(i)));
            }
        }
        return out;
    }
}
