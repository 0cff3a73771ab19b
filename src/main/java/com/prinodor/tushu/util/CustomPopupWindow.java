/*
 * A focusable PopupWindow whose content is inflated from a layout id, with pixel width and height
 * taken from the Builder. Callers then reach child views through getItemView.
 */
package com.prinodor.tushu.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 由布局生成内容的弹窗，宽高由 Builder 指定，点外部或返回键关闭
 */
public class CustomPopupWindow extends PopupWindow {

    private CustomPopupWindow(Builder builder) {
        // Inflated with a null root, so the layout's own root layout parameters are ignored and
        // the Builder's width and height decide the size. The final true makes the window
        // focusable, so the back key reaches it.
        super(LayoutInflater.from(builder.context).inflate(builder.contentViewId, null),
                builder.width, builder.height, true);
        // A non-null background is what lets outside touches dismiss the window on older platform
        // versions; transparent keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * 内容布局中的控件
     */
    public View getItemView(int viewId) {
        return getContentView().findViewById(viewId);
    }

    /**
     * setContentView must be called before build, because an id of 0 cannot be inflated. Width and
     * height default to 0 and take pixel values or LayoutParams constants such as WRAP_CONTENT.
     */
    public static class Builder {
        private Context context;
        private int contentViewId;
        private int width;
        private int height;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int contentViewId) {
            this.contentViewId = contentViewId;
            return this;
        }

        public Builder setwidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setheight(int height) {
            this.height = height;
            return this;
        }

        public CustomPopupWindow build() {
            return new CustomPopupWindow(this);
        }
    }
}
