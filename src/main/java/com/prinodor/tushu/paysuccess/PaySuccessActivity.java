/*
 * Shows the screen after an online payment succeeds and decides where the user goes next. onCreate
 * reads the tempCid extra, which defaults to -1. The finish button opens OrderActivity with that
 * cid, or calls gotoMain when the value is -1. The title-bar back and the hardware back key skip
 * that choice and always call gotoMain, which finishes this activity so it does not stay on the
 * back stack.
 */
package com.prinodor.tushu.paysuccess;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseActivity;
import com.prinodor.tushu.main.MainActivity;
import com.prinodor.tushu.order.OrderActivity;

/**
 * 在线支付成功页面
 */
public class PaySuccessActivity extends BaseActivity {

    //点击完成进入的订单列表的参数，为-1时回到首页
    private int tempCid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        initTitleViews();
        findViewById(R.id.finish).setOnClickListener(this);

        tempCid = getIntent().getIntExtra("tempCid", -1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.finish) {
            //【点击完成】修改为：订单列表/全部
            if (tempCid != -1) {
                Intent it = new Intent(PaySuccessActivity.this, OrderActivity.class);
                Bundle bd = new Bundle();
                bd.putInt("start_activity", 42);
                bd.putInt("cid", tempCid);
                it.putExtras(bd);
                startActivity(it);
                finish();
            } else {
                gotoMain();
            }
        }
    }

    // 标题栏返回
    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        gotoMain();
    }

    // 监听物理按键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is redirected. Returning true keeps the default back handling
        // from running for that event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            gotoMain();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void gotoMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

}
