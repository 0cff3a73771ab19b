/*
 * Base RxJava observer for network calls: each emitted item is forwarded by onNext to the
 * subclass's success method. When built with a Context it creates a LoadingView and shows it at
 * once. A SwipeRefreshLayout passed to a constructor is only ever stopped here, never started.
 * onNext, onError and onComplete all end in dismissProgressDialog, so the spinner closes on every
 * terminal path. The Disposable received in onSubscribe is kept so callers can cancel the request
 * through getDisposable.
 */
package com.prinodor.tushu.network.rxjava;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.network.exception.ApiError;
import com.prinodor.tushu.util.loading.LoadingView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 *
 * 封装统一请求返回处理, 请求成功的给使用者回调, 具体业务逻辑使用者自己处理
 *
 */
public abstract class HttpObserver<T> implements Observer<T>, OnRequestListener<T> {

    private Disposable disposable;
    private Context mContext;

    protected LoadingView loadingView;

    private SwipeRefreshLayout swipeRefreshLayout;


    public HttpObserver() {
    }

    public HttpObserver(Context context) {
        mContext = context;
        // Shows the dialog during construction, so the spinner appears as soon as the observer is
        // created, before it is subscribed.
        initProgressDialog();
    }

    public HttpObserver(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        mContext = context;
        this.swipeRefreshLayout = swipeRefreshLayout;
        initProgressDialog();
    }

    public HttpObserver(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        initProgressDialog();
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onNext(T t) {
        // Calls the subclass hook first and then closes the spinner; onComplete dismisses again
        // after the last item.
        success(t);
        dismissProgressDialog();
    }

    public void failed(BaseResponse<T> baseResponse) {

        //统一处理 请求失败
    }

    @Override
    public void onError(Throwable e) {
        // Only closes the spinner; the error is not passed on to onHttpError or failed.
        dismissProgressDialog();
    }

    @Override
    public void onHttpError(ApiError e) {
        //统一处理

        return;
    }

    @Override
    public void onComplete() {
        //回调成功或者失败统一处理
        dismissProgressDialog();
    }

    /**
     * 初始化
     */
    private void initProgressDialog() {
        if (null != mContext) {
            loadingView = new LoadingView(mContext, R.style.CustomDialog);
            showProgressDialog();
        }
        if (null != swipeRefreshLayout && swipeRefreshLayout.isRefreshing()) {
            return;
        }
    }


    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        if (null != loadingView) {
            loadingView.show();
        }
    }

    /**
     * 关闭进度条
     */
    protected void dismissProgressDialog() {
        if (loadingView != null) {
            loadingView.dismiss();
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public Disposable getDisposable() {
        return disposable;
    }
}
