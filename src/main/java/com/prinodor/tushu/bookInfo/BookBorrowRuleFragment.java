/*
 * Shows a borrowing-rules screen. It inflates its layout, sets the title and registers itself as
 * click listener on two views, so every tap on them reaches onClick. One tap opens a web page in
 * H5Activity; the other closes the screen through the same path as the back arrow.
 */
package com.prinodor.tushu.bookInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.h5.H5Activity;

public class BookBorrowRuleFragment extends BaseFragment {

    public View initView(LayoutInflater inflater) {
        // Passing null as the root means the root element's layout_ attributes get no parent to
        // apply to, and the view is not attached here; the caller attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_borrow_step,null);
        initTitleViews(view);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        setTitleText("借阅规则");
        // Both views share this fragment as listener; onClick tells them apart by view id.
        view.findViewById(R.id.rlBorrowRule).setOnClickListener(this);
        view.findViewById(R.id.actionButton).setOnClickListener(this);
    }

    @Override
    protected void onLeftBackward() {
        // The base handling runs first, then the host activity gets a back press and is finished.
        // The action button in onClick also lands here, so both exits behave the same.
        super.onLeftBackward();
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The Intent and Bundle are built before the switch, so they are created even when the
        // action button only closes the screen.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()){
            case R.id.rlBorrowRule:
                intent.setClass(getActivity(), H5Activity.class);
                // Extras travel under literal string keys, so the receiving activity must read
                // exactly these names; a typo on either side loses the value silently.
                bundle.putInt("start_activity",TUSHUContent.ACTIVITY_WEBVIEW);
                bundle.putString("webView","http://www.library-app.example/gy/articleDetail/53");
                bundle.putString("title","图书馆借阅规则");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.actionButton:
                onLeftBackward();
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshNewestData() {

    }
}
