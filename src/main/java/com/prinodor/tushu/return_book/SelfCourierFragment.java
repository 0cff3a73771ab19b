/*
 * Runs a return-by-courier screen. On setup it loads the books awaiting return and the return
 * address from noScanDetail, then fills the RecyclerView and the address fields. The user can copy
 * any address field with a long press, or pick another address through ReturnBookActivity; the
 * picked address comes back through onActivityResult. Submission checks the book list, courier
 * company and tracking number, then posts every book in mBooks together with the address id to
 * commitNoScanDetail. mBooks and mAddressInfo are shared state: the load and address-picking paths
 * write them, and commit reads them.
 */
package com.prinodor.tushu.return_book;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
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
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.CommonDialog;
import com.prinodor.tushu.util.image.ImageLoad;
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

/**
 * 书籍还书 - 自己快递
 */
public class SelfCourierFragment extends BaseFragment {


    /**
     * The same list object is handed to mAdapter, so getReturnInfo clears and refills it in place
     * rather than replacing it. Reassigning this field would leave the adapter showing the old
     * list.
     */
    private List<BookInfo.BookInfoBean> mBooks = new ArrayList<>();
    private CommonAdapter<BookInfo.BookInfoBean> mAdapter;
    private EditText mEtNote;
    private TextView mTvLocal, mTvReceiver, mTvPhone;
    /**
     * The address that will be submitted; commit sends its id as blid. It is set by the server
     * response, by the default fallback, or by the address picker, whichever ran last.
     */
    private AddressInfo.Bean mAddressInfo;
    private LinearLayout mLlSwitch;
    private RecyclerView myListView;
    /**
     * Hold the courier company and tracking number as last read from the input fields. They are
     * re-read right before each validation, so commit always sends the current text.
     */
    private String company, number;
    private EditText etCompany, etNumber,return_remark;
    private String tip;
    private TextView tvTip;
    private View no_data,select;

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent, so layout params on the XML root are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.fragment_self_courier, null);

        initTitleViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();




    }

    @Override
    public void initData() {

    }

    @Override
    protected void initFindViewById(View view) {
        this.setTitleText("快递还书");
        this.commitTextColor(getResources().getColor(R.color.main_color));
        this.showCommitBT("提交");
        mTvLocal = view.findViewById(R.id.tvReceiveAddress);
        mTvReceiver = view.findViewById(R.id.tvReceiveName);
        mTvPhone = view.findViewById(R.id.tvPhoneDetail);
        mEtNote = view.findViewById(R.id.etNoteText);
        return_remark = view.findViewById(R.id.return_remark);
        select = view.findViewById(R.id.select);
        no_data=view.findViewById(R.id.no_data);
        mLlSwitch = view.findViewById(R.id.llSwitch);
        tvTip=view.findViewById(R.id.tip);
        // In this fragment's onClick, only llSwitch has a case; it opens the address picker.
        mLlSwitch.setOnClickListener(this);
        // Long-pressing any of the three address fields copies its trimmed text to the clipboard
        // and shows a toast. Returning false leaves the long press unconsumed, so default
        // long-click handling still runs.
        mTvLocal.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(mTvLocal.getText().toString().trim());
                ToastUtil.showToast(getActivity(), "收件地址复制成功！");
                return false;
            }
        });
        mTvReceiver.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(mTvReceiver.getText().toString().trim());
                ToastUtil.showToast(getActivity(), "收件人复制成功！");
                return false;
            }
        });
        mTvPhone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(mTvPhone.getText().toString().trim());
                ToastUtil.showToast(getActivity(), "电话复制成功！");
                return false;
            }
        });
        myListView=view.findViewById(R.id.listView);
        // Each row shows a book's cover, loaded from getBook_ico, and its name. Rows are drawn
        // from mBooks, so a row appears only after that list changes and notifyDataSetChanged
        // runs.
        mAdapter = new CommonAdapter<BookInfo.BookInfoBean>(getActivity(), R.layout.item_order_list_book_icon, mBooks) {
            @Override
            protected void convert(ViewHolder holder, BookInfo.BookInfoBean item, int position) {
                ImageView image = holder.getView(R.id.item_order_list_book_icon_iv);
                ImageLoad.load(getActivity(), image, item.getBook_ico());
                holder.setText(R.id.item_order_list_book_icon_name, item.getBook_name());
            }
        };
        myListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myListView.setAdapter(mAdapter);
        etCompany = view.findViewById(R.id.etCompany);
        etNumber = view.findViewById(R.id.etCardNumber);
        // When the note field fires an editor action, such as the keyboard's done key, the courier
        // fields are checked with the same messages used on submission. Returning true consumes
        // the action in every branch.
        mEtNote.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                company = etCompany.getText().toString();
                number = etNumber.getText().toString();
                if (TextUtils.isEmpty(company)) {
                    ToastUtil.showToast(getActivity(), "请输入快递公司");
                } else if (TextUtils.isEmpty(number)) {
                    ToastUtil.showToast(getActivity(), "请输入快递单号");
                } else {
                    mBooks.size();
                }
                return true;
            }
        });
        showGPSContacts();
        // Loads data only after all views are bound, because the response callback writes straight
        // into them.
        refreshNewestData();
    }

    @Override
    public void refreshNewestData() {
        getReturnInfo();
    }

    private void getReturnInfo() {
        Map<String, Object> paramsMap = new HashMap<>();
        // The detail request always sends id 0.
        paramsMap.put("id", 0);
        // The request runs on the io scheduler and the callback on the main thread, so the success
        // handler can touch views directly.
        RestApi.getInstance().provideLibraryApi().noScanDetail(HttpUtils.getRequestBody(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<NoScanBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<NoScanBean> response) {
                        NoScanBean mInfo = response.getBody();
                        // Only a success code of 0 updates the screen; any other status leaves the
                        // current list and address as they were.
                        if (mInfo.getStatus().getSuccess() == 0) {
                            List<BookInfo.BookInfoBean> data = mInfo.getBs();
                            tip=mInfo.getTip();
                            // The list is cleared before refilling, so repeated refreshes do not
                            // stack duplicate books.
                            mBooks.clear();
                            // A non-empty list shows the list and the select area and hides
                            // no_data; a null or empty list does the reverse. tvTip changes only
                            // when books exist and the tip is non-empty; otherwise it keeps its
                            // previous text.
                            if (data!=null&&data.size()>0) {
                                mBooks.addAll(data);
                                no_data.setVisibility(View.GONE);
                                select.setVisibility(View.VISIBLE);
                                myListView.setVisibility(View.VISIBLE);
                                if(!TextUtils.isEmpty(tip)){
                                    tvTip.setText(tip);

                                }
                            } else {
                                no_data.setVisibility(View.VISIBLE);
                                select.setVisibility(View.GONE);
                                myListView.setVisibility(View.GONE);
                            }
                            mAdapter.notifyDataSetChanged();
                            // An addressChange of 1 shows a notice dialog whose listener only
                            // dismisses it. The new address itself is applied by the lines below.
                            if (mInfo.getAddressChange() == 1) {
                                //有新地址变更
                                new CommonDialog.Builder()
                                        .setWidth(ScreenUtil.dip2px(350))
                                        .setTitle("重要提示")
                                        .setContent("还书地址已变更，请归还到最新的地址！")
                                        .setConfirm("我知道了")
                                        .build().setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                                    @Override
                                    public void result(Object result, BaseDialogFragment fragment) {
                                        fragment.dismiss();
                                    }
                                }).show(getFragmentManager(), "");
                            }

                            // A server-supplied address overwrites mAddressInfo, including an
                            // address the user picked earlier.
                            if (mInfo.getExpressaddr() != null)
                                mAddressInfo = mInfo.getExpressaddr();

                            // Falls back to the default address only when the server gave none.
                            if (mAddressInfo == null) {
                                mAddressInfo = new AddressInfo.Bean().getDefault();
                            }

                            // If getDefault yields null, the address views keep whatever text they
                            // already had.
                            if (mAddressInfo != null) {
                                mTvLocal.setText(mAddressInfo.getAddress());
                                mTvReceiver.setText(mAddressInfo.getName());
                                mTvPhone.setText(mAddressInfo.getTel());
                            }
                        }
                    }
                });
    }

    @Override
    protected void loadData() {

    }


    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Triggers the activity's back handling and then finishes the host activity as well.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    protected void onRightForward() {
        super.onRightForward();
        // Checks run in this order: books present, company, tracking number. The first failure
        // shows its toast and stops the submission.
        if (mBooks.size() == 0) {
            ToastUtil.showToast(getActivity(), "暂无归还的订单哦!");
            return;
        }
        // Re-read here because the user may have edited the fields since the last editor action.
        company = etCompany.getText().toString();
        number = etNumber.getText().toString();
        if (TextUtils.isEmpty(company)) {
            ToastUtil.showToast(getActivity(), "请输入快递公司");
            return;
        }
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showToast(getActivity(), "请输入快递单号");
            return;
        }
        if (mBooks.size() == 0) {
            return;
        }
        commit();
    }

    private void commit() {
        // Builds a request with these keys: backinfos holds one {bid, cid} object per book, so two
        // books give a two-element array. blid is the address id, kname the company, kno the
        // tracking number and type is always 1.
        Map<String, Object> paramsMap = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < mBooks.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bid", mBooks.get(i).getId());
                jsonObject.put("cid", mBooks.get(i).getCar_id());
                jsonArray.put(jsonObject);
            }
            paramsMap.put("backinfos", jsonArray);
            paramsMap.put("blid", mAddressInfo.getId());
            paramsMap.put("kname", company);
            paramsMap.put("kno", number);
            String remark=return_remark.getText().toString();
            // The mark key is added only when the remark is non-empty, so a blank remark omits it
            // from the request.
            if(!TextUtils.isEmpty(remark)){
                paramsMap.put("mark", remark);
            }
            paramsMap.put("type", 1);
        } catch (Exception e) {

        }
        RestApi.getInstance().provideLibraryApi().commitNoScanDetail(HttpUtils.getRequestBody(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BaseBean>>() {
                    @Override
                    public void success(BaseResponse<BaseBean> response) {
                        BaseBean mInfo = response.getBody();
                        // A success code of 0 shows a single-button confirmation. Confirming
                        // dismisses it and calls onLeftBackward, which leaves the screen. Any
                        // other status shows the server's error_msg as a toast.
                        if (mInfo.getStatus().getSuccess() == 0) {
                            new CommonDialog.Builder().setWidth(ScreenUtil.dip2px(330)).setTitle("温馨提示").setContent("快递还书提交成功，我们将在收到书的1个工作日内确认，您可以先去借书啦").setConfirm("确认").setSingleButton(true).build().setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                                @Override
                                public void result(Object result, BaseDialogFragment fragment) {
                                    fragment.dismiss();
                                    onLeftBackward();
                                }
                            }).show(getFragmentManager(), "");
                        } else {
                            ToastUtil.showToast(getActivity(), mInfo.getStatus().getError_msg());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The Intent and Bundle are built on every click but used only by the llSwitch case.
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();

        switch (v.getId()) {
            case R.id.llSwitch:
                // The start_activity extra tells ReturnBookActivity which screen to open. The
                // request code is the same constant that onActivityResult checks for.
                mBundle.putInt("start_activity", TUSHUContent.ACTIVITY_SELECT_RETURN_ADDRESS);
                mIntent.setClass(this.getActivity(), ReturnBookActivity.class);
                mIntent.putExtras(mBundle);
                this.startActivityForResult(mIntent,TUSHUContent.SELECT_ADDRESS_POINT_RESULT);
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and the result code must equal SELECT_ADDRESS_POINT_RESULT. The
        // picked address arrives as the parcelable "addressInfo" and replaces mAddressInfo, so the
        // next submission uses its id. A later reload that returns an address replaces it again.
        if(requestCode==TUSHUContent.SELECT_ADDRESS_POINT_RESULT&&resultCode==TUSHUContent.SELECT_ADDRESS_POINT_RESULT){
            Bundle mBundle=data.getExtras();
            AddressInfo.Bean mInfo=mBundle.getParcelable("addressInfo");
            if(mInfo!=null){
                System.out.println(mInfo.getAddress());
                mAddressInfo=mInfo;
                mTvLocal.setText(mAddressInfo.getAddress());
                mTvReceiver.setText(mAddressInfo.getName());
                mTvPhone.setText(mAddressInfo.getTel());
            }
        }

    }
}
