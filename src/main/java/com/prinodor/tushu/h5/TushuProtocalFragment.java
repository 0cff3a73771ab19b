/*
 * Shows the service agreement under a fixed title. initView inflates the layout and sets the title
 * bar text. initFindViewById then loads the whole asset protocal.txt as UTF-8 text into the
 * tvProtocaltxt view.
 */
package com.prinodor.tushu.h5;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;

import java.io.IOException;
import java.io.InputStream;

public class TushuProtocalFragment extends BaseFragment {
    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_protocal, null);
        initTitleViews(view);
        setTitleText("途书服务协议");
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        try {
            InputStream stream = getResources().getAssets().open("protocal.txt");
            // The buffer is sized from available() and filled by a single read call before the
            // stream is closed.
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            String text = new String(buffer, "utf-8");
            TextView textView = view.findViewById(R.id.tvProtocaltxt);
            textView.setText(text);
        } catch (IOException e) {
            // An IOException, such as a missing asset, is rethrown unchecked, so view setup fails
            // instead of showing an empty agreement.
            throw new RuntimeException(e);
        }

    }



    @Override
    protected void loadData() {

    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        // Leaving this screen runs the base handling, then onBackPressed and finish on the host
        // activity.
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void onRightForward() {
        super.onRightForward();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {

    }

    @Override
    public void refreshNewestData() {

    }
}
