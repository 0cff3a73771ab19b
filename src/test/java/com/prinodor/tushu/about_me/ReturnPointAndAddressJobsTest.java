/*
 * Drives the return-point and delivery-address screens of AboutMeActivity in Robolectric against a
 * fresh in-test server, and checks both what the screens show and what the server's Store records.
 * Each test first sets up state: saved coordinates, a granted GPS fix or a logged-in reader. It
 * then starts the activity, taps views through the Screens helpers and settles the main looper so
 * server replies are handled before the asserts. The shared helpers read one view from each
 * laid-out RecyclerView row, tap a WheelView item at its touch position, and send the application
 * form after checking that an empty name is refused.
 */
package com.prinodor.tushu.about_me;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.Screens;
import com.prinodor.tushu.data.AddressInfo;
import com.prinodor.tushu.server.Store;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.city_picker.WheelView;
import com.prinodor.tushu.util.dialog.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.prinodor.tushu.Screens.code;
import static com.prinodor.tushu.Screens.find;
import static com.prinodor.tushu.return_book.ReturnJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs R5 to R7: return points, applying to become one, delivery addresses. */
@RunWith(RobolectricTestRunner.class)
public class ReturnPointAndAddressJobsTest extends Screens.WithFreshServer {

    @Test
    public void returnPointsListNearestFirstFilterBySearchShowTheExpressTabAndLinkTheMap() {
        // The coordinates are saved before the activity starts, so the distances and the
        // nearest-first order asserted below are measured from this point to the server's seeded
        // return points.
        SPUtils.put(RuntimeEnvironment.getApplication(), "lat", "31.2200");
        SPUtils.put(RuntimeEnvironment.getApplication(), "lon", "121.4600");
        AboutMeActivity points = Screens.start(AboutMeActivity.class, code(15));
        RecyclerView local = points.findViewById(R.id.fragment_return_address_local_rv);
        // The column helper reads only rows that are laid out as children, so this checks the
        // visible rows in display order.
        assertEquals(Arrays.asList("社区活动中心", "途书中心图书馆", "阳光书店还书点"), column(local, R.id.item_return_address_name));
        assertEquals(Arrays.asList("0km", "1.7km", "3.1km"), column(local, R.id.item_return_address_distance));

        ((EditText) points.findViewById(R.id.fragment_return_address_search)).setText("书店");
        // Settling runs pending main-looper work, so the filtered list is laid out again before
        // its rows are read.
        Screens.settle();
        assertEquals(Arrays.asList("阳光书店还书点"), column(local, R.id.item_return_address_name));
        Screens.click(row(local, "阳光书店还书点").findViewById(R.id.item_return_address_go));
        // The go button must start a viewing intent and must not finish the list; the data string
        // doubles as the failure message, so a mismatch prints the whole link.
        Intent map = shadowOf(points).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString(), map.getDataString().contains("destination=latlng:31.2380,121.4850|name:南京东路200号"));
        assertFalse(points.isFinishing());

        ((EditText) points.findViewById(R.id.fragment_return_address_search)).setText("");
        // Switching to the express tab hides the local list, and a separate RecyclerView then
        // holds the express points.
        Screens.click(points.findViewById(R.id.fragment_return_address_express_point));
        assertEquals(View.GONE, local.getVisibility());
        RecyclerView express = points.findViewById(R.id.fragment_return_address_rv);
        assertEquals(Arrays.asList("浦东大道500号"), column(express, R.id.item_e_return_name));
    }

    @Test
    public void returnPointsStoreTheGpsFixWhenTheNetworkHasNone() throws InterruptedException {
        // The permission, an enabled GPS provider and a last known fix are set before start, so
        // the fragment's lookup finds only this GPS fix and no network fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Starting the screen launches the fragment's locationThread, and the next line joins it
        // through reflection, so the preferences are read only after that thread has stored them.
        AboutMeActivity points = Screens.start(AboutMeActivity.class, code(15));
        ((Thread) ReflectionHelpers.getField(find(points, ReturnAddressFragment.class), "locationThread")).join();
        // The coordinates come back as strings, so the doubles 31.23 and 121.47 are compared as
        // the joined text "31.23 121.47".
        assertEquals("31.23 121.47", SPUtils.get(points, "lat", "") + " " + SPUtils.get(points, "lon", ""));
    }

    @Test
    public void aReaderAppliesForAnOfflineAndAnExpressReturnPoint() {
        Screens.logIn("13800000001", "123456");
        // The screen is opened through the Me tab entry, as a user opens it, and the
        // start_activity extra of its intent must be 16.
        AboutMeActivity apply = Screens.fromMeTab(R.id.fragment_user_apply_point);
        assertEquals(16, apply.getIntent().getIntExtra("start_activity", 0));
        Screens.click(apply.findViewById(R.id.register_commit));
        fillAndSend(Screens.startNext(apply), "书香咖啡", "13911112222", "长乐路5号");
        // Tapping the express option before commit makes the next form open with start_activity 18
        // instead.
        Screens.click(apply.findViewById(R.id.register_express_return));
        Screens.click(apply.findViewById(R.id.register_commit));
        AboutMeActivity express = Screens.startNext(apply);
        assertEquals(18, express.getIntent().getIntExtra("start_activity", 0));
        fillAndSend(express, "快递驿站", "13933334444", "延安西路9号");
        // The server keeps the requests in the order they were sent, so the offline one has type 0
        // and the express one type 1.
        List<Store.PointRequest> sent = server.store().pointRequests;
        assertEquals(Arrays.asList(0, 1), Arrays.asList(sent.get(0).type, sent.get(1).type));
        assertEquals("书香咖啡 13911112222 长乐路5号", sent.get(0).name + " " + sent.get(0).mobile + " " + sent.get(0).address);

        Screens.click(apply.findViewById(R.id.action_bar_search_back_iv_w));
        assertTrue(apply.isFinishing());
    }

    @Test
    public void deliveryAddressesAreAddedWithTheAreaPickerEditedMadeDefaultDeletedAndPicked() {
        Screens.logIn("13800000001", "123456");
        Store.User reader = server.user("13800000001");
        // A controller is kept rather than only the activity, so the list can later be paused and
        // resumed to reload it from the server.
        ActivityController<AboutMeActivity> list = Robolectric.buildActivity(AboutMeActivity.class, code(12)).setup();
        Screens.settle();
        RecyclerView rows = list.get().findViewById(R.id.fragment_select_address_rc);
        assertEquals(Arrays.asList("上海市 上海市 黄浦区人民路100号"), column(rows, R.id.item_select_address_detail));

        Screens.click(list.get().findViewById(R.id.fragment_select_address_add));
        AboutMeActivity add = Screens.startNext(list.get());
        ((EditText) add.findViewById(R.id.etName)).setText("李雷");
        ((EditText) add.findViewById(R.id.etPhone)).setText("13900000000");
        ((EditText) add.findViewById(R.id.etAddress)).setText("文三路1号");
        Screens.click(add.findViewById(R.id.tvArea));
        // The area picker opens as a popup window, so its view is reached as the application's
        // latest popup and not through the activity.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Index 1 is tapped on the province wheel and on the area wheel, and the city wheel is
        // left at its current item; the asserted area text is what this combination gives.
        pick(picker.findViewById(R.id.province), 1);
        pick(picker.findViewById(R.id.area), 1);
        Screens.click(picker.findViewById(R.id.tvFinish));
        assertEquals("浙江省杭州市西湖区", ((TextView) add.findViewById(R.id.tvArea)).getText().toString());
        // Making the new address the default moves lastStatu to it: the new entry gets 1 and the
        // seeded entry drops to 0.
        Screens.click(add.findViewById(R.id.tvDefault));
        Screens.click(add.findViewById(R.id.action_bar_commit_tv));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        assertEquals("李雷 1", reader.addresses.get(1).consignee + " " + reader.addresses.get(1).lastStatu);
        assertEquals(0, reader.addresses.get(0).lastStatu);

        // Pausing and resuming makes the list load again from the server, so the added address
        // shows as a row.
        list.pause().resume();
        Screens.settle();
        // Rows are matched by their name-and-phone line with the exact spacing the item prints, so
        // a change in that format breaks these lookups.
        Screens.click(row(rows, "王小明      13800000001").findViewById(R.id.item_select_address_default));
        assertEquals(1, reader.addresses.get(0).lastStatu);
        assertTrue(row(rows, "王小明      13800000001").findViewById(R.id.item_select_address_default).isSelected());

        Screens.click(row(rows, "李雷      13900000000").findViewById(R.id.item_select_address_edit));
        AboutMeActivity edit = Screens.startNext(list.get());
        assertTrue(Screens.texts(edit).containsAll(Arrays.asList("编辑收货地址", "李雷", "浙江省杭州市西湖区")));
        ((EditText) edit.findViewById(R.id.etAddress)).setText("文三路2号");
        Screens.click(edit.findViewById(R.id.action_bar_commit_tv));
        assertEquals("文三路2号", reader.addresses.get(1).address);

        list.pause().resume();
        Screens.settle();
        // A long press opens the delete confirmation, which is a CommonDialog fragment found on
        // the list activity.
        row(rows, "李雷      13900000000").findViewById(R.id.item_select_address).performLongClick();
        Screens.settle();
        Screens.click(find(list.get(), CommonDialog.class).getView().findViewById(R.id.dialog_common_enter));
        assertEquals(1, reader.addresses.size());
        // The adapter counts one item more than there are addresses, so one remaining address
        // gives a count of 2.
        assertEquals(1, rows.getAdapter().getItemCount() - 1);

        // The isSelect extra makes a tap on a row return that address to the caller instead of
        // opening it for editing.
        Intent select = code(12).putExtra("isSelect", true);
        Activity picking = Screens.start(AboutMeActivity.class, select);
        Screens.click(row(picking.findViewById(R.id.fragment_select_address_rc), "王小明      13800000001")
                .findViewById(R.id.item_select_address));
        // A picked address comes back with result code 2, and its Bean is in the result intent
        // under addressResult.
        assertEquals(2, shadowOf(picking).getResultCode());
        AddressInfo.Bean picked = shadowOf(picking).getResultIntent().getParcelableExtra("addressResult");
        assertEquals("人民路100号", picked.getAddress());
    }

    @Test
    public void anApplicationNeedsANameAnElevenDigitPhoneAndAnAddressAndShowsTheServersRefusal() {
        Screens.logIn("13800000001", "123456");
        AboutMeActivity form = Screens.start(AboutMeActivity.class, code(17));
        // Each try holds a name, a phone, an address and the toast expected for it; the last phone
        // has 11 characters, one of them a letter, and gets a different toast from the short
        // phone.
        String[][] tries = {{"", "13911112222", "长乐路5号", "请输入姓名"}, {"书香咖啡", "", "长乐路5号", "请输入联系电话"},
                {"书香咖啡", "1391111222", "长乐路5号", "请输入正确手机号"}, {"书香咖啡", "13911112222", "", "请输入地址"},
                {"书香咖啡", "1391111222x", "长乐路5号", "手机号码格式不正确"}};
        for (String[] t : tries) {
            ((EditText) form.findViewById(R.id.for_name)).setText(t[0]);
            ((EditText) form.findViewById(R.id.for_phone)).setText(t[1]);
            ((EditText) form.findViewById(R.id.for_location)).setText(t[2]);
            Screens.click(form.findViewById(R.id.action_bar_commit_tv));
            assertEquals(t[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(form.isFinishing());
        // None of the refused tries reaches the server, so the store holds no point request.
        assertTrue(server.store().pointRequests.isEmpty());
    }

    @Test
    public void anApplicationAnsweredAfterTheFormIsGoneIsStillRecorded() {
        Screens.logIn("13800000001", "123456");
        ActivityController<AboutMeActivity> form = AccountJobsTest.open(17);
        ((EditText) form.get().findViewById(R.id.for_name)).setText("书香咖啡");
        ((EditText) form.get().findViewById(R.id.for_phone)).setText("13911112222");
        ((EditText) form.get().findViewById(R.id.for_location)).setText("长乐路5号");
        // tapThenLeave taps commit and leaves the screen before the reply arrives, yet the server
        // still records one request.
        Screens.tapThenLeave(form, R.id.action_bar_commit_tv);
        assertEquals(1, server.store().pointRequests.size());
    }

    @Test
    public void anAddressNeedsAConsigneeAPhoneAnAreaAndADetailAndShowsTheServersRefusal() {
        Screens.logIn("13800000001", "123456");
        AboutMeActivity form = Screens.start(AboutMeActivity.class, code(13));
        String[][] tries = {{"", "13900000000", "请输入收货人"}, {"李雷", "1390000000", "请输入正确手机号"}};
        for (String[] t : tries) {
            ((EditText) form.findViewById(R.id.etName)).setText(t[0]);
            ((EditText) form.findViewById(R.id.etPhone)).setText(t[1]);
            Screens.click(form.findViewById(R.id.action_bar_commit_tv));
            assertEquals(t[2], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) form.findViewById(R.id.etPhone)).setText("13900000000");
        Screens.click(form.findViewById(R.id.tvArea));
        // Closing the picker without finishing leaves the area unset, so the next commit is
        // refused for the missing area.
        Screens.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvClose));
        Screens.click(form.findViewById(R.id.action_bar_commit_tv));
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        Screens.click(form.findViewById(R.id.tvArea));
        // Finishing without moving any wheel takes the item each wheel starts on, which gives the
        // asserted default area.
        Screens.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvFinish));
        assertEquals("广东省广州市越秀区", ((TextView) form.findViewById(R.id.tvArea)).getText().toString());
        Screens.click(form.findViewById(R.id.action_bar_commit_tv));
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etPhone)).setText("23900000000");
        ((EditText) form.findViewById(R.id.etAddress)).setText("文三路1号");
        // Every field is now filled and the phone has 11 digits but starts with 2, so this toast
        // differs from the one for a short phone.
        Screens.click(form.findViewById(R.id.action_bar_commit_tv));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Only the seeded address remains, so none of the refused forms was saved.
        assertEquals(1, server.user("13800000001").addresses.size());
    }

    /** Fills a return point application, first leaving the name out, then sends it. */
    private static void fillAndSend(Activity form, String name, String phone, String address) {
        // The first commit is sent with an empty form, so every application also checks the
        // missing-name toast before the real send.
        Screens.click(form.findViewById(R.id.action_bar_commit_tv));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.for_name)).setText(name);
        ((EditText) form.findViewById(R.id.for_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.for_location)).setText(address);
        Screens.click(form.findViewById(R.id.action_bar_commit_tv));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    /** Taps a picker wheel's item, as a finger does. */
    public static void pick(WheelView wheel, int index) {
        // The item height is read from the first row inside the wheel's first child, so the wheel
        // must be laid out and its rows must all be that height.
        int itemHeight = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
        // Worked example: a wheel 300 high with rows 50 high, now on item 0, gives y = 150 + (1 -
        // 0) * 50 = 200 for index 1, one row below the centre.
        float y = wheel.getHeight() / 2f + (index - wheel.getCurrentItem()) * itemHeight;
        // Down and up at the same point with zero event times act as a tap and not as a drag or
        // fling.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        // Settling runs the wheel's posted scroll and selection work, so the new item is set
        // before the caller reads it.
        Screens.settle();
    }

    /** The text of one view of each row, in list order. */
    static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Only attached children are walked, so rows scrolled out of view are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Rows without the view are skipped, so a row that is not an address adds nothing to
            // the column.
            if (v != null) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }
}
