/*
 * Loads the picture stored under "share_pic" into an image view when the screen is created. Either
 * share button hands the bitmap the view shows at that moment to ShareFriendsUtils, with a flag
 * that is true for the friend button and false for moments. The bitmap is taken from the view at
 * click time, not from the stored value.
 */
package com.prinodor.tushu.Recommend;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseActivity;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.image.ImageLoad;
import com.prinodor.tushu.wxapi.ShareFriendsUtils;

/**
 * 推荐给好友: shows the share picture that the me tab stored as "share_pic" and shares it to a
 * WeChat friend or to moments.
 */
public class RecommendAppActivity extends BaseActivity {

    private ImageView recommend_app_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_app);
        initTitleViews();
        setTitleText("推荐给好友");
        recommend_app_pic = findViewById(R.id.recommend_app_pic);
        // When no share picture was stored, the empty default is what ImageLoad gets.
        ImageLoad.load(this, recommend_app_pic, (String) SPUtils.get(this, "share_pic", ""));
        findViewById(R.id.recommend_app_friend).setOnClickListener(this);
        findViewById(R.id.recommend_app_circle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.recommend_app_friend || v.getId() == R.id.recommend_app_circle) {
            Bitmap bitmap = null;
            // Only a BitmapDrawable yields a bitmap. Any other drawable, or none, leaves bitmap
            // null, and that null is what gets shared.
            if (recommend_app_pic.getDrawable() instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) recommend_app_pic.getDrawable()).getBitmap();
            }
            // The third argument picks the target: true for a friend, false for moments.
            ShareFriendsUtils.shareImgeToMyFriend(this, bitmap, v.getId() == R.id.recommend_app_friend);
        }
    }

    @Override
    protected void onLeftBackward() {
        finish();
    }
}
