/*
 * Shows the first-launch guide as five images in a ViewPager, with a FlowIndicator that follows
 * the selected page. onCreate also requests the advert switch in the background and stores its
 * isOpen value. If the is_first preference is already false, onCreate then jumps straight to
 * SplashActivity and finishes. Every touch passes through a GestureDetector, and a leftward
 * horizontal fling on the last page marks the guide as seen and leaves through the adapter.
 */
package com.prinodor.tushu.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.prinodor.tushu.R;
import com.prinodor.tushu.SplashActivity;
import com.prinodor.tushu.base.BaseActivity;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.ADVOpenBean;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private GuidePageAdapter adapter;
    int[] mGuidImages = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4, R.drawable.guide5};

    private ViewPager mViewPager;   //view pager对象
    private FlowIndicator mIndicator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_view);
        adapter = new GuidePageAdapter(mGuidImages,this);
        mViewPager = findViewById(R.id.viewPager);
        mViewPager.setAdapter(adapter);
        mIndicator = findViewById(R.id.flowIndicator);
        mIndicator.setCount(mGuidImages.length);
        mViewPager.setOnPageChangeListener(this);
        // Assigned here because dispatchTouchEvent uses it on every touch, and touches only arrive
        // after onCreate has run.
        gestureDetector = new GestureDetector(new GuideViewTouch());
        // Minimum horizontal travel, in pixels, for a fling on the last page to count.
        flaggingWidth = 20;
        RestApi.getInstance()
                .provideLibraryApi()
                .isShowADV()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<ADVOpenBean>>() {
                    @Override
                    public void success(BaseResponse<ADVOpenBean> bean) {
                        // Runs on the main thread after the io request completes. The value is
                        // only persisted; nothing on this screen reads it.
                        SPUtils.put(GuideActivity.this,"isOpen",bean.getBody().getIsOpen());

                    }
                });
        //是否是第一次启动,如果是进入引导界面，否则进入loading界面
        Boolean isFirst = (Boolean) SPUtils.get(this, "is_first", true);
        // The preference defaults to true, so a fresh install shows the guide.
        // GuidePageAdapter.setGuided is what writes false.
        if (!isFirst){
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private GestureDetector gestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored and the event still goes through normal dispatch,
        // so the ViewPager keeps receiving swipes while flings are watched.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** 当前页面的位置 */
    private int currentItem = 0;
    private int flaggingWidth;
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Kept so that onFling knows whether the last page is showing.
        currentItem = arg0;
        if (mIndicator != null) {
            mIndicator.setFocus(arg0);
        }
    }

    private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            if (currentItem == mGuidImages.length - 1) {
                // Flings that travel at least as far vertically as horizontally are ignored.
                if (Math.abs(e1.getX() - e2.getX()) <= Math.abs(e1.getY() - e2.getY())) {
                    return false;
                }
                if (e1.getX() - e2.getX() <= -flaggingWidth
                        || e1.getX() - e2.getX() >= flaggingWidth) {
                    // e1 is the down event, so a positive difference means the finger moved left.
                    // Moving from x 500 to x 470 gives 30, which passes the threshold of 20 and
                    // leaves the guide. Moving from 500 to 530 gives -30, which passes the outer
                    // check but is ignored here.
                    if ((e1.getX() - e2.getX() >= flaggingWidth)) {
                        adapter.setGuided();
                        adapter.goSplash();
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
