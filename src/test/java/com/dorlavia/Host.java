package com.dorlavia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.util.AppPreferences;
import com.dorlavia.util.LocationUtil;
import com.dorlavia.util.PersonUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;

/**
 * Does the host's part for the app under Robolectric, as Android would: runs the main looper while
 * the backend's answers arrive, answers permission requests, starts the activities the app asks
 * for (delivering their results back), and tears down the ones that finish.
 */
public class Host {
    public final BackendServer server;
    /** How the user answers a permission request. */
    public boolean allowPermissions = true;
    /** Called with a screen just before the user leaves it. */
    public Consumer<Activity> onLeave = a -> { };

    /** Intents for other apps (dialer, settings, camera, ...): Android would leave the app for them. */
    public final List<Intent> outside = new ArrayList<>();

    private final List<Entry> stack = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();

    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity parent;
        Intent intent;
    }

    public Host() throws Exception {
        server = BackendServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        // the process outlives a test: forget what the last one left in static state
        PersonUtil.clear();
        LocationUtil.havaReceivedLocation = false;
    }

    public void close() {
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Starts an activity as the launcher or another app would, and lets it settle. */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        start(intent, null);
        pump(200);
        return cls.cast(top());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs the app until the condition holds; fails after 20 seconds of real time. */
    public void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " on " + top(), System.currentTimeMillis() < end);
            step();
        }
    }

    /** Runs the app for the given virtual time. */
    public void pump(long millis) {
        for (long t = 0; t < millis; t += 50) {
            step();
        }
    }

    /**
     * Runs the app until it has nothing under way with the backend and the backend and the screens
     * have been quiet for a while.
     */
    public void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 80 && System.currentTimeMillis() < end) {
            long before = server.requests();
            Activity top = top();
            step();
            quiet = before == server.requests() && top == top() && !working() ? quiet + 1 : 0;
        }
    }

    /**
     * Whether another thread works for the app: an OkHttp call, from the moment a dispatcher thread
     * takes it until its answer is posted to the main looper, or a thread of the app's own.
     */
    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            if (t == Thread.currentThread()) {
                continue;
            }
            // a dispatcher thread that is starting has no frames yet: it is idle only while it waits for a call
            boolean idle = !t.getName().startsWith("OkHttp") || t.getName().equals("OkHttp ConnectionPool");
            for (StackTraceElement f : e.getValue()) {
                if (f.getClassName().startsWith("com.squareup.okhttp.Call") || f.getClassName().startsWith("com.dorlavia.")) {
                    return true;
                }
                idle |= f.getMethodName().equals("getTask");
            }
            if (!idle) {
                return true;
            }
        }
        return false;
    }

    private void step() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        answerPermissions();
        startRequested();
        removeFinished();
    }

    private void answerPermissions() {
        for (Entry e : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest request = shadowOf(e.controller.get()).getLastRequestedPermission();
            if (request == null || answered.contains(request)) {
                continue;
            }
            answered.add(request);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, allowPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (allowPermissions) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            }
            e.controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    private void startRequested() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = app.peekNextStartedActivityForResult();
            Activity parent = null;
            if (forResult != null && forResult.intent == intent) {
                app.getNextStartedActivityForResult();
                parent = forResult.requestCode >= 0 ? top() : null;
            }
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                continue; // the permission dialog: answered in answerPermissions
            }
            if (intent.getComponent() == null) {
                System.out.println("host: leaves the app for " + intent);
                outside.add(intent);
            } else {
                start(intent, parent);
            }
        }
    }

    private void start(Intent intent, Activity parent) {
        int flags = intent.getFlags();
        String name = intent.getComponent().getClassName();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            leaveTop();
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).controller.pause().stop().destroy();
            }
        } else if (name.equals("com.dorlavia.ui.LockMsgActivity") || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass().getName().equals(name)) {
                    while (stack.size() > i + 1) {
                        leaveTop();
                        stack.remove(stack.size() - 1).controller.pause().stop().destroy();
                    }
                    stack.get(i).controller.newIntent(intent).resume();
                    return;
                }
            }
        }
        Entry previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            leaveTop();
            previous.controller.pause();
        }
        Entry e = new Entry();
        e.parent = parent;
        e.intent = intent;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            e.controller = Robolectric.buildActivity(cls, intent);
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
        stack.add(e);
        e.controller.setup();
        if (previous != null && !previous.controller.get().isFinishing()) {
            previous.controller.stop();
        }
    }

    private void removeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.controller.get();
            if (!a.isFinishing() || a.isDestroyed()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            if (wasTop) {
                leaveTop();
                e.controller.pause();
            }
            stack.remove(i);
            if (e.parent != null && !e.parent.isDestroyed()) {
                shadowOf(e.parent).receiveResult(e.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                stack.get(stack.size() - 1).controller.restart().resume();
            }
            e.controller.stop().destroy();
        }
    }

    private void leaveTop() {
        Activity top = top();
        if (top != null && !top.isDestroyed()) {
            onLeave.accept(top);
        }
    }

    // ---- what a user does ----

    /** A returning user: the device holds this phone account, and the app starts and signs it in. */
    public MainYangActivity signIn(String code, String phone, String password) {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.setMyInternationalCode(code);
        preferences.setMyPhoneNumber(phone);
        preferences.setMyPassword(password);
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        until("the main screen", () -> top() instanceof MainYangActivity);
        return (MainYangActivity) top();
    }

    /** The view with this id: in the dialog in front if it has one, else on the top screen. */
    public View view(int id) {
        Dialog dialog = dialog();
        View v = dialog != null ? dialog.findViewById(id) : null;
        if (v == null) {
            v = top().findViewById(id);
        }
        assertTrue("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + " on " + top(), v != null);
        return v;
    }

    public void click(int id) {
        View v = view(id);
        assertTrue("not clickable: " + v, v.isEnabled());
        v.performClick();
        pump(100);
    }

    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
        pump(100);
    }

    /** The dialog showing in front, if any. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Every text a user can see on the dialog in front and on the top screen. */
    public String texts() {
        StringBuilder b = new StringBuilder();
        Dialog d = dialog();
        if (d != null) {
            texts(d.getWindow().getDecorView(), b);
        }
        texts(top().getWindow().getDecorView(), b);
        return b.toString();
    }

    /** Every text a user can see in this view tree. */
    public static String texts(View root) {
        StringBuilder b = new StringBuilder();
        texts(root, b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
