package com.qiniu.android.http;

/**
 * Stand-in for Qiniu's ResponseInfo (Qiniu's cloud must not be contacted; uploads go to the
 * replacement server): the outcome of an upload. The caller reads none of it (the response tells
 * success from failure), so it holds nothing.
 */
public class ResponseInfo {
}
