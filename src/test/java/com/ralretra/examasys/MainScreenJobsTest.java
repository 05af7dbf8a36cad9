/*
 * Drives the main screen of the exam app under Robolectric and checks the jobs reached from it:
 * choosing a class and a subject, downloading a subject, the home page figures, registration and
 * the head portrait. Each test starts from a freshly set up MainSysActivity. A screen started from
 * it is taken off the shadow's started-activity queue by open and built with that same intent, so
 * it sees the caller's extras. A result travels back only when the test hands the child's result
 * code and intent to receiveResult on the parent. Shared preferences, GlobalDataCache and the
 * per-subject database carry state from one step to the next, so steps within a test must run in
 * the order written. One test puts a local HTTP proxy in front of the content server by swapping
 * the examasys.baseUrl system property, and restores it in a finally block.
 */
package com.ralretra.examasys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretra.examasys.base.DBOperation;
import com.ralretra.examasys.bll.GlobalDataCache;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/** The jobs that start from the main screen: class, subject, home page, registration, portrait. */
public class MainScreenJobsTest extends AppTestBase {
    /**
     * Kept as a controller rather than an activity so tests can pause, stop and destroy the main
     * screen and then build a new one.
     */
    private ActivityController<MainSysActivity> main;

    @Before
    public void startApp() {
        // setup() runs the activity through create, start, resume and becoming visible; the idle
        // that follows lets work posted during startup run before the first click.
        main = Robolectric.buildActivity(MainSysActivity.class).setup();
        idle();
    }

    /**
     * Reads the current text of a view by id. It throws ClassCastException if the id names
     * something other than a TextView, and NullPointerException if the id is absent from the
     * activity.
     */
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started intent, so each start can be opened only once. A second call for the
     * same start gets null and fails. The component check catches a click that opened the wrong
     * screen. Building with the started intent passes its extras to the new activity.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup();
    }

    @Test
    public void chooseAClass() throws Exception {
        main.get().findViewById(R.id.textViewAppTitle).performClick();
        SelectAppInfoActivity select = open(SelectAppInfoActivity.class, main.get()).get();
        ListView subjects = (ListView) select.findViewById(R.id.listView);
        // With no class stored, the subject list shows both subjects; the short idle afterwards
        // lets pending list work settle before the next click.
        waitFor("the subjects", () -> subjects.getAdapter().getCount() == 2);
        idleFor(300);

        select.findViewById(R.id.relativeLayoutType).performClick();
        // Peeking leaves the intent in the queue so open can still take it. The peeked intent is
        // kept because receiveResult needs it to route the class screen's answer back to this
        // screen.
        Intent classIntent = shadowOf(select).peekNextStartedActivityForResult().intent;
        AppClassSelectActivity classes = open(AppClassSelectActivity.class, select).get();
        ListView list = (ListView) classes.findViewById(R.id.listView);
        waitFor("the classes", () -> list.getAdapter().getCount() == 2);
        // OK with no row chosen only shows the toast; the screen must stay open so the user can
        // pick a class.
        classes.findViewById(R.id.textViewOK).performClick();
        assertEquals("您没选择分类。", ShadowToast.getTextOfLatestToast());
        assertFalse(classes.isFinishing());

        // Rows exist as child views only after a layout pass, and rowWithText looks among them, so
        // layout must come before each row lookup.
        layout(classes);
        rowWithText(list, "财会类").performClick();
        classes.findViewById(R.id.textViewOK).performClick();
        assertTrue(classes.isFinishing());
        // Finishing the class screen does not deliver its result by itself; its result code and
        // intent are handed to the subject screen here, which then narrows the list from two
        // subjects to one.
        shadowOf(select).receiveResult(classIntent, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        waitFor("the class's subjects", () -> subjects.getAdapter().getCount() == 1);
        assertEquals("财会类", text(select, R.id.textViewAppClassName));
        layout(select);
        assertNotNull(rowWithText(subjects, "会计从业资格"));
    }

    @Test
    public void aClassChosenBeforeAnySubjectIsStoredListsOnlyItsSubjects() throws Exception {
        // commit() writes synchronously, so the stored class is already in "shared_filename" when
        // the subject screen reads it on start; mode 0 is MODE_PRIVATE.
        main.get().getSharedPreferences("shared_filename", 0).edit()
                .putString("appClassID", "2").putString("appClassName", "财会类").commit();
        main.get().findViewById(R.id.textViewAppTitle).performClick();
        SelectAppInfoActivity select = open(SelectAppInfoActivity.class, main.get()).get();
        ListView subjects = (ListView) select.findViewById(R.id.listView);
        waitFor("the subjects", () -> subjects.getAdapter().getCount() > 0);
        // Exactly one row shows, so the stored class filters the list even though no subject has
        // been stored yet.
        assertEquals(1, subjects.getAdapter().getCount());
        layout(select);
        assertNotNull(rowWithText(subjects, "会计从业资格"));
    }

    @Test
    public void chooseAndDownloadASubject() throws Exception {
        main.get().findViewById(R.id.textViewAppTitle).performClick();
        ActivityController<SelectAppInfoActivity> first = open(SelectAppInfoActivity.class, main.get());
        // OK with nothing chosen shows the toast. This screen is then torn down so that
        // downloadSubject opens and uses a fresh one.
        first.get().findViewById(R.id.textViewOK).performClick();
        assertEquals("您没选择科目。", ShadowToast.getTextOfLatestToast());
        first.pause().stop().destroy();

        downloadSubject(main, "护士资格考试");
        // The download puts up a progress dialog. Once it completes, the cache names the "nurse"
        // database, the title shows the subject, and the question count on the home page reaches
        // 11.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals("nurse", GlobalDataCache.getDBName());
        assertEquals("护士资格考试", text(main.get(), R.id.textViewAppTitle));
        waitFor("the counts", () -> text(main.get(), R.id.textViewTestCount).equals("11"));

        // Page 1 of the pager holds the chapter tree (two groups, two chapters in the first) and
        // page 2 the eight question styles; idle lets each page build before it is read.
        ViewPager pager = (ViewPager) main.get().findViewById(R.id.vPager);
        pager.setCurrentItem(1);
        idle();
        ExpandableListView chapters = (ExpandableListView) main.get().findViewById(R.id.expandableListViewSourceSubjectChapter);
        assertEquals(2, chapters.getExpandableListAdapter().getGroupCount());
        assertEquals(2, chapters.getExpandableListAdapter().getChildrenCount(0));
        pager.setCurrentItem(2);
        idle();
        ListView styles = (ListView) main.get().findViewById(R.id.listViewTestType);
        assertEquals(8, styles.getAdapter().getCount());

        // a subject already downloaded returns at once
        pager.setCurrentItem(0);
        idle();
        main.get().findViewById(R.id.textViewAppTitle).performClick();
        SelectAppInfoActivity again = open(SelectAppInfoActivity.class, main.get()).get();
        ListView list = (ListView) again.findViewById(R.id.listView);
        // The row for a subject already on the device gains the "【已下载】" marker. layout runs inside
        // the condition because rows are rebuilt between checks.
        waitFor("the subjects", () -> {
            layout(again);
            return rowWithText(list, "护士资格考试【已下载】") != null;
        });
        // Choosing the downloaded subject finishes the screen at once with RESULTCODE_OK, without
        // starting a new download.
        rowWithText(list, "护士资格考试").performClick();
        again.findViewById(R.id.textViewOK).performClick();
        assertTrue(again.isFinishing());
        assertEquals(SelectAppInfoActivity.RESULTCODE_OK, shadowOf(again).getResultCode());
    }

    /**
     * The first try fails on the source request; the second answers the source request before
     * the other three, so a try that still counted the first one's replies would insert then.
     */
    @Test
    public void aDownloadTriedAgainAfterAFailedRequestFetchesEachChapterOnce() throws Exception {
        // Replies are handled on pool threads, so the record of calls is a synchronized list. A
        // method is added only after its reply is closed, so each entry means the app already has
        // that reply.
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        // Flipped by the test between the two tries; it decides whether the source request fails
        // and whether the other base requests wait.
        AtomicBoolean secondTry = new AtomicBoolean();
        // Released once the second try's source request has been answered; the other three base
        // requests of that try wait on it.
        CountDownLatch sourceAnswered = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back below; backlog 0 means the
        // system default.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a handler block on the latch while the source request is served on
        // another thread; on a single thread the waiting requests would hold up the one they wait
        // for.
        proxy.setExecutor(Executors.newCachedThreadPool());
        proxy.createContext("/", exchange -> {
            // Strips ContentServer.PATH from the request path, leaving the method name as the
            // first segment followed by its arguments.
            String path = exchange.getRequestURI().getRawPath().substring(ContentServer.PATH.length());
            String method = path.split("/")[0];
            boolean base = Arrays.asList("GetChapterData", "GetStyleData", "getSubjectData").contains(method);
            try {
                // On the second try, the chapter, style and subject requests wait up to five
                // seconds for the source request, so the source reply arrives first. If the wait
                // times out, the await result is ignored and they go on.
                if (base && secondTry.get()) {
                    sourceAnswered.await(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // On the first try the source request gets a 500 with no body; -1 tells the server no
            // response body follows.
            if (method.equals("GetSourceData") && !secondTry.get()) {
                exchange.sendResponseHeaders(500, -1);
            } else {
                // Every other request is forwarded to the real content server under the same path,
                // and its body is relayed with a 200. The body is sent as the full length read.
                byte[] body;
                try (InputStream in = new URL(server.getBaseUrl() + path).openStream()) {
                    body = in.readAllBytes();
                }
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
            calls.add(method);
            // The latch opens only after the second try's source reply is closed, which lets the
            // held requests go on.
            if (method.equals("GetSourceData") && secondTry.get()) {
                sourceAnswered.countDown();
            }
        });
        proxy.start();
        // Points the app at the proxy for this test only; the finally block restores the real
        // server's base URL and stops the proxy at once, even if an assertion fails.
        System.setProperty("examasys.baseUrl", "http://127.0.0.1:" + proxy.getAddress().getPort() + ContentServer.PATH);
        try {
            main.get().findViewById(R.id.textViewAppTitle).performClick();
            SelectAppInfoActivity select = open(SelectAppInfoActivity.class, main.get()).get();
            ListView list = (ListView) select.findViewById(R.id.listView);
            waitFor("the subjects", () -> {
                layout(select);
                return rowWithText(list, "护士资格考试") != null;
            });
            rowWithText(list, "护士资格考试").performClick();
            select.findViewById(R.id.textViewOK).performClick();
            // The first try is over once all four base requests have been seen and the failure
            // toast is shown; the short idle lets the app finish handling the failure.
            waitFor("the failed try", () -> calls.containsAll(Arrays.asList("GetChapterData", "GetSourceData",
                    "GetStyleData", "getSubjectData")) && "获取数据失败。".equals(ShadowToast.getTextOfLatestToast()));
            idleFor(300);

            // The second try runs on the same subject screen, pressing OK again after the switch.
            secondTry.set(true);
            select.findViewById(R.id.textViewOK).performClick();
            // The extra second lets any late duplicate request arrive. Exactly three test-data
            // fetches mean each chapter was fetched once, and replies left from the failed try did
            // not start a second round.
            waitFor("the download", () -> select.isFinishing());
            idleFor(1000);
            assertEquals(3, Collections.frequency(calls, "GetTestDataEx"));
        } finally {
            System.setProperty("examasys.baseUrl", server.getBaseUrl());
            proxy.stop(0);
        }
    }

    @Test
    public void homePageShowsUserCountsLastChapterAndTrialState() throws Exception {
        downloadSubject(main, "护士资格考试");
        // The licence check ends with the trial state shown; in trial the login and ad areas are
        // visible and the cache flag is set.
        waitFor("the licence check", () -> text(main.get(), R.id.textViewRegState).equals("试用版"));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.linearLayoutLogin).getVisibility());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.linearLayoutAd).getVisibility());
        assertTrue(GlobalDataCache.getIsTrial());

        // The user's name and phone go in "shared_filename". The last chapter, source, subject ids
        // and time go in the per-subject file "shared_filename_nurse". LastTime 0 makes the
        // last-time field empty.
        main.get().getSharedPreferences("shared_filename", 0).edit()
                .putString("UserName", "张三").putString("UserTel", "13800000000").commit();
        main.get().getSharedPreferences("shared_filename_nurse", 0).edit().putInt("LastChapterID", 3)
                .putInt("LastSrcId", 2).putInt("LastSbjId", 2).putLong("LastTime", 0).commit();
        // Three questions get state 2 and one gets state 1; the page then counts 3 right and 1
        // wrong, 4 done in all.
        DBOperation db = DBOperation.getSingleInstance(main.get(), "nurse");
        db.updateTestWrongState(Arrays.asList("101", "102", "103"), 2);
        db.updateTestWrongState(Arrays.asList("104"), 1);
        // Moving to another page and back makes the home page reload from the preferences and
        // database.
        ViewPager pager = (ViewPager) main.get().findViewById(R.id.vPager);
        pager.setCurrentItem(1);
        idle();
        pager.setCurrentItem(0);
        waitFor("the home page", () -> text(main.get(), R.id.textViewWrongCount).equals("1")
                && text(main.get(), R.id.textViewOKCount).equals("3")
                && text(main.get(), R.id.textViewLastTitle).equals("模拟题-内科护理-第一章 呼吸系统"));
        // Worked figures: 4 done out of the 11 questions gives 36.36% progress, and 3 right out of
        // 4 done gives 75.00% accuracy.
        assertEquals("张三", text(main.get(), R.id.textViewName));
        assertEquals("13800000000", text(main.get(), R.id.textViewTel));
        assertEquals("4", text(main.get(), R.id.textViewDoingCount));
        assertEquals("36.36%", text(main.get(), R.id.textViewSchedule));
        assertEquals("75.00%", text(main.get(), R.id.textViewAccuracy));
        assertEquals("", text(main.get(), R.id.textViewLastTime));
    }

    @Test
    public void registrationIsSavedSentAndRefused() throws Exception {
        // The login screen is started for a result; its intent is peeked first so a result can be
        // handed back later.
        main.get().findViewById(R.id.linearLayoutLogin).performClick();
        Intent loginIntent = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
        ActivityController<LoginActivity> login = open(LoginActivity.class, main.get());
        ((EditText) login.get().findViewById(R.id.editTextNickname)).setText(" 李四 ");
        ((EditText) login.get().findViewById(R.id.editTextTel)).setText("13900000000");
        ((EditText) login.get().findViewById(R.id.editTextSerial)).setText("SN-0001");
        // The server refuses the serial, so the screen stays open and the app stays in trial.
        login.get().findViewById(R.id.textViewOK).performClick();
        waitFor("the refusal", () -> "注册失败：序列号无效。".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.get().isFinishing());
        assertTrue(GlobalDataCache.getIsTrial());

        // Leaving through return hands back RESULT_CANCELED with no data. The main screen still
        // shows the nickname with its spaces trimmed, so the name is saved even when registration
        // is refused.
        login.get().findViewById(R.id.imageViewReturn).performClick();
        shadowOf(main.get()).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
        assertEquals("李四", text(main.get(), R.id.textViewName));
        assertEquals("试用版", text(main.get(), R.id.textViewRegState));

        // Reopening the login screen fills all three fields from what was saved, the serial
        // included.
        main.get().findViewById(R.id.linearLayoutLogin).performClick();
        LoginActivity next = open(LoginActivity.class, main.get()).get();
        assertEquals("李四", text(next, R.id.editTextNickname));
        assertEquals("13900000000", text(next, R.id.editTextTel));
        assertEquals("SN-0001", text(next, R.id.editTextSerial));
    }

    /**
     * Native graphics mode gives bitmaps real pixels, so the saved portrait can be encoded and
     * read back with its colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void croppedPortraitIsShownKeptAndShownAgain() {
        Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF43A047);
        Intent crop = new Intent("com.android.camera.action.CROP");
        // Started with REQUEST_CODE_PORTRAIT so the result is routed to the home page's portrait
        // handling as if it came from the crop screen.
        main.get().startActivityForResult(crop, MyHomepageFragment.REQUEST_CODE_PORTRAIT);
        shadowOf(main.get()).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(MyHomepageFragment.EXTRAKEY_BITMAP_DATA, photo));
        ImageView portrait = (ImageView) main.get().findViewById(R.id.imageViewHeadPortrait);
        // The shown drawable wraps the very bitmap returned by the crop.
        assertEquals(photo, ((BitmapDrawable) portrait.getDrawable()).getBitmap());
        // a crop that hands back no picture changes nothing
        main.get().startActivityForResult(crop, MyHomepageFragment.REQUEST_CODE_PORTRAIT);
        // A result without the bitmap extra leaves the current portrait in place.
        shadowOf(main.get()).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("outputFormat", "JPEG"));
        assertEquals(photo, ((BitmapDrawable) portrait.getDrawable()).getBitmap());
        main.pause().stop().destroy();

        // A new main screen built after the first is destroyed shows a 150-pixel portrait of the
        // same colour, so the portrait was stored and loaded again. The colour check compares the
        // two pixel ints as numbers within 0x030303.
        MainSysActivity again = Robolectric.buildActivity(MainSysActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.imageViewHeadPortrait)).getDrawable()).getBitmap();
        assertEquals(150, shown.getWidth());
        assertEquals(0xFF43A047, shown.getPixel(75, 75), 0x030303);
    }
}
