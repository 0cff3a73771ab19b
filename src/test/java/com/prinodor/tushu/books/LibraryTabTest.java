/*
 * Drives the library tab in Robolectric against a fresh replacement server. The first test adds
 * five books to category 4 and checks the five tab titles and the first page of books. It then
 * checks a pull to refresh, two scrolls to the end, and a switch of the pager to a category page.
 * The second test taps a row's cart icon with no user logged in and checks that the login screen
 * is asked for. Both tests reach the book list through page, which looks up whichever
 * LibraryBookFragment is visible when it is called.
 */
package com.prinodor.tushu.books;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.login.LoginActivity;
import com.prinodor.tushu.main.MainActivity;
import com.prinodor.tushu.main.fragment.LibraryFragment;
import com.prinodor.tushu.main.fragment.library.LibraryBookFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B1 (the library tab) and B2 (adding a book to the cart from a list). */
@RunWith(RobolectricTestRunner.class)
public class LibraryTabTest extends Screens.WithFreshServer {

    /**
     * Looks the list up afresh on each call, because after the pager moves the visible
     * LibraryBookFragment can be a different instance than before.
     */
    private static RecyclerView page(MainActivity main) {
        return Books.list(Books.shown(main, LibraryBookFragment.class), R.id.fragment_library_book_rc);
    }

    @Test
    public void libraryListsRecommendationsThenEachCategoryRefreshesAndLoadsTheNextBooks() {
        // Adds ids 101 to 105 before the activity starts, so they are on the server when the first
        // page is asked for; Books.add rates them low, so best-rated lists show them last.
        for (int i = 0; i < 5; i++) {
            Books.add(server, 101 + i, "补充书" + i, "佚名", 4);
        }
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        LibraryFragment library = Books.shown(main, LibraryFragment.class);
        TabLayout tabs = library.getView().findViewById(R.id.fragment_library_tab);
        List<String> titles = Arrays.asList("推荐", "文学小说", "少儿读物", "历史传记", "科普百科");
        for (int t = 0; t < titles.size(); t++) {
            assertEquals(titles.get(t), tabs.getTabAt(t).getText().toString());
        }
        RecyclerView list = page(main);
        // The first page holds 20 rows; Books.rows already leaves out the load-more footer.
        assertEquals(20, Books.rows(list));
        assertEquals("红楼梦", Screens.texts(list).get(0));

        // A new best-rated book, then a pull to refresh: the list is replaced, not added to.
        Books.add(server, 200, "新到好书", "佚名", 1).rating = "9.9";
        Books.shown(main, LibraryBookFragment.class).onRefresh();
        // Lets the refresh request finish and the adapter rebind before the first row is read.
        Screens.settle();
        assertEquals("新到好书", Screens.texts(list).get(0));
        assertEquals(20, Books.rows(list));

        // The next books follow on from the 20 shown: none is skipped.
        Books.scrollToEnd(list);
        // The count goes from 20 to 26, so the next books were appended after the 20 shown rather
        // than replacing them.
        assertEquals(26, Books.rows(list));
        Books.scrollToEnd(list);
        // A second scroll brings in 补充书4, one of the low-rated books added at the start.
        assertTrue(Screens.texts(list).contains("补充书4"));

        ViewPager pager = library.getView().findViewById(R.id.fragment_library_vp);
        // Item 2 is the third tab, 少儿读物 by the titles checked above, so its list must hold that
        // category's books and not the recommendation list's first book.
        pager.setCurrentItem(2);
        Screens.settle();
        List<String> children = Screens.texts(page(main));
        assertTrue(children.contains("小王子"));
        assertFalse(children.contains("红楼梦"));
    }

    @Test
    public void addingToTheCartAsksAGuestToLogIn() {
        MainActivity guest = Screens.start(MainActivity.class, new Intent());
        // With no user logged in, tapping the first row's cart icon starts LoginActivity instead,
        // and the intent's start_activity extra must be 1.
        Screens.click(page(guest).getChildAt(0).findViewById(R.id.item_library_content_shop_cart));
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("start_activity", 0));
    }
}
