/*
 * Shared base for the app's Robolectric tests: a new stub server for each test on the port from
 * Constant.Server_URL, plus static helpers. The helpers drive screens as a user does: start, type,
 * click, follow the next started screen and log in. They wait on the main looper for answers from
 * background threads. They are static so static helpers in subclasses can call them; only server
 * needs the instance.
 */
package acct.com.huagu.royal_acct;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import acct.com.huagu.royal_acct.Activity.LoginActivity;
import acct.com.huagu.royal_acct.Utils.Constant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Base of the app's tests: the backend stand-in runs on this machine at Constant's default address,
 * freshly seeded for every test; the app runs in Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set before and stopped after each test; tests read the SMS codes it recorded through it.
     */
    protected StubServer server;

    @Before
    public void startServer() {
        // Only the port is taken from the URL, and the server always binds 127.0.0.1. A port
        // already in use makes start throw, and the test fails before it runs.
        server = StubServer.start(Uri.parse(Constant.Server_URL).getPort());
    }

    @After
    public void stopServer() {
        // Frees the port for the next test's server.
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests answer on a background thread). */
    protected static void waitFor(Callable<Boolean> condition) {
        // Ten seconds of wall clock, not looper time, because the answers come from real threads.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // Idling first runs whatever the background answer posted to the main thread
                // before the condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // Gives the request and server threads time to work; with 20 ms sleeps there are
                // at most about 500 rounds within the limit.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // A condition that throws, such as a cast on a missing view, fails at once rather than
            // after ten seconds.
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    /** Lets the time pass and draws a frame, which moves the screen's animations and scrolls on. */
    protected static void passAndDraw(Activity activity, int millis) {
        // Moves the paused main looper's clock on, running the delayed work that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        View decor = activity.getWindow().getDecorView();
        // Drawing runs the frame-time steps of animations and scrollers. Each side is at least 1
        // because a view not yet laid out has width 0, which createBitmap refuses.
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888)));
        // A further 100 ms runs the work the draw scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits until a toast with this text was shown. */
    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True if any toast since the last reset had this text, not only the latest one.
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the screen is laid out
        // and ready for clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // An intent with no extras, for screens that read none.
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen the activity asked to start, started in turn. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the intent off the queue, so each started screen can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        // An implicit intent has no component and fails here with a NullPointerException.
        if (!next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        // The new screen gets the intent the app sent, extras included.
        return start(type, next);
    }

    /** Logs in through LoginActivity, as a user does; the seeded customer by default. */
    protected static void login(String mobile, String password) {
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.mobile, mobile);
        type(login, R.id.password, password);
        click(login, R.id.btn_login);
        // The screen finishes once login succeeds; a wrong mobile or password leaves it open, and
        // waitFor fails after ten seconds.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    protected static void login() {
        login("13800000001", "123456");
    }

    /**
     * Throws if the id is not on this screen or its view is not an EditText.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        // Calls the click listener directly; no touch events are sent.
        activity.findViewById(id).performClick();
    }
}
