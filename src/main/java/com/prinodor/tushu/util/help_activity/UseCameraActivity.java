/*
 * Launches the system camera so it writes a photo into a timestamped JPEG under the public
 * Pictures/Bookway folder, then hands that file's path back to the caller in the "sumsungPath"
 * extra. When the capture returns without a data Uri, onActivityResult reads the file back
 * downsampled through getimage. It turns the image 90 degrees when EXIF asks for it and rewrites
 * the file in place with saveMyBitmap. getAppRootPath stores the chosen path in mImageFilePath,
 * which onSaveInstanceState persists. A recreated instance can then reply at once if the camera
 * already wrote the file. A crop intent builder and a crop request code also exist; a crop result
 * is answered with mUri's path.
 */
package com.prinodor.tushu.util.help_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UseCameraActivity extends Activity {
    /**
     * File Uri the camera writes to; it is also the crop output and the file saveMyBitmap
     * overwrites, so every reply path ends at this one file.
     */
    private Uri mUri;
    /**
     * Request code for a crop; onActivityResult answers it with mUri's path when a result intent
     * came back.
     */
    private static final int RESULT_FOR_CROP_AFTER_CAPTURE = 1;
    public static final int GET_IMAGE_REQ = 5000;
    /**
     * Static reference to the instance whose onCreate ran last; onActivityResult sets the result
     * and finishes through it.
     */
    static Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, mUri is rebuilt from the saved path; if the camera already wrote that
        // file the activity replies and finishes without opening the camera again.
        if (savedInstanceState != null) {
            mImageFilePath = savedInstanceState.getString(IMAGEFILEPATH);
            mUri = Uri.fromFile(new File(mImageFilePath));
            if (new File(mImageFilePath).exists()) {
                Intent intent = new Intent();
                intent.putExtra("sumsungPath", mImageFilePath);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
        mContext = this;
        // Only a fresh start opens the camera; doing it on recreation as well would start a second
        // capture.
        if (savedInstanceState == null)//在资源不足或屏幕发生切换时Activity实例可能被回收重建
            initialUI();
    }

    public void initialUI() {
        // getAppRootPath also stores the chosen path in mImageFilePath, which is what
        // onSaveInstanceState keeps.
        mUri = Uri.fromFile(getAppRootPath("Bookway"));

        showCamera(mUri);
    }

    //展示相机
    private void showCamera(Uri uri) {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, onActivityResult looks for the photo in mUri's file rather than
        // in returned data.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//需跟下面onActivityResult一致
        startActivityForResult(openCameraIntent, GET_IMAGE_REQ);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private Intent getCropImageIntentByUri(Uri uri) {

        // The crop reads from the uri argument but writes to the field mUri, so a cropped image
        // replaces the captured file; the 16:9 aspect gives an output of 16*50 by 9*50, that is
        // 800 by 450.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // outputX,outputY 是剪裁图片的宽高
        int h=9;
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", h);
        intent.putExtra("outputX", 16*50);
        intent.putExtra("outputY", h*50);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);//去除人脸识别
        intent.putExtra("return-data", false);//不返回图片
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        return intent;

    }

    //接收
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // RESULT_OK is set whatever the crop's resultCode; only a non-null result intent adds the
        // path.
        if (requestCode == RESULT_FOR_CROP_AFTER_CAPTURE) {
            Intent intent = new Intent();
            if (result != null) {
                intent.putExtra("sumsungPath", mUri.getPath());//路径
            }
            mContext.setResult(Activity.RESULT_OK, intent);//响应回调
            mContext.finish();
        }
        if (GET_IMAGE_REQ == requestCode && resultCode == Activity.RESULT_OK) {
            // A returned data Uri is not used; the reply below still carries mUri's file path.
            if (null != result && null != result.getData()) {
                result.getData();
            } else {
                File file = new File(mUri.getPath());
                if (file.exists()) {
                    // The photo is downsampled before rotation, so the rewritten file holds the
                    // reduced size, not the camera's full resolution.
                    Bitmap photo = getimage(file.getAbsolutePath());
                    int orientation = 0;
                    ExifInterface exifInterface = null;
                    try {
                        exifInterface = new ExifInterface(mUri.getPath());
                        // -1 is the default when the tag is missing; only ROTATE_90 is turned,
                        // every other value is re-encoded unrotated.
                        orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            photo = adjustPhotoRotation(photo, 90);
                            saveMyBitmap(photo, mUri);
                        } else {
                            saveMyBitmap(photo, mUri);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This reply is sent even when the file does not exist.
            Intent intent = new Intent();
            // The file the camera wrote to, rewritten by saveMyBitmap when it could read it.
            intent.putExtra("sumsungPath", getCameraFile().getAbsolutePath());
            mContext.setResult(Activity.RESULT_OK, intent);//响应回调
            mContext.finish();
        } else {
            // A canceled capture ends here with no result set by this branch.
            mContext.finish();
        }

    }

    /**
     * Decodes in two passes: first only the bounds, then pixels with an integer sample size.
     * Example: 4000x3000 landscape gives (int)(4000/675) = 5. A 3000x4000 portrait gives
     * (int)(4000/900) = 4. A square image or one within the limits stays at 1.
     */
    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        float hh = 900f;
        float ww = 675f;//尺寸可根据实际需求调整
        int be = 1;

        if (w > h && w > ww) {//缩放.bitmap按比例压缩的效率不高,建议使用系统提供的(吐槽)
            be = (int) (newOpts.outWidth / ww);
        } else {
            if (w < h && h > hh) {
                be = (int) (newOpts.outHeight / hh);
            }
        }
        // Keeps the sample size at least 1, for example when bounds decoding failed and width and
        // height are not positive.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);//压缩好比例大小后再进行质量压缩
        return compressImage(bitmap);
    }

    /**
     * Returns the very bitmap it was given, so getimage's result is the downsampled decode.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);

        return image;
    }

    /**
     * Rotates about the centre, then shifts so the image lands inside a height-by-width canvas.
     * Example: 800x600 rotated 90 has translation (700,-100). postTranslate(600-700, 0+100) makes
     * it (600,0), mapping corner (0,0) to (600,0) and (800,600) to (0,800). The only caller passes
     * 90.
     */
    private Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {//图片旋转
        Matrix m = new Matrix();
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        float targetX, targetY;
        if (orientationDegree == 90) {
            targetX = bm.getHeight();
            targetY = 0;
        } else {
            targetX = bm.getHeight();
            targetY = bm.getWidth();
        }
        float[] values = new float[9];
        m.getValues(values);

        float x1 = values[Matrix.MTRANS_X];
        float y1 = values[Matrix.MTRANS_Y];


        m.postTranslate(targetX - x1, targetY - y1);
        Bitmap localBitmap = Bitmap.createBitmap(bm.getHeight(), bm.getWidth(), Bitmap.Config.ARGB_8888);

        Paint localPaint = new Paint();
        Canvas localCanvas = new Canvas(localBitmap);
        localCanvas.drawBitmap(bm, m, localPaint);

        return localBitmap;
    }

    /**
     * Last file written by saveMyBitmap.
     */
    private File mFile;

    /**
     * Overwrites the file at uri with a quality-100 JPEG and records it in mFile.
     */
    public void saveMyBitmap(Bitmap mBitmap, Uri mUri) {
        // The parameter mUri shadows the field; the only caller passes the field itself.
        mFile = new File(mUri.getPath());
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(mFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        // Re-encoding from a Bitmap writes no EXIF orientation, which is why rotation has to be
        // baked into the pixels before this call.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilt from mUri on each call, so it names whatever file mUri points to at reply time.
     */
    private File getCameraFile() {
        return new File(mUri.getPath());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a string so onCreate can rebuild mUri and test the file after recreation.
        outState.putString(IMAGEFILEPATH, "" + mImageFilePath);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private String mImageFilePath;
    public static final String IMAGE_PATH = "image_path";
    public static final String IMAGEFILEPATH = "ImageFilePath";

    /**
     * Creates Pictures/dirName if needed and returns null when it cannot. Names have second
     * resolution, so two calls in the same second give the same file.
     */
    public File getAppRootPath(String dirName) {
        File externalRoot = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), dirName);
        if (!externalRoot.exists() && !externalRoot.mkdirs()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String name = format.format(new Date());
        mImageFilePath = externalRoot.getPath() + File.separator + "IMG_" + name + ".jpg";
        return new File(mImageFilePath);
    }
}
