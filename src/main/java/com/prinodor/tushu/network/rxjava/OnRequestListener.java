/*
 * Callback pair for requests: success gets the parsed result, onHttpError gets an ApiError.
 */
package com.prinodor.tushu.network.rxjava;

import com.prinodor.tushu.network.exception.ApiError;

/**
 * 类描述：所有请求回调监听接口
 */
public interface OnRequestListener<T> {
	public void success(T t);   //http返回数据成功 回调

	public void onHttpError(ApiError responseThrowable);  // http 请求错误
}
