/*
 * Shows a parcel-tracking timeline: the company, number and status go into a list header, and each
 * tracking step becomes a row. The data either comes ready-made in the launching Intent's
 * "express" extra or, when that extra is absent, is fetched through RestApi with a query built
 * from kdCode and kdNo. Both paths end in ExpressAdapter.update and setkdView. Phone numbers found
 * in each step's remark become tappable spans that place a call when CALL_PHONE is granted.
 */
package com.prinodor.tushu.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseActivity;
import com.prinodor.tushu.data.ExpressInfoBean;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressMessageActivity extends BaseActivity {

    /**
     * Sent as the "key" query parameter of every tracking request.
     */
    public static final String APPKEY = "YOUR_EXPRESS_APP_KEY";
    private String kdCode;
    private String kdCompany;
    private String kdNo;
    private String kdStatus;


    ExpressMessageActivity mContext;
    TextView tvStatus, tvCompany, tvCode;
    /**
     * Replaced rather than mutated: initData swaps in the Intent list and setExpressView builds a
     * new list, and each is handed to the adapter through update.
     */
    List<ExpressInfoBean.ResultBean.ListBean> mInfos;
    private ListView mListView;
    private ExpressAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_message);
        mContext = this;
        initView();
        initData();
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        finish();
    }

    private void initView() {
        initTitleViews();
        setTitleText("查看物流");
        mListView = findViewById(R.id.lvExpress);
    }

    private void initViewHeader() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局
        View view = inflater.inflate(R.layout.layout_express_info, null);
        tvStatus = view.findViewById(R.id.tvExpressStatus);
        tvCompany = view.findViewById(R.id.tvExpressCap);
        tvCode = view.findViewById(R.id.tvExpressCode);
        if (null != mListView) {
            mListView.addHeaderView(view);
        }
    }

    /**
     * initViewHeader must run before setkdView, because it assigns tvStatus, tvCompany and tvCode,
     * which setkdView writes to. The adapter starts on an empty list, so the ListView has valid
     * data while a network request is pending.
     */
    private void initData() {
        mInfos = new ArrayList<>();
        mAdapter = new ExpressAdapter(mInfos);
        initViewHeader();
        mListView.setAdapter(mAdapter);

        Intent intent = getIntent();
        kdCompany = intent.getStringExtra("kdCom");
        kdNo = intent.getStringExtra("kdNo");
        // A non-null list means the caller already has the tracking steps, so kdStatus is read
        // from the Intent and no request is made; otherwise kdCode is read and used to query the
        // service.
        mInfos = (List<ExpressInfoBean.ResultBean.ListBean>) intent.getSerializableExtra("express");
        if (null != mInfos) {
            kdStatus = intent.getStringExtra("kdStatus");
            mAdapter.update(mInfos);
            setkdView();
        } else {
            kdCode = intent.getStringExtra("kdCode");
            //加载物流信息
            loadExpressionMsgJuHe(kdCode, kdNo);
        }

    }

    /**
     * The literal string "null" for company or number is replaced by "暂无". A status ending in 0
     * shows 配送中 and one ending in 1 shows 已签收; any other value leaves the status text as it was.
     */
    private void setkdView() {
        if(kdCompany.equals("null")){
            kdCompany="暂无";
        }
        tvCompany.setText("快递公司: " + kdCompany);


        if(kdNo.equals("null")){
            kdNo="暂无";
        }
        tvCode.setText("快递单号: " + kdNo);

        if (kdStatus.endsWith("0")) {
            tvStatus.setText("物流状态: " + "配送中");
        } else if (kdStatus.endsWith("1")) {
            tvStatus.setText("物流状态: " + "已签收");
        }

        // Colors from index 5 to the end, which is everything after the five-character label
        // 物流状态:, so for "物流状态: 已签收" the space and 已签收 get main_color.
        SpannableStringBuilder builder = new SpannableStringBuilder(tvStatus.getText().toString());
        ForegroundColorSpan foreSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
        builder.setSpan(foreSpan, 5, tvStatus.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvStatus.setText(builder);
    }

    /**
     * Builds the query map (com, no, key and an empty dtype), runs the request on the io scheduler
     * and delivers the result on the main thread so setExpressView can touch views. The
     * no-argument HttpObserver constructor is used, so no loading dialog appears and errors are
     * only absorbed by its onError.
     */
    private void loadExpressionMsgJuHe(String com, final String no) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("com", com);
        map.put("no", no);
        map.put("key", APPKEY);
        map.put("dtype", "");

        RestApi.getInstance()
                .provideExpressApi()
                .getExpress(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ExpressInfoBean>() {
                    @Override
                    public void success(ExpressInfoBean expressInfoBean) {
                        setExpressView(expressInfoBean);
                    }
                });
    }

    private void setExpressView(ExpressInfoBean expressInfoBean) {
        mInfos = new ArrayList<>();
        // error_code 0 marks a successful lookup; any other code shows the not-found text with the
        // company and number taken from the Intent.
        if (expressInfoBean.getError_code() == 0) {
            try {
                ExpressInfoBean.ResultBean expressInfo = expressInfoBean.getResult();

                if (expressInfo != null) {
                    List<ExpressInfoBean.ResultBean.ListBean> infos = expressInfo.getList();
                    kdStatus = expressInfo.getStatus();
                    if (infos != null) {
                        // The adapter is only updated for a non-empty list, so an empty result
                        // keeps whatever rows it already held; the header is still refreshed.
                        if (infos.size() > 0) {
                            mInfos.addAll(infos);

                            mAdapter.update(mInfos);
                        }
                    }
                    setkdView();
                }

            } catch (Exception e) {
                // Any exception while reading the result is printed and the views stay as they
                // were.
                e.printStackTrace();
            }

        } else {
            tvStatus.setText("物流状态: " + "未查询到物流信息--");
            tvCompany.setText("快递公司: " + kdCompany);
            tvCode.setText("快递单号: " + kdNo);
        }
    }

    /**
     * Binds tracking steps to item_express_message rows in reverse list order, drawing a vertical
     * timeline whose first row is highlighted.
     */
    class ExpressAdapter extends BaseAdapter {
        List<ExpressInfoBean.ResultBean.ListBean> mExpresss;

        ExpressAdapter(List<ExpressInfoBean.ResultBean.ListBean> mExpresss) {
            this.mExpresss = mExpresss;
        }

        /**
         * Keeps the given list by reference and redraws; getCount treats a null list as zero rows.
         */
        public void update(List<ExpressInfoBean.ResultBean.ListBean> list) {
            this.mExpresss = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mExpresss != null ? mExpresss.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mExpresss.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            if (v == null) {
                holder = new ViewHolder();
                v = View.inflate(mContext, R.layout.item_express_message, null);
                holder.tvAccpetStation = v.findViewById(R.id.tvStatus);
                holder.tvAcceptTime = v.findViewById(R.id.tvTime);
                holder.lineTop1 = v.findViewById(R.id.lineTop1);
                holder.lineButtom1 = v.findViewById(R.id.lineButton1);
                holder.ivCircle = v.findViewById(R.id.ivCirclee);
                holder.ivCircleGary = v.findViewById(R.id.ivCircleeGary);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // Rows read the list from its end: with three steps, position 0 shows index 2,
            // position 1 shows index 1 and position 2 shows index 0.
            holder.tvAcceptTime.setText(mExpresss.get(mExpresss.size() - 1 - position).getDatetime());
            String text = mExpresss.get(mExpresss.size() - 1 - position).getRemark();
            setMobileLink(holder.tvAccpetStation, text, mContext);

            // Timeline connectors: the last row drops its lower line. The first row drops its
            // upper line and gets the colored circle and green text, while every other row uses
            // the gray circle and gray text.
            if (position == mExpresss.size() - 1) {
                holder.lineButtom1.setVisibility(View.GONE);
            } else {
                holder.lineButtom1.setVisibility(View.VISIBLE);
            }
            if (position == 0) {
                holder.ivCircle.setVisibility(View.VISIBLE);
                holder.ivCircleGary.setVisibility(View.INVISIBLE);
                holder.lineTop1.setVisibility(View.GONE);
                holder.tvAccpetStation.setTextColor(mContext.getResources().getColor(R.color.green_express_status));
                holder.tvAcceptTime.setTextColor(mContext.getResources().getColor(R.color.green_express_status));
            } else {
                holder.ivCircle.setVisibility(View.INVISIBLE);
                holder.ivCircleGary.setVisibility(View.VISIBLE);
                holder.lineTop1.setVisibility(View.VISIBLE);
                holder.tvAccpetStation.setTextColor(mContext.getResources().getColor(R.color.gray_9));
                holder.tvAcceptTime.setTextColor(mContext.getResources().getColor(R.color.gray_9));
            }

            // With a single step both connectors are hidden, overriding the choices above.
            if (mExpresss.size() == 1) {
                holder.lineTop1.setVisibility(View.GONE);
                holder.lineButtom1.setVisibility(View.GONE);
            }

            return v;
        }

        public String getNumber(String name) {
            String reg = "\\d{3}-\\d{8}|\\d{4}-\\d{7}|\\d{11}";

            Pattern pattern = Pattern.compile(reg);
            Matcher matcher = pattern.matcher(name);
            if (matcher.find()) {
                return matcher.group(0);
            }
            return null;
        }


        class ViewHolder {
            TextView tvAccpetStation;
            TextView tvAcceptTime;

            View lineTop1, lineButtom1;
            ImageView ivCircle, ivCircleGary;
        }
    }

    public void setMobileLink(TextView textView, String content, Context context) {

        // Matches either 1 followed by ten digits, or 7 to 8 digits. The 7 to 8 digits may be
        // preceded by a prefix: an optional + with 2 to 4 digits, then digits that may sit in
        // parentheses, then an optional dash. Every match gets a click span and blue color over
        // the same range.
        String reg = "1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}";
        Pattern pattern = Pattern.compile(reg);
        SpannableString spannableString = new SpannableString(content);
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            String mobile = matcher.group();
            spannableString.setSpan(new PhoneClickableSpan(mobile), start, start + mobile.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), start, start + mobile.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A highlight color of 0 is transparent, so tapping a number shows no selection box;
        // LinkMovementMethod is what routes taps to the ClickableSpan.
        textView.setHighlightColor(0);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
    }

    class PhoneClickableSpan extends ClickableSpan {
        private String phoneNumber;

        public PhoneClickableSpan(String phoneNumber) {
            super();
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the superclass link styling but removes the underline, leaving the blue
            // ForegroundColorSpan as the only cue.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent dialIntent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + phoneNumber));
            // Without CALL_PHONE granted the tap does nothing; no permission request is made here.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(dialIntent);
        }

    }

}
