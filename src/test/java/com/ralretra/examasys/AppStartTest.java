/*
 * Checks that the app starts on the main screen with five pages in a fixed order and an ad view in
 * the ad strip. Each tab is then clicked and must switch the pager to its own page with a created
 * view.
 */
package com.ralretra.examasys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.ralretra.examasys.view.adapter.MyFragmentPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {

    @Test
    public void mainScreenComesUpWithItsPagesTabsAndAdStrip() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ExamSysApplication);
        // setup() takes the activity through create, start and resume.
        MainSysActivity main = Robolectric.buildActivity(MainSysActivity.class).setup().get();
        // Runs the work posted to the main looper during startup before anything is checked.
        idle();

        ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
        MyFragmentPagerAdapter adapter = (MyFragmentPagerAdapter) pager.getAdapter();
        assertEquals(5, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof MyHomepageFragment);
        assertTrue(adapter.getItem(1) instanceof ChapterExerciseExpandableFragment);
        assertTrue(adapter.getItem(2) instanceof PracticeTestFragment);
        assertTrue(adapter.getItem(3) instanceof WrongTopicFragment);
        assertTrue(adapter.getItem(4) instanceof MyFavFragment);
        assertTrue(((ViewGroup) main.findViewById(R.id.linearLayoutAd)).getChildAt(0) instanceof AdView);

        int[] tabs = {R.id.textViewHomepage, R.id.textViewChapter, R.id.textViewExam, R.id.textViewWrong, R.id.textViewFav};
        // Clicks from the last tab back to the first. The pager starts on page 0, so every click,
        // the first one included, has to move it.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(i, pager.getCurrentItem());
            // A non-null view shows that the fragment of that page was actually created.
            assertTrue(adapter.getItem(i).getView() != null);
        }
    }
}
