/*
 * Walks the book list screens opened from the all-categories page. These are the tiles and
 * category rows, the list each opens, the children's shelf with its age tabs, the author shelf
 * with its country and author popups, and a category's rating and newest tabs. Each list screen
 * here is a SearchActivity whose content follows the start_activity code and the id or type extras
 * on its intent. open builds that intent directly, while categories reaches the page by tapping
 * the library tab. names reads the book names from whichever list is showing, and tab switches the
 * ViewPager of the tabbed lists.
 */
package com.prinodor.tushu.books;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.bookInfo.BookInfoActivity;
import com.prinodor.tushu.main.MainActivity;
import com.prinodor.tushu.search_book.BookListFragment;
import com.prinodor.tushu.search_book.ChildrenBookListFragment;
import com.prinodor.tushu.search_book.SearchActivity;
import com.prinodor.tushu.search_book.TwoStatusBookListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B3 (all categories) and B4 (the book lists they open). */
@RunWith(RobolectricTestRunner.class)
public class BookListsTest extends Screens.WithFreshServer {

    /** The all-categories screen, opened from the library tab as a user does. */
    private static SearchActivity categories() {
        // Tapping the category entry on MainActivity's library tab starts the page, which
        // startNext returns.
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main.findViewById(R.id.fragment_library_category));
        return Screens.startNext(main);
    }

    private static SearchActivity open(int code, int id) {
        // Opens a list screen directly: code picks the kind of list and id its subject. For
        // example, open(33, 3) is the children's shelf that the third tile (index 2) opens.
        return Screens.start(SearchActivity.class, Screens.code(code).putExtra("id", id));
    }

    private static List<String> names(SearchActivity screen) {
        // Starts with the activity's own list, but when a BookListFragment is shown, the list
        // inside that fragment replaces it.
        RecyclerView list = screen.findViewById(R.id.fragment_book_list_rc);
        if (Books.shown(screen, BookListFragment.class) != null) {
            list = Books.list(Books.shown(screen, BookListFragment.class), R.id.fragment_book_list_rc);
        }
        List<String> out = new java.util.ArrayList<>();
        // Only rows attached as child views are read, and rows with no name view are skipped. The
        // result is the book names in screen order, or empty when nothing matched.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_library_content_name);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    private static void tab(SearchActivity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.fragment_children_vp);
        // Settling after the page change lets the selected tab load its books before names reads
        // them.
        pager.setCurrentItem(position);
        Screens.settle();
    }

    @Test
    public void allCategoriesShowTilesAndRowsThatOpenTheirLists() {
        SearchActivity all = categories();
        assertEquals("分类", ((TextView) all.findViewById(R.id.action_bar_title_tv)).getText().toString());
        RecyclerView tiles = all.findViewById(R.id.fragment_all_category_function);
        RecyclerView rows = all.findViewById(R.id.fragment_all_category_all);
        assertEquals(Arrays.asList("新书上架", "名家作品", "儿童书架", "编辑推荐"), Screens.texts(tiles));
        assertTrue(Screens.texts(rows).containsAll(Arrays.asList("文学小说", "中外名著与当代小说", "科普百科")));
        // The expected start_activity code for each tile, in tile order; the id extra is the
        // tile's position plus one. For example, the second tile fires code 34 with id 2, the
        // author shelf.
        int[] codes = {32, 34, 33, 32};
        for (int i = 0; i < codes.length; i++) {
            Screens.click(tiles.getChildAt(i));
            Intent list = shadowOf(all).getNextStartedActivity();
            assertEquals(codes[i], list.getIntExtra("start_activity", 0));
            assertEquals(i + 1, list.getIntExtra("id", 0));
        }
        // The second category row fires code 37 with type 2 and id 2, the same code and type the
        // category list tests open with other ids.
        Screens.click(rows.getChildAt(1));
        Intent category = shadowOf(all).getNextStartedActivity();
        assertEquals(37, category.getIntExtra("start_activity", 0));
        assertEquals(2, category.getIntExtra("type", 0));
        assertEquals(2, category.getIntExtra("id", 0));
    }

    @Test
    public void aTilesListShowsItsBooksAndARowOpensTheBook() {
        SearchActivity all = categories();
        Screens.click(((RecyclerView) all.findViewById(R.id.fragment_all_category_function)).getChildAt(0));
        SearchActivity tile = Screens.startNext(all);
        // The first tile's list begins with these three books and holds six rows; BookRulesTest
        // adds 25 books to this tile and expects 31.
        assertEquals(Arrays.asList("活着", "围城", "追风筝的人"), names(tile).subList(0, 3));
        assertEquals(6, Books.rows((RecyclerView) tile.findViewById(R.id.fragment_book_list_rc)));
        // Row 1 is 围城, and its tap opens the detail with code 31 and bookid 4.
        Screens.click(((RecyclerView) tile.findViewById(R.id.fragment_book_list_rc)).getChildAt(1));
        Intent detail = shadowOf(tile).getNextStartedActivity();
        assertEquals(BookInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(31, detail.getIntExtra("start_activity", 0));
        assertEquals(4, detail.getIntExtra("bookid", 0));
    }

    @Test
    public void childrensBooksShowByTheAgeTabs() {
        SearchActivity children = open(33, 3);
        TabLayout tabs = children.findViewById(R.id.fragment_children_tb);
        // Tab 2 is the 7-11岁 age band. Before any switch the list shows the first tab's books;
        // after switching to tab 2 it holds exactly that tab's two books.
        assertEquals("7-11岁", tabs.getTabAt(2).getText().toString());
        assertEquals(Arrays.asList("小王子", "猜猜我有多爱你", "草房子"), names(children).subList(0, 3));
        tab(children, 2);
        assertEquals(Arrays.asList("草房子", "夏洛的网"), names(children));
    }

    @Test
    public void theAuthorShelfFiltersByCountryThenByAuthor() {
        SearchActivity shelf = open(34, 2);
        assertTrue(names(shelf).contains("活着"));
        // The popup's RecyclerView is found once and read again for the author popup below, so
        // both menus fill that same view.
        Screens.click(shelf.findViewById(R.id.fragment_author_book_country));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView choices = popup.getContentView().findViewById(R.id.popwindow_author_rc);
        // Settling lets the choices load before they are read.
        Screens.settle();
        assertEquals(Arrays.asList("中国", "外国"), Screens.texts(choices));
        // Picking 外国 relabels the country button, drops 活着 from the list and shows 百年孤独.
        Screens.click(choices.getChildAt(1).findViewById(R.id.item_popwindow_author_name));
        assertEquals("外国", ((TextView) shelf.findViewById(R.id.fragment_author_book_country)).getText().toString());
        assertFalse(names(shelf).contains("活着"));
        assertTrue(names(shelf).contains("百年孤独"));

        // With 外国 chosen, the author menu excludes 余华; picking its second author narrows the list
        // to 追风筝的人 alone.
        Screens.click(shelf.findViewById(R.id.fragment_author_book_author));
        Screens.settle();
        assertFalse(Screens.texts(choices).contains("余华"));
        Screens.click(choices.getChildAt(1).findViewById(R.id.item_popwindow_author_name));
        assertEquals(Arrays.asList("追风筝的人"), names(shelf));

        // back to 中国 with that author: a pair with no books empties the list
        Screens.click(shelf.findViewById(R.id.fragment_author_book_country));
        Screens.settle();
        // Choosing 中国 keeps the author picked under 外国, and that pair matches no book, so names
        // returns an empty list.
        Screens.click(choices.getChildAt(0).findViewById(R.id.item_popwindow_author_name));
        assertEquals(Arrays.asList(), names(shelf));
    }

    @Test
    public void theTabbedListsShowTheirBooksAgainWhenTheScreenIsRecreated() {
        // Built through a controller so the screen can be recreated as on a configuration change.
        ActivityController<SearchActivity> children = Robolectric.buildActivity(SearchActivity.class, Screens.code(33).putExtra("id", 3)).setup();
        children.recreate();
        Screens.settle();
        assertTrue(Screens.texts(Screens.find(children.get(), ChildrenBookListFragment.class).getView()).contains("小王子"));
        // After recreation exactly one fragment may sit in layout_content; a count of 2 would mean
        // the restored fragment and a newly added one both live there.
        int inContent = 0;
        for (Fragment f : children.get().getSupportFragmentManager().getFragments()) {
            inContent += f.getId() == R.id.layout_content ? 1 : 0;
        }
        assertEquals(1, inContent);
        // Category 1 with type 2, once recreated, must show 红楼梦 again through its
        // TwoStatusBookListFragment.
        ActivityController<SearchActivity> category = Robolectric.buildActivity(SearchActivity.class,
                Screens.code(37).putExtra("type", 2).putExtra("id", 1)).setup();
        category.recreate();
        Screens.settle();
        assertTrue(Screens.texts(Screens.find(category.get(), TwoStatusBookListFragment.class).getView()).contains("红楼梦"));
    }

    @Test
    public void aCategoryListSortsByRatingOrByNewest() {
        SearchActivity all = categories();
        Screens.click(((RecyclerView) all.findViewById(R.id.fragment_all_category_all)).getChildAt(0));
        SearchActivity category = Screens.startNext(all);
        // A category opens on the rating tab with the best rated first; tab 1 orders the same
        // category by newest.
        TabLayout tabs = category.findViewById(R.id.fragment_children_tb);
        assertEquals("评分", tabs.getTabAt(0).getText().toString());
        assertEquals("最新上架", tabs.getTabAt(1).getText().toString());
        assertEquals(Arrays.asList("红楼梦", "活着", "三体"), names(category).subList(0, 3));
        tab(category, 1);
        assertEquals(Arrays.asList("球状闪电", "兄弟", "追风筝的人"), names(category).subList(0, 3));
    }
}
