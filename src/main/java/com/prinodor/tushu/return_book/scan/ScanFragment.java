/*
 * Lists the books still waiting to be returned and submits them all in one return request.
 * onResume calls refreshNewestData, which fetches the pending books and switches between the list
 * and an empty-state message. The commit button calls returnBook, which sends every listed book
 * with its car id plus the borrow id from the arguments. On success it opens ReturnBookActivity on
 * its success page with the distinct car ids and closes this activity; on failure it shows the
 * server's error text.
 */
package com.prinodor.tushu.return_book.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.BackAddressBean;
import com.prinodor.tushu.data.BookInfo;
import com.prinodor.tushu.data.NoScanBean;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.return_book.ReturnBookActivity;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.image.ImageLoad;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 扫一扫界面
 */

public class ScanFragment extends BaseFragment {

    private RecyclerView listView;
    private CommonAdapter<BookInfo.BookInfoBean> mAdapter;
    /**
     * Backing list shared with mAdapter: it is cleared and refilled in place on each refresh so
     * the adapter keeps the same reference, and returnBook reads it to build the request.
     */
    private List<BookInfo.BookInfoBean> mBooks = new ArrayList<>();
    /**
     * Borrow id sent as lid; it is 0 when the argument is absent or no arguments were set.
     */
    private int id;
    private TextView btn_commit;
    private TextView tv_no_book;
    private TextView tip_text;
    private RelativeLayout rlBottom;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_scan_back, null);
        initTitleViews( view);
        return view;
    }

    @Override
    protected void initFindViewById(View rootView) {
        setTitleText("待归还书籍");

        listView = rootView.findViewById(R.id.listView);
        btn_commit = rootView.findViewById(R.id.btn_commit);
        tv_no_book = rootView.findViewById(R.id.no_book);
        tip_text = rootView.findViewById(R.id.tip_text);
        rlBottom = rootView.findViewById(R.id.rlButton);

        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume, not only on creation, reloads the list each time the screen
        // comes back into view.
        refreshNewestData();
    }

    @Override
    public void refreshNewestData() {
        Map map = new HashMap();
        // The pending-book query always sends id 0, not the borrow id held in the id field.
        map.put("id", 0);

        RestApi.getInstance().provideLibraryApi().noScanDetail(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<NoScanBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<NoScanBean> response) {
                        NoScanBean bean = response.getBody();
                        // A non-zero status leaves the list and all visibilities as they were;
                        // only status 0 replaces mBooks.
                        if (bean.getStatus().getSuccess() == 0) {
                            List<BookInfo.BookInfoBean> books = bean.getBs();
                            mBooks.clear();
                            // mBooks is already cleared here, so a null or empty result shows only
                            // the no-book message and hides the list, bottom bar and tip.
                            if(books != null && books.size() > 0) {
                                mBooks.addAll(books);
                                tv_no_book.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                rlBottom.setVisibility(View.VISIBLE);
                                tip_text.setVisibility(View.VISIBLE);
                            }else {
                                tv_no_book.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                rlBottom.setVisibility(View.GONE);
                                tip_text.setVisibility(View.GONE);
                            }
                            // mAdapter is created in initData, so that method must have run before
                            // a response arrives.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void returnBook() {
        Map map = new HashMap();
        // bid	  	书籍id
        // cid	  	车辆id
        // lid	  	借阅id

        JSONArray arr = new JSONArray();
        try {
            // Each entry becomes an object like {"bid":12,"cid":5}; two books on the same car give
            // two entries with the same cid.
            for (int i = 0; i < mBooks.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bid", mBooks.get(i).getId());
                jsonObject.put("cid", mBooks.get(i).getCar_id());//车辆id
                arr.put(jsonObject);
            }
            map.put("backinfos", arr);
            map.put("lid", id);
        }catch(Exception e){

        }
        // The request is sent even if building the body threw, carrying only the keys already put;
        // with no books, backinfos is an empty array.
        RestApi.getInstance().provideLibraryApi().scanBackBook(HttpUtils.getRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BackAddressBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<BackAddressBean> response) {
                        BackAddressBean bean = response.getBody();
                        if(bean.getStatus().getSuccess() == 0){
                            Intent intent = new Intent(getActivity(), ReturnBookActivity.class);

                            Bundle bundle = new Bundle();
                            // The distinct car ids of all the returned books are forwarded as
                            // ids, as JSON array text.
                            bundle.putInt("start_activity", TUSHUContent.ACTIVITY_SCAN_BACK_SUCCESS);
                            // LinkedHashSet drops repeated car ids but keeps first-seen order:
                            // books on cars 5, 5 and 9 yield "[5,9]".
                            Set<Integer> carIds = new LinkedHashSet<>();
                            for (BookInfo.BookInfoBean book : mBooks) {
                                carIds.add(book.getCar_id());
                            }
                            bundle.putString("ids", new JSONArray(carIds).toString());
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);

                            // The success page is started before this activity is finished, so the
                            // return flow carries on in the new activity.
                            ScanFragment.this.onLeftBackward();
                        }else{
                            // On failure mBooks is left untouched, so pressing commit again
                            // resends the same books.
                            ToastUtil.showToast(getActivity(),bean.getStatus().getError_msg());
                        }
                    }
                });
    }

    @Override
    public void initData() {
        Bundle bundle = this.getArguments();
        if(bundle != null){
            this.id = bundle.getInt("id");
        }

        // Each row shows the book's cover, loaded from its icon URL, and its name; the adapter
        // reads mBooks directly, so notifyDataSetChanged after a refill is enough to redraw.
        mAdapter = new CommonAdapter<BookInfo.BookInfoBean>(getActivity(), R.layout.item_order_list_book_icon, mBooks) {
            @Override
            protected void convert(ViewHolder holder, BookInfo.BookInfoBean bean, int positions) {
                ImageView imageView = holder.getView(R.id.item_order_list_book_icon_iv);
                ImageLoad.load(getActivity(), imageView, bean.getBook_ico());
                holder.setText(R.id.item_order_list_book_icon_name, bean.getBook_name());
            }

        };
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(mAdapter);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Leaving goes through the host activity's back press and finish, ending the activity
        // rather than only this fragment.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        final Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.btn_commit:
                returnBook();
                break;
        }
    }
}
