/*
 * Static helpers that start Glide loads into an ImageView, each returning at once when the view is
 * null. Each helper builds its own RequestOptions, mutating it in place, and applies it to a
 * single load. Most share the book-cover drawable as placeholder and error image, high priority,
 * RGB_565 decoding, no fade-in and caching of only the transformed result. Variants differ in the
 * final transform, such as fitting inside the view, a white-bordered circle or 6-pixel-unit
 * rounded corners, and in cache strategy for avatars and files.
 */
package com.prinodor.tushu.util.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.prinodor.tushu.R;
import com.prinodor.tushu.util.ScreenUtil;

import java.io.File;

public class ImageLoad {
    /**
     * The cover is cropped to fill the view; the book drawable shows while loading and on failure.
     */
    public static void load(Context context, final ImageView imageView, String url) {
        if (imageView == null) return;

        RequestOptions requestOptions = new RequestOptions().centerCrop();
        requestOptions.placeholder(R.drawable.default_bookico);
        requestOptions.error(R.drawable.default_bookico);
        requestOptions.transform(new CenterCrop());
        requestOptions.priority(Priority.HIGH);
        // RGB_565 takes 2 bytes per pixel instead of 4 and drops alpha; an 800x450 image needs
        // 720,000 bytes rather than 1,440,000.
        requestOptions.format(DecodeFormat.PREFER_RGB_565);
        requestOptions.dontAnimate();//去渐变
        // Only the transformed result is cached on disk, so loading the same url at another view
        // size fetches and decodes the source again.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);//只存储最终图片
        Glide.with(context).load(url)
                .apply(requestOptions)
                .into(imageView);


    }

    /**
     * 优先适应大小
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadCenterInside(Context context, final ImageView imageView, String url) {
        if (imageView == null) return;

        RequestOptions requestOptions = new RequestOptions().centerCrop();
        requestOptions.placeholder(R.drawable.default_bookico);
        requestOptions.error(R.drawable.default_bookico);
        requestOptions.transform(new CenterCrop());
        requestOptions.priority(Priority.HIGH);
        // centerInside comes after the CenterCrop calls and the later transform wins, so the whole
        // image is scaled down to fit without cropping, and never scaled up.
        requestOptions.centerInside();
        requestOptions.format(DecodeFormat.PREFER_RGB_565);
        requestOptions.dontAnimate();//去渐变
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);//只存储最终图片
        Glide.with(context).load(url)
                .apply(requestOptions)
                .into(imageView);


    }

    public static void load(Context context, final ImageView imageView, Drawable source) {
        if (imageView == null) return;

        RequestOptions requestOptions = new RequestOptions().centerCrop();
        requestOptions.placeholder(R.drawable.default_bookico);
        requestOptions.error(R.drawable.default_bookico);
        requestOptions.transform(new CenterCrop());
        requestOptions.priority(Priority.HIGH);
        requestOptions.format(DecodeFormat.PREFER_RGB_565);
        requestOptions.dontAnimate();//去渐变
        // As in loadCenterInside, this later centerInside replaces the crop for Drawable sources.
        requestOptions.centerInside();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);//只存儲最終圖片
        Glide.with(context).load(source)
                .apply(requestOptions)
                .into(imageView);


    }

    public static void load(Context context, final ImageView imageView, int resId) {
        if (imageView == null) return;

        RequestOptions requestOptions = new RequestOptions().centerCrop();
        requestOptions.placeholder(R.drawable.default_bookico);
        requestOptions.error(R.drawable.default_bookico);
        requestOptions.transform(new CenterCrop());
        requestOptions.priority(Priority.HIGH);
        requestOptions.format(DecodeFormat.PREFER_RGB_565);
        requestOptions.dontAnimate();//去渐变
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);//只存儲最終圖片
        // The resource is resolved to a Drawable first and that object is handed to Glide, not the
        // id.
        Glide.with(context).load(context.getResources().getDrawable(resId))
                .apply(requestOptions)
                .into(imageView);


    }

    /**
     * 加载图片圆角
     * 最终图片
     */
    public static void loadAvatar(Context context, final ImageView imageView, String url, int borderWidth) {
        if (imageView == null) return;

        RequestOptions requestOptions = new RequestOptions().centerCrop();
        // fallback is shown when url is null and error when the load fails; there is no
        // placeholder while loading.
        requestOptions.fallback(R.drawable.icon_header);
        requestOptions.error(R.drawable.icon_header);
        requestOptions.transform(new CenterCrop());
        requestOptions.priority(Priority.HIGH);
        requestOptions.format(DecodeFormat.PREFER_RGB_565);
        // The circle border is drawn after the crop, on the same options as the fallback, error,
        // priority and format set above.
        RequestOptions circleOptions = requestOptions.transforms(new CenterCrop(), new GlideCircleBorderTransform(borderWidth, Color.WHITE));
        circleOptions.dontAnimate();//去渐变
        // DATA caches the original download, so the same url with another border width reuses it
        // and only re-runs the transforms.
        circleOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(context).load(url)
                .apply(circleOptions)
                .into(imageView);
    }


    /**
     * 加载图片圆角
     * 最终图片
     */
    public static void loadrectangle(Context context, final ImageView imageView, String url) {
        // No placeholder or error drawable is set, unlike the cover loaders.
        if (imageView == null) return;

        RequestOptions requestOptions = new RequestOptions().centerCrop();
        requestOptions.priority(Priority.HIGH);
        // The crop runs first so the corners are rounded on the already cropped image; the radius
        // comes from ScreenUtil.dp2px with 6.0.
        requestOptions.transforms(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(context, 6.0F)));
        requestOptions.format(DecodeFormat.PREFER_RGB_565);
        requestOptions.dontAnimate();//去渐变
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);//只存储最终图片
        Glide.with(context).load(url)
                .apply(requestOptions)

                .into(new DrawableImageViewTarget(imageView));
    }

    /**
     * ALL caches both the source file's data and the cropped result.
     */
    public static void loadFileImage(Context mContext, File file,ImageView imageView) {
        if (imageView == null) return;

        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();

        Glide.with(mContext).load(file)
                .apply(options)
                .into(imageView);

    }

    /**
     * 加载gif
     */
    public static void loadGifImage(Context mContext, String url, ImageView imageView) {
        if (imageView == null) return;

        // No options at all, so Glide's defaults decide sizing, caching and decoding.
        Glide.with(mContext).load(url).into(imageView);

    }
}
