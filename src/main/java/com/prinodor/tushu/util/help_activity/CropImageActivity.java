/*
 * Decodes the image file named by the intent, crops its largest centred region of the requested
 * aspect ratio, optionally scales it, shows it and hands it back to the caller. onCreate does all
 * the work up front and keeps the result in mCropped. onClick only returns that bitmap on confirm,
 * or cancels, and then finishes. A file that cannot be decoded ends the screen at once with
 * RESULT_CANCELED, before any listener is set.
 */
package com.prinodor.tushu.util.help_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.prinodor.tushu.R;

/**
 * 裁剪图片：按 aspectX:aspectY 从 "image-path" 的图片中间裁出最大的一块，"scale" 为 true 时
 * 缩放到 outputX x outputY。确定后以 RESULT_OK 返回，Bitmap 放在 "data" 中；取消返回 RESULT_CANCELED。
 */
public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled once in onCreate, after cropping and any scaling; the confirm branch puts this
     * instance into the result intent.
     */
    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        Intent intent = getIntent();
        Bitmap source = BitmapFactory.decodeFile(intent.getStringExtra("image-path"));
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            // The return keeps the later steps from running on a null source after finish has been
            // requested.
            return;
        }
        // Both ratio sides default to 1, so a caller that passes no ratio gets the centred square.
        mCropped = crop(source, intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1));
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        // Scaling needs all three conditions; otherwise the crop keeps its own pixel size.
        if (intent.getBooleanExtra("scale", false) && outputX > 0 && outputY > 0) {
            mCropped = Bitmap.createScaledBitmap(mCropped, outputX, outputY, true);
        }
        ((ImageView) findViewById(R.id.crop_image_iv)).setImageBitmap(mCropped);
        findViewById(R.id.crop_image_cancel).setOnClickListener(this);
        findViewById(R.id.crop_image_confirm).setOnClickListener(this);
    }

    /**
     * 居中裁出比例为 aspectX:aspectY 的最大区域
     */
    private static Bitmap crop(Bitmap source, int aspectX, int aspectY) {
        int width = source.getWidth();
        int height = source.getHeight();
        // A zero or negative ratio side would divide by zero or give an empty size, so the source
        // comes back uncropped.
        if (aspectX <= 0 || aspectY <= 0) {
            return source;
        }
        // Compares width/height with aspectX/aspectY by cross-multiplying in long, so large sides
        // cannot overflow. Example: a 1000x600 image at 1:1 gives 1000 > 600, so width becomes 600
        // and the crop starts at x = 200, y = 0.
        if ((long) width * aspectY > (long) height * aspectX) {
            width = height * aspectX / aspectY;
        } else {
            height = width * aspectY / aspectX;
        }
        // Each offset is half of what was trimmed on that axis, which centres the region; integer
        // division drops an odd pixel on the far side.
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
    }

    @Override
    public void onClick(View v) {
        // Every view other than confirm, which here is only cancel, ends with RESULT_CANCELED.
        if (v.getId() == R.id.crop_image_confirm) {
            Intent data = new Intent();
            data.putExtra("data", mCropped);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
