/*
 * Lets the user pick a year, a month and a day on three linked wheels. The constructor splits the
 * given date string into its three parts and fills the lists through initYears, initMonths and
 * initDays. It then binds each list to an AddressTextAdapter on its wheel. The year list holds the
 * given year and the year before it, and the month and day lists stop at the given month and day
 * while the wheels sit on the given year and month. Change listeners keep the mCurrent fields in
 * step with the wheels, and scroll listeners rebuild the lower wheels' lists once a higher wheel
 * stops.
 */
package com.prinodor.tushu.util.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.util.city_picker.AddressTextAdapter;
import com.prinodor.tushu.util.city_picker.OnWheelChangedListener;
import com.prinodor.tushu.util.city_picker.OnWheelScrollListener;
import com.prinodor.tushu.util.city_picker.WheelView;

import java.util.ArrayList;
import java.util.List;

public class DataSelectWindow extends PopupWindow {
    private OnAddressCListener onAddressCListener;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private TextView mTvClose;
    private TextView mTvOk;
    private View mLayout;
    private int maxsize = 18;
    private int minsize = 15;
    private List<String> yearData = new ArrayList<>();   //当前年及前一年
    private List<String> monthData = new ArrayList<>();
    private List<String> dayData = new ArrayList<>();
    private String mOldTime;
    /**
     * year, month and day hold the constructor's parts and are never reassigned. The mCurrent
     * fields track the wheels and are compared with these parts to decide whether a list must be
     * cut short.
     */
    private String year;
    private String month;
    private String day;
    private String mCurrentYear;
    private String mCurrentMonth;
    private String mCurrentDay;
    private AddressTextAdapter mYearAdapter;
    private AddressTextAdapter mMonthAdapter;
    private AddressTextAdapter mDayAdapter;
    public DataSelectWindow(Context context, String time){
        // Text before the first dash becomes year, text between the first and last dash becomes
        // month, and text after the last dash becomes day. A string without a dash makes substring
        // throw StringIndexOutOfBoundsException.
        mOldTime = time;
        year = mOldTime.substring(0, mOldTime.indexOf("-"));
        month = mOldTime.substring(mOldTime.indexOf("-") + 1, mOldTime.lastIndexOf("-"));
        day = mOldTime.substring(mOldTime.lastIndexOf("-") + 1, mOldTime.length());
        mCurrentYear = year;
        mCurrentMonth = month;
        mCurrentDay = day;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = inflater.inflate(R.layout.layout_pic_birthday_window, null);
        wvYear = mLayout.findViewById(R.id.year);
        wvMonth = mLayout.findViewById(R.id.month);
        wvDay = mLayout.findViewById(R.id.date);
        mTvClose = mLayout.findViewById(R.id.tvClose);
        mTvOk = mLayout.findViewById(R.id.tvFinish);
        mTvClose.setOnClickListener(itemListener);
        mTvOk.setOnClickListener(itemListener);
        initYears();
        initMonths();
        // Both mCurrent fields still equal the parsed parts at this point, so initDays takes the
        // branch that counts down from the given day and the 31 goes unused.
        initDays(31);
        mYearAdapter = new AddressTextAdapter(context, yearData, 1, maxsize, minsize);
        mMonthAdapter = new AddressTextAdapter(context, monthData, 1, maxsize, minsize);
        mDayAdapter = new AddressTextAdapter(context, dayData, 1, maxsize, minsize);
        // Index 0 of each wheel holds the newest entry: the given year, then the given month and
        // day, because those lists run downward from them.
        wvYear.setVisibleItems(5);
        wvYear.setViewAdapter(mYearAdapter);
        wvYear.setCurrentItem(0);

        wvMonth.setVisibleItems(5);
        wvMonth.setViewAdapter(mMonthAdapter);
        wvMonth.setCurrentItem(0);

        wvDay.setVisibleItems(5);
        wvDay.setViewAdapter(mDayAdapter);
        wvDay.setCurrentItem(0);
        wvYear.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Change listeners only record the text under the wheel and enlarge it. The lists
                // themselves are rebuilt when scrolling stops.
                String currentItem = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                mCurrentYear = currentItem;
                setTextviewSize(mCurrentYear, mYearAdapter);
            }
        });

        // 添加wvYear的监听
        wvYear.addScrollingListener(new OnWheelScrollListener() {
            // 滚轮滚动结束时
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mYearAdapter);
                // initMonths reads mCurrentYear as set by the change listener. Moving to the
                // earlier year therefore yields all twelve months, while the given year yields
                // only the months up to the given month, newest first.
                initMonths();
                // The month wheel went back to index 0 when scrolling started, so the days follow
                // the first month of the new list.
                mCurrentMonth = monthData.get(0);
                // Days are rebuilt for the first month of the new list using dayLength's count. If
                // that month and year are the given ones, the days instead count down from the
                // given day.
                initDays(dayLength(mCurrentYear, mCurrentMonth));
                mMonthAdapter.setList(monthData);
                mDayAdapter.setList(dayData);
                wvMonth.invalidateWheel(true);
                wvDay.invalidateWheel(true);
                setTextviewSize(mCurrentMonth, mMonthAdapter);
                setTextviewSize(mCurrentDay, mDayAdapter);
            }
            @Override
            public void onScrollingStarted(WheelView wheel) {
                // Resetting both lower wheels as soon as the year wheel starts moving is what lets
                // onScrollingFinished take the month at index 0.
                wvMonth.setCurrentItem(0);
                wvDay.setCurrentItem(0);
            }
        });

        wvMonth.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentItem = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                mCurrentMonth = currentItem;
                setTextviewSize(mCurrentMonth, mMonthAdapter);
            }
        });

        // 添加wvMonth的监听
        wvMonth.addScrollingListener(new OnWheelScrollListener() {
            // 滚轮滚动结束时
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mMonthAdapter);
                // Days follow the month now under the wheel. For example, month "02" of the year
                // 2024 gives 29 days, unless that year and month are the given ones, in which case
                // the list counts down from the given day.
                initDays(dayLength(mCurrentYear, mCurrentMonth));
                mDayAdapter.setList(dayData);
                wvDay.invalidateWheel(true);
                setTextviewSize(mCurrentDay, mDayAdapter);
            }
            @Override
            public void onScrollingStarted(WheelView wheel) {
                wvDay.setCurrentItem(0);
            }
        });

        wvDay.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentItem = (String) mDayAdapter.getItemText(wheel.getCurrentItem());
                mCurrentDay = currentItem;
                setTextviewSize(mCurrentDay, mDayAdapter);
            }
        });

        // 添加wvDay的监听
        wvDay.addScrollingListener(new OnWheelScrollListener() {
            // 滚轮滚动结束时
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mDayAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mDayAdapter);
            }
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
        // 设置弹出窗体的View
        this.setContentView(mLayout);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_share_window);
        mLayout.setAnimation(animation);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mLayout添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mLayout.findViewById(R.id.rlLocal).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Adds the parsed year and the year before it, newest first. Appending "" turns each number
     * back into text, so "2024" gives "2024" and "2023".
     */
    private void initYears() {
        yearData.clear();
        Integer currentYear = Integer.valueOf(year);
        for (int i = 0; i < 2; i++) {
            yearData.add(currentYear - i + "");
        }
    }
    /**
     * Months are zero-padded to two digits. For the given year the list runs from the given month
     * down to 1, so month "03" gives "03", "02", "01". For the other year it runs from "01" to
     * "12".
     */
    private void initMonths() {
        monthData.clear();
        if(mCurrentYear.equals(year)){
            Integer currentMonth = Integer.valueOf(month);
            for (int i = currentMonth; i > 0; i--) {
                if(i < 10){
                    monthData.add("0"+i);
                }else{
                    monthData.add("" + i);
                }
            }
        }else {
            for (int i = 1; i <= 12; i++) {
                if(i < 10){
                    monthData.add("0"+i);
                }else{
                    monthData.add("" + i);
                }
            }
        }
    }
    /**
     * num is used only when the current year or month differs from the given one. In that case the
     * list runs from "01" up to num, and num 0 leaves it empty. Otherwise the list runs from the
     * given day down to "01".
     */
    private void initDays(int num) {
        dayData.clear();
        if(mCurrentMonth.equals(month)&&mCurrentYear.equals(year)){
            Integer currentDay = Integer.valueOf(day);
            for (int i = currentDay; i > 0; i--) {
                if(i < 10){
                    dayData.add("0"+i);
                }else{
                    dayData.add("" + i);
                }
            }
        }else {
            for (int i = 1; i <= num; i++) {
                if(i < 10){
                    dayData.add("0"+i);
                }else{
                    dayData.add("" + i);
                }
            }
        }
    }
    /**
     * Close only dismisses. Finish reads the text at each wheel's current position rather than the
     * mCurrent fields, and appends "" to turn each value into a String. It calls the listener if
     * one is set, then dismisses in either case.
     */
    private View.OnClickListener itemListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == mTvClose) {
                DataSelectWindow.this.dismiss();
            }
            if(v == mTvOk){
                if (onAddressCListener != null) {
                    onAddressCListener.onClick(mYearAdapter.getItemText(wvYear.getCurrentItem()) + "", mMonthAdapter.getItemText(wvMonth.getCurrentItem()) + "",
                            mDayAdapter.getItemText(wvDay.getCurrentItem()) + "");
                }
                DataSelectWindow.this.dismiss();
            }
        }

    };

    /**
     * 设置监听器
     *
     * @param onAddressCListener
     */
    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }


    /**
     * 设置当前选中的item字体大小
     * @param item 选中的item
     * @param adapter adapter
     */
    public void setTextviewSize(String item, AddressTextAdapter adapter) {
        // Each text view whose text equals item gets 18 and every other view gets 15. The
        // comparison is exact, so "5" does not match "05".
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (item.equals(currentText)) {
                textvew.setTextSize(maxsize);
            } else {
                textvew.setTextSize(minsize);
            }
        }
    }
    /**
     * 判断是否为闰年的方法，闰年的2月份为29天
     *
     * @param year
     * @return
     */
    private boolean isLeapYear(String year) {
        // Divisible by 4 but not by 100, or divisible by 400, so 2000 is a leap year and 1900 is
        // not. Integer.parseInt throws NumberFormatException on non-numeric text.
        int y = Integer.parseInt(year);
        return (((y % 4 == 0) && (y % 100 != 0)) || (y % 400 == 0));
    }

    /**
     * 判断大月份和小月份并返回这个月的总天数的方法
     *
     * @param year
     * @param month
     * @return
     */
    private int dayLength(String year, String month) {
        // Because the month text is parsed, "02" and "2" both mean February. Any number outside 1
        // to 12 falls to the default and yields 0, which makes initDays build an empty list.
        int num = 0;
        int m = Integer.parseInt(month);
        switch (m) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                num = 31;
                break;
            case 2:
                num = isLeapYear(year) ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                num = 30;
                break;
            default:
                break;
        }
        return num;
    }

    /**
     * 选择日期回调接口
     *
     *
     */
    public interface OnAddressCListener {
        /**
         * Receives the three texts shown when finish is tapped, with month and day as two-digit
         * strings such as "05".
         */
        public void onClick(String year, String month, String day);
    }
}
