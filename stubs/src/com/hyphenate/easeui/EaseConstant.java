package com.hyphenate.easeui;

/**
 * Stand-in for the chat UI kit's EaseConstant (the customised kit is not served): the kit's constants
 * class, which the app's huanxin.Constant extends with its own.
 */
public class EaseConstant {
}
