/*
 * Robolectric tests for three lists of the "me" area, run as user 13800000001 against a fresh
 * server: collections, shelf reminders and wishes, plus the wish form and the rules pages. Each
 * test seeds that user's Store.User record directly, then opens the page from the me tab and acts
 * on rows found by their text. Afterwards it checks both the record and the rows shown.
 * Confirmation dialogs are answered through their enter button. The wish list keeps its dialogs in
 * its own child fragment manager, so it has a separate lookup.
 */
package com.prinodor.tushu.about_me;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.about_me.wish.WishLeftFragment;
import com.prinodor.tushu.about_me.wish.WishRightFragment;
import com.prinodor.tushu.h5.H5Activity;
import com.prinodor.tushu.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs P2 (my collection), P3 (shelf reminders) and P4 (wish list, submitting a wish, the rules pages). */
@RunWith(RobolectricTestRunner.class)
public class CollectionReminderWishTest extends Screens.WithFreshServer {

    /**
     * The server's record of the logged-in user; tests change it in place to seed data and read it
     * back to see what the app sent.
     */
    private Store.User me;

    @Before
    public void logIn() {
        Screens.logIn("13800000001", "123456");
        me = server.user("13800000001");
    }

    private static void confirm(FragmentActivity activity) {
        // Taps the enter button of the dialog that the Screens helper finds on the activity.
        Screens.click(Screens.dialog(activity).getView().findViewById(R.id.dialog_common_enter));
    }

    @Test
    public void myCollectionListsRemovesAfterConfirmingAndAddsToTheCart() {
        // Book ids 1 and 2 are the two titles checked below.
        me.collections.addAll(Arrays.asList(1, 2));
        FragmentActivity page = Screens.fromMeTab(R.id.fragment_user_collection);
        View list = page.findViewById(R.id.fragment_my_collection_rv);
        assertTrue(Screens.texts(page).containsAll(Arrays.asList("我的收藏", "活着", "三体")));

        // A long press opens the removal dialog; once it is confirmed, the record keeps only book
        // 2 and the row is gone.
        Screens.row(list, "活着").performLongClick();
        Screens.settle();
        confirm(page);
        assertNull(Screens.dialog(page));
        assertEquals(Collections.singletonList(2), me.collections);
        assertNull(Screens.row(list, "活着"));

        // The cart button of the remaining row adds that book's id, 2, to the cart.
        Screens.click(Screens.row(list, "三体").findViewById(R.id.item_library_content_shop_cart));
        assertEquals(Collections.singletonList(2), me.cart);
        assertEquals("成功添加到购物车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shelfRemindersListDeleteAfterConfirmingAndAddToTheCart() {
        // Each reminder gets a fresh id from the store and points at book 3 or 4.
        for (int bid : new int[]{3, 4}) {
            Store.Notice n = new Store.Notice();
            n.id = server.store().id();
            n.bid = bid;
            me.notices.add(n);
        }
        // An empty rating for book 3 must hide the rating view in its row.
        server.store().book(3).rating = "";
        FragmentActivity page = Screens.fromMeTab(R.id.new_remind);
        View list = page.findViewById(R.id.fragment_grouding_rv);
        assertTrue(Screens.texts(page).containsAll(Arrays.asList("上架提醒", "红楼梦", "围城")));
        assertEquals(View.GONE, Screens.row(list, "红楼梦").findViewById(R.id.item_remind_list_rating).getVisibility());

        Screens.click(Screens.row(list, "红楼梦").findViewById(R.id.item_remind_list_delete));
        confirm(page);
        assertNull(Screens.dialog(page));
        assertEquals(1, me.notices.size());
        assertEquals(4, me.notices.get(0).bid);
        assertNull(Screens.row(list, "红楼梦"));
        // The unrated book's row, reused for a rated one, shows the rating again.
        assertTrue(Screens.texts(Screens.row(list, "围城")).contains("9.0"));

        // The cart button of the remaining reminder adds book 4.
        Screens.click(Screens.row(list, "围城").findViewById(R.id.item_remind_list_add));
        assertEquals(Collections.singletonList(4), me.cart);
        assertEquals("成功添加到购物车", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Adds a wish with a fresh id to the record. Author and remark carry the status number, e.g.
     * status 2 gives 作者2 and 备注2, so each tab's texts show which wishes it lists.
     */
    private Store.Wish wish(int status, int bid, String name) {
        Store.Wish w = new Store.Wish();
        w.id = server.store().id();
        w.status = status;
        w.bid = bid;
        w.bname = name;
        w.author = "作者" + status;
        w.mark = "备注" + status;
        me.wishes.add(w);
        return w;
    }

    /** The view of the wish-list page that lists the wishes of {@code type} (1 on the shelf, 0 under review, 2 out of stock). */
    private static View tab(FragmentActivity page, int type) {
        // Tab type 1 is the WishLeftFragment; the other tabs are WishRightFragment instances told
        // apart by their type argument.
        for (Fragment f : Screens.find(page, WishListFragment.class).getChildFragmentManager().getFragments()) {
            if (type == 1 ? f instanceof WishLeftFragment
                    : f instanceof WishRightFragment && f.getArguments().getInt("type") == type) {
                return f.getView().findViewById(R.id.fragment_wish_rv);
            }
        }
        throw new AssertionError("no tab of type " + type);
    }

    /** The dialog a wish page shows last, in the wish list's own fragment manager, or null. */
    private static DialogFragment wishDialog(FragmentActivity page) {
        // Keeps the last added dialog fragment in list order; a dismissed one no longer counts
        // once it is removed.
        DialogFragment last = null;
        for (Fragment f : Screens.find(page, WishListFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                last = (DialogFragment) f;
            }
        }
        return last;
    }

    @Test
    public void wishListShowsTheThreeTabsByStatusAndDeletesAfterConfirming() {
        wish(1, 5, "平凡的世界");
        wish(0, 0, "审核中的书");
        wish(2, 0, "缺货的书");
        FragmentActivity page = Screens.fromMeTab(R.id.new_wish);
        TabLayout tabs = page.findViewById(R.id.fragment_wish_list_tab);
        assertEquals("已上架", tabs.getTabAt(0).getText());
        assertEquals("审核中", tabs.getTabAt(1).getText());
        assertEquals("无货", tabs.getTabAt(2).getText());
        tabs.getTabAt(2).select();
        Screens.settle();
        // subList(0, 2) compares only the name and the prefixed author of the shelf row.
        assertEquals(Arrays.asList("平凡的世界", "作者：作者1"), Screens.texts(tab(page, 1)).subList(0, 2));
        assertEquals(Arrays.asList("审核中的书", "作者0", "备注0"), Screens.texts(tab(page, 0)));
        assertEquals(Arrays.asList("缺货的书", "作者2", "备注2"), Screens.texts(tab(page, 2)));

        for (int type : new int[]{1, 2}) {
            Screens.row(tab(page, type), type == 1 ? "平凡的世界" : "缺货的书").performLongClick();
            Screens.settle();
            Screens.click(wishDialog(page).getView().findViewById(R.id.dialog_common_enter));
            assertNull(wishDialog(page));
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
            // An item count of 1 after deleting the tab's only wish means the adapter holds one
            // item besides the wishes.
            assertEquals(0, ((RecyclerView) tab(page, type)).getAdapter().getItemCount() - 1);
        }
        // Only the wish under review is left in the record.
        assertEquals(1, me.wishes.size());
        assertEquals("审核中的书", me.wishes.get(0).bname);
    }

    @Test
    public void theWishListOpenedAgainInTheSameScreenShowsItsWishes() {
        wish(1, 5, "平凡的世界");
        FragmentActivity page = Screens.fromMeTab(R.id.new_wish);
        // Replacing the shown fragment with a new WishListFragment in the same activity checks
        // that the second instance loads its wishes as well.
        page.getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, new WishListFragment()).commitNow();
        Screens.settle();
        assertTrue(Screens.texts(page).contains("平凡的世界"));
    }

    private FragmentActivity commitWishPage() {
        FragmentActivity list = Screens.fromMeTab(R.id.new_wish);
        Screens.click(list.findViewById(R.id.fragment_wish_list_commit));
        return Screens.startNext(list);
    }

    private static void fill(FragmentActivity page, String name, String author) {
        ((EditText) page.findViewById(R.id.fragment_commit_wish_name)).setText(name);
        ((EditText) page.findViewById(R.id.fragment_commit_wish_author)).setText(author);
        ((EditText) page.findViewById(R.id.fragment_commit_wish_remark)).setText("想看");
        Screens.click(page.findViewById(R.id.fragment_commit_wish_commit));
    }

    @Test
    public void aWishSubmittedFrom1000PointsGoesUnderReview() {
        // 1000 points is enough to submit; the wish is stored with status 0, under review.
        me.points = 1000;
        FragmentActivity page = commitWishPage();
        fill(page, "月亮与六便士", "毛姆");
        Store.Wish w = me.wishes.get(0);
        assertEquals(Arrays.asList("月亮与六便士", "毛姆", "想看", 0), Arrays.asList(w.bname, w.author, w.mark, w.status));
        DialogFragment done = Screens.dialog(page);
        assertTrue(Screens.texts(done.getView()).contains("提交成功"));
        confirm(page);
        assertTrue(page.isFinishing());
    }

    /** The server's answers 2 (too few points), 3 (in the library) and 4 (already wished) and the gate before it. */
    @Test
    public void aWishIsRefusedBelow1000PointsInTheLibraryOrTwice() {
        FragmentActivity page = commitWishPage();
        // Points are lowered only after the form is open, so the dialog comes from the server's
        // answer rather than from the check made when the page opens.
        me.points = 999;
        fill(page, "月亮与六便士", "毛姆");
        assertTrue(Screens.texts(Screens.dialog(page).getView()).containsAll(
                Arrays.asList("积分超过1000分才可以提交心愿单哦～", "去了解")));
        confirm(page);
        // Confirming opens the rules page: H5Activity with code 25 and type 2.
        Intent rule = shadowOf(page).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), rule.getComponent().getClassName());
        assertEquals(Arrays.asList(25, 2), Arrays.asList(rule.getIntExtra("start_activity", 0), rule.getIntExtra("type", 0)));

        me.points = 1200;
        // This title is one the server treats as in the library, so it answers 3; confirming only
        // closes the dialog.
        fill(page, "活着", "余华");
        assertTrue(Screens.texts(Screens.dialog(page).getView()).contains("《活着》已在馆内，快去借阅吧"));
        confirm(page);
        assertNull(Screens.dialog(page));
        // Seeding a wish with the same name makes the next submit answer 4; the count of 1 shows
        // that no second wish was stored.
        wish(0, 0, "月亮与六便士");
        fill(page, "月亮与六便士", "毛姆");
        assertTrue(Screens.texts(Screens.dialog(page).getView()).contains("您已经提交过《月亮与六便士》了"));
        confirm(page);
        assertEquals(1, me.wishes.size());

        // Below 1000 points when the page opens: the tip changes and the gate answers without the server.
        me.points = 999;
        FragmentActivity again = commitWishPage();
        assertTrue(((TextView) again.findViewById(R.id.fragment_commit_wish_tip)).getText().toString().startsWith("因心愿单功能"));
        // Raising the points after opening does not help: the gate set when the page opened still
        // shows the dialog, and nothing is stored.
        me.points = 1200;
        fill(again, "简爱", "夏洛蒂");
        assertTrue(Screens.texts(Screens.dialog(again).getView()).contains("去了解"));
        assertEquals(1, me.wishes.size());
        assertFalse(page.isFinishing());
    }

    @Test
    public void theRulesPagesShowTheirTitleAndTheServersText() {
        // Each row holds a type, the expected title, and the start of the text that follows that
        // title among the screen's texts.
        String[][] pages = {{"1", "发布规则", "1. 心愿单书籍需为正规出版物"}, {"2", "积分规则", "1. 每日签到可获得10积分"},
                {"3", "添加规则", "1. 提交心愿单需要账户积分不少于1000分"}};
        for (String[] p : pages) {
            Intent intent = new Intent().putExtra("start_activity", 25).putExtra("type", Integer.parseInt(p[0]));
            List<String> texts = Screens.texts(Screens.start(H5Activity.class, intent));
            assertTrue(texts.toString(), texts.contains(p[1]));
            // The text right after the title must begin with the expected line, so the title and
            // its body appear in that order.
            assertTrue(texts.toString(), texts.get(texts.indexOf(p[1]) + 1).startsWith(p[2]));
        }
        // The wish form's "规则" opens type 3.
        FragmentActivity form = commitWishPage();
        // The form's action bar button asks for the rules page of type 3.
        Screens.click(form.findViewById(R.id.action_bar_commit_tv));
        assertEquals(3, shadowOf(form).getNextStartedActivity().getIntExtra("type", 0));
    }
}
