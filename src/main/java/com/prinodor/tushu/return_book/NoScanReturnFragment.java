/*
 * Lists the borrowed books the server reports as returned but not scanned, and lets the user
 * submit a return for them with a place, a date and an optional note. onResume calls
 * refreshNewestData, which refills mBooks from noScanDetail and switches between the empty view
 * and the content view. The place comes back through onActivityResult from a picker opened via
 * AboutMeActivity and sets addressId. The date comes from DataSelectWindow through the
 * onClick(year, month, day) callback and sets mTimes. Submitting checks both values, sends one
 * bid/cid pair per book in commit, and on success shows a dialog that leaves the screen.
 */
package com.prinodor.tushu.return_book;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.AddressInfo;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.data.BookInfo;
import com.prinodor.tushu.data.NoScanBean;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.DateTimeUtils;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.CommonDialog;
import com.prinodor.tushu.util.image.ImageLoad;
import com.prinodor.tushu.util.popwindow.DataSelectWindow;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//未扫码还书
public class NoScanReturnFragment extends BaseFragment implements DataSelectWindow.OnAddressCListener {

    private RelativeLayout mLayout;
    private RecyclerView myListView;
    private View fragment_no_scan_empty;
    private View fragment_no_scan_content;
    private TextView tvTip;
    /**
     * Text from the last detail reply; it is shown in tvTip only when the reply lists at least one
     * book.
     */
    private String tip;


    /**
     * This list backs mAdapter directly, so it is cleared and refilled in place rather than
     * replaced. commit sends one entry per element.
     */
    private List<BookInfo.BookInfoBean> mBooks = new ArrayList<>();

    private CommonAdapter<BookInfo.BookInfoBean> mAdapter;

    private RelativeLayout rlCommit;

    //选择还书地址
    private RelativeLayout rlAdderss;
    private TextView tvAddress;

    //选择还书时间
    private RelativeLayout rlTime;
    private TextView tvTime;
    /**
     * Set only by the DataSelectWindow callback and null until then, which the rlCommit check
     * catches with TextUtils.isEmpty.
     */
    private String mTimes;

    private DataSelectWindow mWindow;

    private EditText etNote;

    /**
     * Stays -1 until a place is picked in onActivityResult. The rlCommit branch treats -1 as no
     * place chosen and refuses to submit.
     */
    private int addressId = -1;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_no_scan_return, null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {

        setTitleText("已还书,但未扫码");
        mLayout = view.findViewById(R.id.layout);
        rlAdderss = view.findViewById(R.id.rlReturnAddress);
        rlAdderss.setOnClickListener(this);
        rlCommit = view.findViewById(R.id.rlCommit);
        rlCommit.setOnClickListener(this);
        rlTime = view.findViewById(R.id.rlReturnTime);
        rlTime.setOnClickListener(this);

        tvAddress = view.findViewById(R.id.tvAdderss);
        tvTime = view.findViewById(R.id.tvTime);
        etNote = view.findViewById(R.id.etNoteText);
        myListView= view.findViewById(R.id.listView);


        fragment_no_scan_empty = view.findViewById(R.id.fragment_no_scan_empty);
        fragment_no_scan_content = view.findViewById(R.id.fragment_no_scan_content);
        tvTip = view.findViewById(R.id.tip);

        // An editor action on the note submits through the rlCommit branch and its address, time
        // and book-count checks. A hardware Enter reports both its down and its up; only the down
        // (or a key-less IME action) submits.
        etNote.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    onClick(rlCommit);
                }
                // Returns true for every action, so the up half of Enter and any IME action are
                // consumed here and not passed on to the field.
                return true;
            }
        });


        // Each row loads one book's cover through ImageLoad and shows its name. The adapter reads
        // mBooks itself, so rows change only after notifyDataSetChanged.
        mAdapter = new CommonAdapter<BookInfo.BookInfoBean>(getActivity(), R.layout.item_order_list_book_icon, mBooks) {
            @Override
            protected void convert(ViewHolder holder, BookInfo.BookInfoBean book, int position) {
                ImageView imageView = holder.getView(R.id.item_order_list_book_icon_iv);
                ImageLoad.load(getActivity(), imageView, book.getBook_ico());
                holder.setText(R.id.item_order_list_book_icon_name, book.getBook_name());
            }
        };

        myListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myListView.setAdapter(mAdapter);

    }

    @Override
    public void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void refreshNewestData() {

        Map<String, Object> map = new HashMap<>();
        // The request body is fixed to id 0 on every refresh.
        map.put("id", 0);
        RestApi.getInstance().provideLibraryApi().noScanDetail(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<NoScanBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<NoScanBean> response) {

                        NoScanBean bean = response.getBody();
                        // Only success code 0 touches the list. Any other code leaves the rows and
                        // views as they were and shows no message.
                        if (bean.getStatus().getSuccess() == 0) {

                            List<BookInfo.BookInfoBean> bs = bean.getBs();
                            tip = bean.getTip();
                            // Clearing before the size check means a null or empty bs also removes
                            // the old rows before the empty view is shown.
                            mBooks.clear();
                            if (bs != null && bs.size() > 0) {

                                mBooks.addAll(bs);
                                fragment_no_scan_empty.setVisibility(View.GONE);
                                fragment_no_scan_content.setVisibility(View.VISIBLE);
                                tvTip.setText(tip);
                                tvTip.setVisibility(View.VISIBLE);
                            } else {
                                fragment_no_scan_empty.setVisibility(View.VISIBLE);
                                fragment_no_scan_content.setVisibility(View.GONE);
                                tvTip.setText("");
                                tvTip.setVisibility(View.GONE);
                            }
                            // Called after both branches, so the list matches mBooks whether it
                            // was filled or emptied.
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    @Override
    public void onResume() {
        // Fetching on every resume also refetches after the address picker activity returns.
        // addressId and mTimes are fields, so this does not reset them.
        super.onResume();
        //加载数据
        refreshNewestData();
    }

    /**
     * Used by the title bar and by the success dialog, so a finished submission leaves the screen
     * the same way as going back.
     */
    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The intent and bundle are built for every click, but only the address branch uses them.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (id) {
            case R.id.rlReturnAddress:
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_RETURN_ADDRESS);
                bundle.putBoolean("isSelect", true);
                bundle.putBoolean("hide_online_select", true);
                intent.setClass(getActivity(), AboutMeActivity.class);
                intent.putExtras(bundle);
                // The request code is matched again in onActivityResult. That method also expects
                // result code SELECT_ADDRESS_POINT_RESULT and an addressInfo parcelable, the same
                // pair SelectReturnAddressFragment sends back.
                startActivityForResult(intent, TUSHUContent.SELECT_ADDRESS_POINT_RESULT);

                break;
            case R.id.rlCommit:

                // The checks run in order: place, then date, then books. Only the first check that
                // fails is reported.
                if (addressId == -1) {
                    ToastUtil.showToast(getActivity(), "请选择还书地点");
                    return;
                }

                if (TextUtils.isEmpty(mTimes)) {
                    ToastUtil.showToast(getActivity(), "请选择还书时间");
                    return;
                }

                // An empty book list returns silently, without a toast.
                if (mBooks.size() == 0) {
                    return;
                }

                commit();

                break;
            //还书时间
            case R.id.rlReturnTime:
                // A new window is built on each tap, starting from today's date. The listener set
                // after showing it is this fragment's onClick(year, month, day).
                mWindow = new DataSelectWindow(getActivity(), DateTimeUtils.getToday());
                mWindow.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mWindow.setAddresskListener(this);
                break;

        }


    }

    //选择日期
    @Override
    public void onClick(String year, String month, String day) {
        // Joins the three parts with hyphens exactly as the window passes them, giving the
        // year-month-day string that commit sends as bltime.
        mTimes=year+"-"+month+"-"+day;
        tvTime.setText(mTimes);
    }

    private void commit() {

        Map<String, Object> map = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        try {
            // Builds one JSON object per book, in list order, with bid from the book's id and cid
            // from its car_id. Two books give an array of two such objects.
            for (int i = 0; i < mBooks.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bid", mBooks.get(i).getId());
                jsonObject.put("cid", mBooks.get(i).getCar_id());
                jsonArray.put(jsonObject);
            }
            //还书信息，JSON格式为：（01是图书ID，02为借阅籍ID）
           /* [
                    {bid:'01',cid:'02'},
                    {bid:'01',cid:'02'},
                    {bid:'01',cid:'02'}
            ]*/

            map.put("backinfos", jsonArray);
            //还书地址Id
            map.put("blid", addressId);
            //还书时间-(格式为xxxx-xx-xx)
            map.put("bltime", mTimes);

            //备注
            String note = etNote.getText().toString();
            // The mark key is sent only when the note has text; an empty note leaves the key out.
            if (!TextUtils.isEmpty(note)) {
                map.put("mark", note);
            }
            // type is always 2 for this submission.
            map.put("type", 2);




        } catch (Exception e) {

        }
        // The reply is observed on the main thread because both outcomes touch views, through a
        // dialog or a toast.
        RestApi.getInstance().provideLibraryApi().commitNoScanDetail(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BaseBean>>() {
                    @Override
                    public void success(BaseResponse<BaseBean> baseBeanBaseResponse) {

                        BaseBean bean = baseBeanBaseResponse.getBody();
                        int success = bean.getStatus().getSuccess();
                        // On success code 0 a confirmation dialog is shown. Any other code toasts
                        // the server's error_msg and keeps the screen open.
                        if (success == 0) {

                            // The width of 330 dp is converted to pixels by ScreenUtil.dip2px. The
                            // single confirm button dismisses the dialog and then calls
                            // onLeftBackward to close the screen.
                            new CommonDialog.Builder().setWidth(ScreenUtil.dip2px(330))
                                    .setTitle("温馨提示")
                                    .setContent("还书提交成功，工作人员将在24小时内确认订单状态，确认完成后，您就可以继续借书啦~")
                                    .setConfirm("确认").setSingleButton(true).build().setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                                @Override
                                public void result(Object object, BaseDialogFragment dialog) {
                                    dialog.dismiss();
                                    onLeftBackward();

                                }
                            }).show(getFragmentManager(), "");
                        } else {

                            ToastUtil.showToast(getActivity(),bean.getStatus().getError_msg());
                        }
                    }



                });

    }


    //选择地址回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must equal SELECT_ADDRESS_POINT_RESULT. Any
        // other result code falls to default and leaves addressId and the label unchanged.
        if (requestCode == TUSHUContent.SELECT_ADDRESS_POINT_RESULT) {

            switch (resultCode) {

                case TUSHUContent.SELECT_ADDRESS_POINT_RESULT:
                    Bundle extras = data.getExtras();
                    AddressInfo.Bean address = extras.getParcelable("addressInfo");

                    if (address != null) {
                        // The label is replaced only when the address text is non-empty, but the
                        // id is taken in either case.
                        if (!TextUtils.isEmpty(address.getAddress())) {
                            tvAddress.setText(address.getAddress());
                        }

                        addressId = address.getId();

                    }
                    break;

                default:
                    break;
            }
        }
    }
}
