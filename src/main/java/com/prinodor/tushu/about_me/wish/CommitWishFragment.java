/*
 * Lets the user propose a book for the wish list, but only once their points allow it. Each resume
 * calls refreshNewestData, which fetches the user's point total and sets canAdd when it is at
 * least 1000; otherwise it shows a long tip. onClick reads that flag when the commit button is
 * tapped. Without it, a type-2 dialog appears. With it, a non-empty trimmed book name and author
 * are required before the author, bname and mark fields are posted. The returned status code picks
 * a follow-up dialog or a toast. The title bar's right button opens a rules page and the left
 * button leaves the screen.
 */
package com.prinodor.tushu.about_me.wish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.data.Status;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.data.UserPointBean;
import com.prinodor.tushu.h5.H5Activity;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.CommonDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CommitWishFragment extends BaseFragment {

    /**
     * The trimmed text of these three inputs becomes the bname, author and mark request fields.
     */
    private EditText fragment_commit_wish_name, fragment_commit_wish_author, fragment_commit_wish_remark;
    private TextView fragment_commit_wish_tip, fragment_commit_wish_commit;
    /**
     * Set only by the points response, so it stays false from initFindViewById until that response
     * arrives; a tap before then takes the points-dialog branch in onClick.
     */
    private boolean canAdd;

    @Override
    public View initView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_commit_wish, null);
        initTitleViews(contentView);
        return contentView;
    }

    @Override
    protected void initFindViewById(View contentView) {
        // Starts locked each time the view is set up, until refreshNewestData reports the points.
        canAdd = false;
        setTitleText("提交心愿清单");
        showCommitBT("规则");
        commitTextColor(getResources().getColor(R.color.text_black));
        fragment_commit_wish_name = contentView.findViewById(R.id.fragment_commit_wish_name);
        fragment_commit_wish_tip = contentView.findViewById(R.id.fragment_commit_wish_tip);
        fragment_commit_wish_author = contentView.findViewById(R.id.fragment_commit_wish_author);
        fragment_commit_wish_remark = contentView.findViewById(R.id.fragment_commit_wish_remark);
        fragment_commit_wish_commit = contentView.findViewById(R.id.fragment_commit_wish_commit);
        fragment_commit_wish_commit.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void refreshNewestData() {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the tip TextView can be written from success.
        RestApi.getInstance().provideHotApi().getUserPoint()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<UserPointBean>>() {
                    @Override
                    public void success(BaseResponse<UserPointBean> obj) {
                        // The boundary is inclusive: 1000 points unlocks submission, 999 does not.
                        // When unlocked, the tip text is left as it was.
                        if(obj.getBody().getAllpoint()>=1000){
                            canAdd = true;
                        }else{
                            canAdd = false;
                            fragment_commit_wish_tip.setText("因心愿单功能为线上图书馆的增值服务，对于您提交\n" +
                                    "的书籍，我们会尽最大可能满足。此外，受图书馆采\n" +
                                    "购条件的限制，您添加的书籍可能存在缺货的情况，\n" +
                                    "请谅解~ \n" +
                                    "\n" +
                                    "(温馨提示：心愿单书籍一旦上线，我们会以系统消\n" +
                                    "息的方式通知您来借阅，所以下手一定要快哟~)");
                        }
                    }
                });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetching on every resume keeps canAdd in step with the point total whenever the
        // screen returns to the foreground.
        refreshNewestData();
    }

    /**
     * 右侧按钮：打开规则页面
     */
    @Override
    protected void onRightForward() {
        super.onRightForward();
        Intent intent = new Intent(getActivity(), H5Activity.class);
        Bundle bundle = new Bundle();
        // Opens the rules page with type 3; the type-2 dialog in showDialog opens the same page
        // with type 2.
        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_SOME_RULE);
        bundle.putInt("type", 3);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Calls onBackPressed and then finish. showDialog's type 1 also leaves through this method
        // after a successful submission.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    /**
     * The type picks the confirm label, title, button count and confirm action. 0 opens
     * AboutMeActivity with start_activity 23. 1 leaves this screen. 2 opens H5Activity with type
     * 2. Any other value, such as the 3 used by onClick, keeps "好的"/"提示" and only dismisses. The
     * content argument is shown as the dialog body.
     */
    private void showDialog(final int type,String content){
        String confirm = "好的";
        String title = "提示";
        switch (type){
            case 0:
                confirm = "成为会员";
                break;
            case 1:
                confirm = "提交成功";
                title="提交成功";
                break;
            case 2:
                confirm = "去了解";
                break;
        }
        // The single-button layout is requested only for types 1 and 2; types 0, 3 and any other
        // value pass false.
        new CommonDialog.Builder()
                .setWidth(ScreenUtil.dip2px(330))
                .setSingleButton(type==1||type==2)
                .setConfirm(confirm)
                .setTitle(title)
                .setContent(content)
                .build()
                .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                    @Override
                    public void result(Object obj, BaseDialogFragment fragment) {
                        // The intent and bundle are built for every result, but only cases 0 and 2
                        // use them.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        switch (type){
                            case 0:
                                intent.setClass(getActivity(), AboutMeActivity.class);
                                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_VIP_CENTER);
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                                break;
                            case 1:
                                onLeftBackward();
                                break;
                            case 2:
                                intent.setClass(getActivity(), H5Activity.class);
                                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_SOME_RULE);
                                bundle.putInt("type", 2);
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                                break;
                        }
                        // Dismissed for every type, including type 1 after the screen has already
                        // been left.
                        fragment.dismiss();
                    }
                })
                .show(getFragmentManager(), "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Other view ids only reach the superclass handler.
        if(v.getId() == R.id.fragment_commit_wish_commit){
            if(canAdd){
                // Trimming makes whitespace-only input count as empty and fail the checks below.
                // The remark is never checked, so it may be sent as an empty string.
                String wishName = fragment_commit_wish_name.getText().toString().trim();
                String author = fragment_commit_wish_author.getText().toString().trim();
                String remark = fragment_commit_wish_remark.getText().toString().trim();
                if(TextUtils.isEmpty(wishName)){
                    ToastUtil.showToast(getActivity(),"请输入书名~");
                    return;
                }
                if(TextUtils.isEmpty(author)){
                    ToastUtil.showToast(getActivity(),"请输入作者~");
                    return;
                }
                Map<String,Object> params = new HashMap<>();
                params.put("author", author);
                params.put("bname", wishName);
                params.put("mark", remark);
                // The map becomes the request body through HttpUtils.getRequestBody. The response
                // is handled on the main thread because it shows dialogs and toasts.
                RestApi.getInstance().provideLibraryApi().addWishBook(HttpUtils.getRequestBody(params))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new HttpObserver<BaseResponse<BaseBean>>() {
                            @Override
                            public void success(BaseResponse<BaseBean> obj) {
                                Status status = obj.getBody().getStatus();
                                // Success 0 opens the type-1 dialog, whose confirm action leaves
                                // the screen through onLeftBackward.
                                if(0 == status.getSuccess()){
                                    showDialog(1,"书籍上架后我们会第一时间通过系统消息通知您来借阅，请持续关注哦");
                                }else{
                                    // Code 2 shows the server message in the dialog that links to
                                    // the rules page. Codes 3 and 4 both use type 3, which only
                                    // dismisses. Any other nonzero code is just toasted.
                                    switch (status.getSuccess()){
                                        case 2:
                                            showDialog(2,status.getError_msg());
                                            break;
                                        case 3:
                                            showDialog(3,status.getError_msg());
                                            break;
                                        case 4:
                                            showDialog(3,status.getError_msg());
                                            break;
                                        default:
                                            ToastUtil.showToast(getActivity(),status.getError_msg());
                                            break;
                                    }
                                }
                            }
                        });
            }else{
                // Uses the same type-2 dialog as status 2, so confirming opens the rules page with
                // type 2.
                showDialog(2,"积分超过1000分才可以提交心愿单哦～");
            }
        }
    }
}
