/*
 * Barcode scanning screen built on the library's CaptureActivity, which is given its own layout
 * through getLayoutId. After the base setup it turns on beep and vibration through the capture
 * helper. The back icon closes the screen, and a second text view opens AboutMeActivity with an
 * int extra named start_activity set to TUSHUContent.ACTIVITY_RETURN_ADDRESS.
 */
package com.prinodor.tushu.util.ZXing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.zxing.CaptureActivity;
import com.prinodor.tushu.R;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.data.TUSHUContent;

public class EasyCaptureActivity extends CaptureActivity {
    public static final int REQUEST_CODE_SCAN = 0x01;

    private ImageView action_bar_search_back_iv;
    private TextView find_back_point;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //设置没有ActionBar
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before any content is added, so the no-title request
        // comes first; the views looked up below exist only after this call returns.
        super.onCreate(savedInstanceState);

        //返回按钮、跳转按钮
        action_bar_search_back_iv = findViewById(R.id.action_bar_search_back_iv);
        find_back_point = findViewById(R.id.find_back_point);

        //设置声音和振动
        getCaptureHelper().playBeep(true).vibrate(true);

        //回到上一层
        action_bar_search_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //跳转到AboutMeActivity
        find_back_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EasyCaptureActivity.this,AboutMeActivity.class);
                Bundle start_bundle = new Bundle();
                start_bundle.putInt("start_activity",TUSHUContent.ACTIVITY_RETURN_ADDRESS);
                intent.putExtras(start_bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.easy_capture_activity;
    }
}
