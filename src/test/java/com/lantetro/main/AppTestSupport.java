package com.lantetro.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantetro.backend.BackendServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Shared by the tests: the backend stand-in on loopback (one per Robolectric sandbox, re-aimed at by each class), the proxy setting, waits that run the main looper. */
public abstract class AppTestSupport {
    /** The running stand-in (test hooks: smsCode, audit). */
    public static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        // The server is started once per sandbox and kept in the static field. Every class then
        // points the proxy at it again, since another class may have pointed it elsewhere.
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        backend.useAsProxy();
    }

    /** Runs the main looper until the condition holds (background HTTP tasks post back to it). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // At most 400 turns of 25 ms, about 10 s. The sleep lets background HTTP threads finish
        // before the looper runs what they posted.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more run and a check after the loop, so a condition met on the last turn passes and
        // a timeout fails with what was awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The next activity that an activity started once it finishes (background threads start them too). */
    public static Intent nextStarted(Activity from) {
        // Started activities are recorded on the application, from background threads too, so they
        // are read only after the screen has finished.
        waitFor("the activity to finish", from::isFinishing);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A direct call on the stand-in (test set-up and checks); with upload, a multipart POST with one picture. */
    public static JSONObject api(String call, boolean upload) {
        try {
            // The host is fixed; the proxy setting routes it to the local server.
            HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/home_app/appinterface/" + call).openConnection();
            if (upload) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=B");
                // Boundary B carries one file part named pic, ended by --B--.
                c.getOutputStream().write(("--B\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"a.jpg\"\r\n\r\n"
                        + "jpg\r\n--B--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static JSONObject api(String call) {
        return api(call, false);
    }

    /** A fresh e-mail account on the stand-in, password pw1234 (nickname: the e-mail if empty): {id, e-mail}. */
    public static String[] register(String nickname) throws JSONException {
        // nanoTime keeps each e-mail unique, so several registrations in one sandbox do not clash.
        String mail = "t9" + System.nanoTime() + "@example.com";
        return new String[]{api("phoneRegister_frontend.do?userName=" + mail + "&pwd=pw1234&pwd2=pw1234&nickname=" + nickname)
                .getString("id"), mail};
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in on the login screen (opened with screen, or none) as the user does; returns what it starts once it closes. */
    public static Intent logIn(Intent screen, String name, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, screen).setup().get();
        type(a, R.id.edtUserName, name);
        type(a, R.id.edtPassword, password);
        a.findViewById(R.id.ibLogin).performClick();
        return nextStarted(a);
    }

    /** The next activity started from the app, or null. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity just started from the app, built and set up as the given screen. */
    public static <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, started()).setup().get();
    }

    /** The next activity started from this one or elsewhere (dialog buttons act once the looper runs). */
    public static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        // Once next[0] is set it is kept, so later checks take no second start. The activity's own
        // record is tried before the application's.
        waitFor("an activity start", () -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null
                || (next[0] = started()) != null);
        return next[0];
    }

    public static void waitToast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // null means no active network.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static void offline(Runnable r) {
        online(false);
        r.run();
        // Back online after the step, so later steps reach the server.
        online(true);
    }

    /** A finger pulled over the view from one height to another. */
    public static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart, each a tenth of the way. For example, 100 to 500 moves in 40
            // px steps, and the up comes at 220 ms, 20 ms after the last move.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, to, 0));
    }

    /** Drags a pull-to-refresh view down (refresh) or, its list scrolled to the end, up (load more) and lets go. */
    public static void pull(View v, boolean down) {
        // Child 1 of the pull view is taken as its list.
        ListView l = (ListView) ((ViewGroup) v).getChildAt(1);
        // The top for a pull down. For a pull up, the last row, or the top when there is no
        // adapter.
        l.setSelection(down || l.getAdapter() == null ? 0 : l.getCount() - 1);
        waitFor("the list to scroll", () -> true);
        // Starts 5 px inside the top or bottom edge and moves 300 px toward the other.
        int y = down ? 5 : v.getHeight() - 5;
        drag(v, y, y + (down ? 300 : -300));
    }

    public static void jpeg(File f, int width, int height) throws Exception {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", f);
    }

    /** Every shown text under a view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden views and everything under them are skipped, and empty texts add no line.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
