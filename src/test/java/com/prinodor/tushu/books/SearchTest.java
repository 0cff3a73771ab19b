/*
 * Exercises the search screen opened from the library tab's search box. A typed keyword or a
 * tapped hot tag fills the result list and hides the tag area while results show. Each search is
 * recorded in the hots_cash preference as comma-separated keywords, oldest first, and that
 * preference feeds the history row. The second test checks that the history keeps at most five
 * distinct keywords, survives reopening the screen and is emptied by its clear button.
 */
package com.prinodor.tushu.books;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.main.MainActivity;
import com.prinodor.tushu.search_book.SearchActivity;
import com.prinodor.tushu.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job B5: the keyword search (code 38), with its hot tags and history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends Screens.WithFreshServer {

    /** The search screen, opened from the library tab's search box. */
    static SearchActivity openSearch() {
        // Starts the main screen, taps the library tab's search box, and lets Screens.startNext
        // build the activity that tap asked for.
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main.findViewById(R.id.fragment_library_search));
        return Screens.startNext(main);
    }

    /**
     * Types the keyword exactly as given, spaces included, and taps commit, so any trimming is
     * left to the screen.
     */
    static void search(SearchActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.search_topbar_editor)).setText(keyword);
        Screens.click(screen.findViewById(R.id.search_topbar_commit));
    }

    private static List<String> results(SearchActivity screen) {
        return Screens.texts(screen.findViewById(R.id.fragment_search_book_rc));
    }

    @Test
    public void aKeywordOrATagListsTheMatchingBooks() {
        SearchActivity screen = openSearch();
        assertEquals(Arrays.asList("活着", "三体", "小王子", "红楼梦", "时间简史", "哈利·波特"),
                Screens.texts(screen.findViewById(R.id.fragment_search_book_hot)));
        // With nothing stored in hots_cash yet, the history block stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.fragment_search_book_history_content).getVisibility());

        // The spaces around 余华 must be trimmed: both of that author's books match, and the history
        // later holds 余华 without the spaces.
        search(screen, " 余华 ");
        List<String> found = results(screen);
        assertTrue(found.contains("活着") && found.contains("兄弟") && !found.contains("三体"));
        assertEquals(View.GONE, screen.findViewById(R.id.fragment_search_book_tags).getVisibility());

        // Clearing the box brings the tags back, and the history row now shows the one keyword
        // searched.
        Screens.click(screen.findViewById(R.id.search_topbar_clear));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment_search_book_tags).getVisibility());
        assertEquals(Arrays.asList("余华"), Screens.texts(screen.findViewById(R.id.fragment_search_book_history)));
        RecyclerView hot = screen.findViewById(R.id.fragment_search_book_hot);
        // The second hot tag is 三体; tapping it searches at once, its results lead with that book,
        // and the stored history becomes 余华,三体.
        Screens.click(hot.getChildAt(1).findViewById(R.id.item_search_book_tag_name));
        assertEquals("三体", results(screen).get(0));
        assertEquals("余华,三体", SPUtils.get(screen, "hots_cash", ""));

        // A keyword with no match shows the no-data view in place of the refresh layout. Its wish
        // button opens AboutMeActivity with start_activity 24.
        search(screen, "没有这本书");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment_search_book_no_data).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fragment_search_book_sr).getVisibility());
        Screens.click(screen.findViewById(R.id.fragment_search_book_join_wish));
        Intent wish = shadowOf(screen).getNextStartedActivity();
        assertEquals(AboutMeActivity.class.getName(), wish.getComponent().getClassName());
        assertEquals(24, wish.getIntExtra("start_activity", 0));
    }

    @Test
    public void historyKeepsTheLastFiveDistinctKeywordsAndShowsThemNextTime() {
        SearchActivity screen = openSearch();
        // Trace of the history: 活着 and 三体 are stored, and the repeated 活着 is not added again. 围城,
        // 史记 and 红楼梦 bring the count to five, and 小王子 pushes out the oldest, 活着. The empty keyword
        // adds nothing, which leaves 三体,围城,史记,红楼梦,小王子.
        for (String k : new String[]{"活着", "三体", "活着", "围城", "史记", "红楼梦", "小王子", ""}) {
            search(screen, k);
        }
        assertEquals("三体,围城,史记,红楼梦,小王子", SPUtils.get(screen, "hots_cash", ""));
        // A newly opened search screen reads the stored keywords, so the history shows again in
        // the order they were kept.
        SearchActivity again = openSearch();
        assertEquals(View.VISIBLE, again.findViewById(R.id.fragment_search_book_history_content).getVisibility());
        assertEquals(Arrays.asList("三体", "围城", "史记", "红楼梦", "小王子"),
                Screens.texts(again.findViewById(R.id.fragment_search_book_history)));
        // The clear button sets hots_cash to an empty string and hides the history block again.
        Screens.click(again.findViewById(R.id.fragment_search_book_clear));
        assertEquals("", SPUtils.get(again, "hots_cash", ""));
        assertEquals(View.GONE, again.findViewById(R.id.fragment_search_book_history_content).getVisibility());
    }
}
