/*
 * Shows a closable pop-up of advertisement images in a non-looping ConvenientBanner, using a list
 * of AdvBean.AdsBean carried in the fragment arguments. The Builder collects the list, newInstance
 * stores it under "message" next to the base arguments, and setView inflates the layout and, when
 * arguments exist, reads the list back and binds the pages. Tapping a page opens H5Activity with
 * that ad's title and URL, plus extra values chosen by the ad's type, and then dismisses the
 * dialog. The close button only dismisses.
 */
package com.prinodor.tushu.util.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.prinodor.tushu.R;
import com.prinodor.tushu.data.AdvBean;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.h5.H5Activity;
import com.prinodor.tushu.util.image.ImageLoad;

import java.util.ArrayList;

/**
 * @description： 广告对话框
 */
public class AdvDialog extends BaseDialogFragment {

    private ConvenientBanner dialog_adv_banner;
    private ImageView dialog_adv_close;
    /**
     * Filled from the arguments in initData. The click listener indexes it by page position, so it
     * must stay in the same order as the pages handed to the banner.
     */
    private ArrayList<AdvBean.AdsBean> arrayList;//广告图集合

    public AdvDialog() {
    }

    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_adv, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        dialog_adv_banner = view.findViewById(R.id.dialog_adv_banner);
        dialog_adv_close = view.findViewById(R.id.dialog_adv_close);

        // Arguments are set through newInstance. Without them the banner gets no pages and neither
        // listener is attached, so even the close button does nothing.
        if (getArguments() != null) {
            initData();
        }
    }

    private void initData() {

        // The key "message" must match the one newInstance writes.
        arrayList = getArguments().getParcelableArrayList("message");
        // setPages takes a creator that builds one Holder per page from fragment_library_banner,
        // plus the list that supplies each page's data. updateUI loads the ad's picture into the
        // page's image view.
        ConvenientBanner banner = dialog_adv_banner.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public Holder createHolder(View itemView) {
                        return new Holder<AdvBean.AdsBean>(itemView) {
                            private ImageView imageView;

                            @Override
                            protected void initView(View itemView) {
                                imageView = itemView.findViewById(R.id.fragment_library_banner_iv);
                            }

                            @Override
                            public void updateUI(AdvBean.AdsBean data) {
                                ImageLoad.loadrectangle(getActivity(), imageView, data.getPic());
                            }
                        };
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.fragment_library_banner;
                    }
                }
                , arrayList);
        // Indicator dots appear only with two or more ads; a single ad shows none.
        if (arrayList.size() > 1) {
            banner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focus})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPointViewVisible(true);
        }

        // Looping is off, so the clicked position runs from 0 to size-1 and maps straight onto
        // arrayList.
        banner.setCanLoop(false).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), H5Activity.class);
                Bundle bundle = new Bundle();
                AdvBean.AdsBean adsBean = arrayList.get(position);
                int type = adsBean.getType();
                // Type 3 passes the title, the URL, the type under "activity_type" and the share
                // URL. Type 1 passes only the title and URL. Any other type passes the title, URL
                // and share URL but not the type. For example, type 2 yields three extras.
                if (type == 3) {
                    bundle.putString("title", adsBean.getTitle());
                    bundle.putString("webView", adsBean.getUrl());
                    bundle.putInt("activity_type", adsBean.getType());
                    bundle.putString("shareUrl", adsBean.getShare_url());
                } else if (type == 1) {
                    bundle.putString("title", adsBean.getTitle());
                    bundle.putString("webView", adsBean.getUrl());
                } else {
                    bundle.putString("title", adsBean.getTitle());
                    bundle.putString("webView", adsBean.getUrl());
                    bundle.putString("shareUrl", adsBean.getShare_url());
                }
                // Every branch ends here, so H5Activity always receives
                // TUSHUContent.ACTIVITY_WEBVIEW under "start_activity", whatever the ad type.
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_WEBVIEW);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                // The dialog is dismissed after the launch, so it is gone when the user comes
                // back.
                dismiss();
            }
        });
        dialog_adv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public boolean keyListener(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false reports the key as not consumed by this dialog.
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops this fragment's reference to the banner view once the dialog is dismissed.
        if (dialog_adv_banner != null) {
            dialog_adv_banner = null;
        }
    }

    public static AdvDialog newInstance(Builder builder) {
        AdvDialog dialog = new AdvDialog();
        Bundle bundle = getArgumentBundle(builder);
        // Written after the base arguments, so the common options and the ad list travel in one
        // Bundle.
        bundle.putParcelableArrayList("message", builder.message);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static class Builder extends BaseDialogFragment.Builder<Builder, AdvDialog> {
        private ArrayList<AdvBean.AdsBean> message;

        /**
         * The Builder keeps the list it is given, and that list becomes the banner's pages.
         */
        public Builder setContent(ArrayList<AdvBean.AdsBean> message) {
            this.message = message;
            return this;
        }

        @Override
        public AdvDialog build() {
            return AdvDialog.newInstance(this);
        }
    }

}
