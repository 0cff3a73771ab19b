/*
 * Supplies the guide pages, turning each position into a full-screen ImageView that shows the
 * matching drawable. Each view is added to and removed from the ViewPager directly. The last page
 * gets a click listener that calls setGuided and then goSplash, the same pair GuideActivity runs
 * on a fling.
 */
package com.prinodor.tushu.guide;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinodor.tushu.SplashActivity;
import com.prinodor.tushu.util.SPUtils;

public class GuidePageAdapter extends PagerAdapter {
    GuideActivity mActivity;


    int[] guidImages;

    public GuidePageAdapter(int[] guidImages,GuideActivity activity) {
        this.guidImages = guidImages;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        // A null array yields zero pages instead of failing.
        return guidImages == null ? 0 : guidImages.length;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public Object instantiateItem(View container, int position) {
        ImageView imageView = new ImageView(mActivity);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewPager.LayoutParams.MATCH_PARENT;
        params.height = ViewPager.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // position is within guidImages, because getCount reports the array's length.
        imageView.setImageResource(guidImages[position]);
        //如果是最后一页，点击实现页面跳转
        if (position == getCount() - 1) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGuided();
                    goSplash();
                }
            });
        }
        ViewPager mpager = (ViewPager) container;
        // The returned key is the view itself, which is why isViewFromObject can compare by
        // identity.
        mpager.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * 跳转
     */
    public void goSplash() {
        mActivity.startActivity(new Intent(mActivity, SplashActivity.class));
        // Finishing the guide activity keeps Back from returning to it.
        mActivity.finish();
    }

    /**
     * 设置不是第一次启动
     */
    public void setGuided() {
        // Writes the flag that GuideActivity.onCreate reads, so later launches skip the guide.
        SPUtils.put(mActivity,"is_first",false);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
