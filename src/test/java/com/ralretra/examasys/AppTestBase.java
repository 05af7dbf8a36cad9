/*
 * Starts the local content server once for each test class and points the app at it through a
 * system property. After each test it stops the request queue, waits for the app's own threads,
 * closes the databases and resets the static singletons and caches by reflection, so the next test
 * starts fresh. It also has helpers that pump the main looper until a condition holds, catch
 * handler messages, read text out of view trees, force a layout, and drive a whole subject
 * download through the UI.
 */
package com.ralretra.examasys;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretra.examasys.base.DBImageOperation;
import com.ralretra.examasys.base.DBOperation;
import com.ralretra.examasys.base.volleyKit.VolleyHttpKit;
import com.ralretra.examasys.bll.GlobalDataCache;
import com.ralretra.examasys.bll.ImageCache;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import contentserver.ContentServer;

/**
 * Runs the app under Robolectric against the content server replacement. The app keeps its
 * databases, its request queue and its caches in statics, which outlive one test's application:
 * they are cleared after each test, once the app's worker threads are done.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server is shared by every test of the class and stopped in stopServer.
        server = ContentServer.start(new File("stubs/server/contentserver/banks.txt"), 0);
        // Set before any activity is built, so each request in the class goes to this server.
        System.setProperty("examasys.baseUrl", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void clearAppStatics() throws Exception {
        // Stopping the queue first means no further Volley reply arrives while the statics are
        // being torn down.
        ExamSysApplication.getHttpRequestQueue().stop();
        // the app's own worker threads still write to the databases they were given
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads are picked by the class-name prefix of the app's package. Each gets up to 10
            // s, and one still running after that is left alone.
            if (thread.getClass().getName().startsWith("com.ralretra.examasys.")) {
                thread.join(10000);
            }
        }
        // Field names are looked up as strings, so renaming any of these statics breaks this
        // cleanup at run time.
        Map<String, DBOperation> dbs = (Map<String, DBOperation>) staticField(DBOperation.class, "m_lstDBOperation").get(null);
        for (DBOperation db : dbs.values()) {
            // Each database is closed before the map is cleared, so no open handle outlives the
            // test.
            db.close();
        }
        dbs.clear();
        DBImageOperation images = (DBImageOperation) staticField(DBImageOperation.class, "m_DBImageOperation").get(null);
        if (images != null) {
            images.close();
        }
        // Nulling the singletons makes the next test's application create new ones with its own
        // context.
        staticField(DBImageOperation.class, "m_DBImageOperation").set(null, null);
        staticField(VolleyHttpKit.class, "m_VolleyHttpKit").set(null, null);
        staticField(ImageCache.class, "m_ImageCache").set(null, null);
        staticField(GlobalDataCache.class, "ImageDataC").set(null, new java.util.HashMap<String, String>());
        GlobalDataCache.setAppInfo(null);
        // Puts back trial mode, no subject and an empty paper, the state a fresh start is expected
        // to have.
        GlobalDataCache.setIsTrial(true);
        GlobalDataCache.setTestPaperDataListTopic(new ArrayList<>());
    }

    private static Field staticField(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper until the condition holds; the app's threads and Volley's get 10 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling before each check lets callbacks posted to the main thread run, since in
            // these tests that is how replies reach the app.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The short sleep gives the background threads time to post their work.
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** Keeps the messages the app's handlers would get. */
    public static class Replies extends Handler {
        public final List<Message> got = new ArrayList<>();

        @Override
        public void handleMessage(Message msg) {
            // Stored as a copy, because Android recycles the original message once handleMessage
            // returns.
            got.add(Message.obtain(msg));
        }

        public Message await(int what) throws Exception {
            // Waiting through waitFor keeps the main looper turning, which is what delivers
            // messages to a handler made on it.
            waitFor("a reply to " + what, () -> find(what) != null);
            return find(what);
        }

        /**
         * Returns the earliest message with that what, in arrival order.
         */
        private Message find(int what) {
            for (Message msg : got) {
                if (msg.what == what) {
                    return msg;
                }
            }
            return null;
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
    }

    /** The row of a list whose text contains the given words. */
    protected static View rowWithText(ListView list, String text) {
        // Only rows that a ListView has laid out exist as children, which is why callers run
        // layout before searching.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Joins the text of the whole subtree in depth-first order, adding a space after each child. A
     * row holding TextViews "Math" and "12" gives "Math 12 ".
     */
    protected static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(textOf(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return sb.toString();
    }

    protected static void layout(Activity activity) {
        // Uses a fixed 480-wide, 800-high window.
        layout(activity, 800);
    }

    protected static void layout(Activity activity, int height) {
        View decor = activity.getWindow().getDecorView();
        // EXACTLY specs force this size whatever the views ask for, so list rows get created even
        // when no real window exists.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, height);
    }

    /**
     * Downloads a subject as the app does: the home page's title opens SelectAppInfoActivity, the
     * subject's row is chosen, OK downloads it, and the result goes back to the main screen.
     */
    protected static void downloadSubject(ActivityController<MainSysActivity> main, String cName) throws Exception {
        main.get().findViewById(R.id.textViewAppTitle).performClick();
        // Robolectric records the started Intent instead of launching it, so the activity is built
        // from that Intent here.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<SelectAppInfoActivity> select = Robolectric.buildActivity(SelectAppInfoActivity.class, started).setup();
        final ListView list = (ListView) select.get().findViewById(R.id.listView);
        waitFor("the subjects", () -> {
            // The layout is repeated on each poll, because rows only appear after the subject list
            // has arrived and been laid out.
            layout(select.get());
            return rowWithText(list, cName) != null;
        });
        rowWithText(list, cName).performClick();
        select.get().findViewById(R.id.textViewOK).performClick();
        // The selection screen finishes itself once the download is done, which is the signal
        // waited for here.
        waitFor("the download", () -> select.get().isFinishing());
        // Hands the result back to the main screen, as the system would on return.
        shadowOf(main.get()).receiveResult(started, shadowOf(select.get()).getResultCode(),
                shadowOf(select.get()).getResultIntent());
        // The finished activity is torn down so that it does not hold on into the next step.
        select.pause().stop().destroy();
        idle();
    }
}
