/*
 * Shows the signed-in user's avatar, nickname, numeric id and sex, all read from SPUtils on every
 * resume, and routes edits to other screens. Nickname and sex taps open AboutMeActivity with a
 * "start_activity" screen code and the current value. The avatar row opens a bottom picture
 * dialog, and the chosen route runs through chained activity results. Camera, gallery and the
 * custom camera activity each feed a crop step that returns under RESULT_FOR_CROP_AFTER_CAPTURE.
 * The cropped Bitmap is kept in mBitmap, an upload token is fetched, the bytes go to the Qiniu
 * UploadManager, and the stored key is posted to the head API. The new image is shown and its icon
 * URL saved only after that reply succeeds.
 */
package com.prinodor.tushu.about_me.person_info;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.prinodor.tushu.R;
import com.prinodor.tushu.about_me.AboutMeActivity;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.base.PermissionListener;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.data.TokenBean;
import com.prinodor.tushu.data.UploadImageBean;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.BottomPictureDialog;
import com.prinodor.tushu.util.help_activity.CropImageActivity;
import com.prinodor.tushu.util.help_activity.UseCameraActivity;
import com.prinodor.tushu.util.image.ImageLoad;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonInfoFragment extends BaseFragment {

    private TextView mNicknameView;
    private TextView mIdView;
    private TextView mSexView;
    private RelativeLayout mHeadSetView, mNicknameSetView, mSexSetView;
    private ImageView mUserHeadView;


    //返回码
    private final static int RESULT_FOR_CAPTURE = 0;
    /**
     * Request codes matched in onActivityResult; they only need to differ from one another, and
     * every picking route ends in RESULT_FOR_CROP_AFTER_CAPTURE.
     */
    private final static int RESULT_FOR_CROP_AFTER_CAPTURE = 4;
    private final static int RESULT_FOR_GALLERY = 2;
    private final static int RESULT_FOR_SMCAMERA = 3;


    /**
     * Overwritten from the stored "user_sex" in onResume with default 0, so a missing value is
     * shown as female, as is any value other than 1.
     */
    private int mnSex = 1;//1 男 2 女
    private int userId;//保存在本地的id

    private String mNickName;

    /**
     * Replaced with a "yyyy_MM_dd_HH_mm_ss.png" style name each time the camera or gallery is
     * opened.
     */
    private String mCurrHeadViewFileName = "xxx.png";

    public PersonInfoFragment() {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.fragment_person_info, null);
        initTitleViews(convertView);
        return convertView;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initFindViewById(View convertView) {
        setTitleText("个人信息");

        mNicknameView = convertView.findViewById(R.id.nickname_content);
        mIdView = convertView.findViewById(R.id.bookwayid_content);
        mSexView = convertView.findViewById(R.id.gender_content);
        mHeadSetView = convertView.findViewById(R.id.head_wrap);
        mUserHeadView = convertView.findViewById(R.id.user_image);
        mNicknameSetView = convertView.findViewById(R.id.nickname_wrap);
        mSexSetView = convertView.findViewById(R.id.gender_wrap);

        mHeadSetView.setOnClickListener(this);
        mNicknameSetView.setOnClickListener(this);
        mSexSetView.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded on every resume, so values saved by SetPersonInfoFragment or by a finished
        // avatar upload appear when the user comes back here.
        userId = (int) SPUtils.get(getActivity(), "user_uid", 0);
        mNickName= (String) SPUtils.get(getActivity(),"user_nickname","");
        mnSex = (int) SPUtils.get(getActivity(), "user_sex", 0);
        String headPic = (String) SPUtils.get(getActivity(), "user_userIcon", "");

        mNicknameView.setText(mNickName);
        mIdView.setText(userId + "");

        if (mnSex == 1) {
            mSexView.setText("男");
        } else {
            mSexView.setText("女");
        }

        // An empty stored icon URL falls back to the bundled default header drawable.
        if (headPic.isEmpty()) {
            ImageLoad.load(getActivity(), mUserHeadView, R.drawable.icon_header);
        } else {
            ImageLoad.loadAvatar(getActivity(), mUserHeadView, headPic, 0);
        }
    }

    @Override
    protected void onLeftBackward() {
        super.onLeftBackward();
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A new Intent and Bundle are built for each click; only the branches that start
        // AboutMeActivity fill them.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.fragment_setting_safe:
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_ACCOUNT_SAFE);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), AboutMeActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.head_wrap:
                // A fresh dialog is built on each tap: it is as wide as the screen, sits at the
                // bottom and is not closed by touching outside it.
                baseDialogFragment = null;
                baseDialogFragment = new BottomPictureDialog.Builder()
                        .setWidth(ScreenUtil.getScreenWidth(getActivity()))
                        .setCancelableOutside(false)
                        .setGravity(Gravity.BOTTOM)
                        .build()
                        .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                            @Override
                            public void result(Object object, BaseDialogFragment dialog) {
                                // The dialog reports 1 for camera and 2 for gallery; any other
                                // value only dismisses it.
                                int type = (int) object;
                                switch (type) {
                                    case 1:
                                        openCamera();
                                        break;
                                    case 2:
                                        openPhoto();
                                        break;
                                }

                                dialog.dismiss();
                            }
                        });
                if (baseDialogFragment != null)
                    baseDialogFragment.show(getFragmentManager(), "");
                break;
            case R.id.nickname_wrap:
                // SetPersonInfoFragment.initData reads these same "type", "name" and "sex" keys
                // from its arguments.
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_SET_PERSON_INFO);
                bundle.putInt("type", 1);
                bundle.putString("name", mNickName);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), AboutMeActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.gender_wrap:
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_SET_PERSON_INFO);
                bundle.putInt("type", 2);
                bundle.putInt("sex", mnSex);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), AboutMeActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void refreshNewestData() {

    }

    private BaseDialogFragment baseDialogFragment;//底部弹框

    /*打开照相机*/
    private void openCamera() {
        // On API 23 and above without camera permission, only the permission request is made; both
        // callbacks are empty, so the camera is not opened from here afterwards.
        boolean permission = checkPermissions(Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT >= 23 && !permission) {
            requestRuntimePermissions(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
                @Override
                public void granted() {
                }

                @Override
                public void denied(List<String> list) {
                }
            });
        } else {
            try {
                // Devices whose model name contains "SM-N9" use the in-app UseCameraActivity,
                // whose result comes back under RESULT_FOR_SMCAMERA with a file path extra.
                if (Build.MODEL.contains("SM-N9")) {
                    Intent intent = new Intent(getActivity(), UseCameraActivity.class);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    mCurrHeadViewFileName = sdf.format(new Date());
                    mCurrHeadViewFileName += ".png";
                    startActivityForResult(intent, RESULT_FOR_SMCAMERA);
                } else {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    String date = sdf.format(new Date());
                    mCurrHeadViewFileName = date + ".png";
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, date);
                    // A MediaStore entry is inserted first and passed as EXTRA_OUTPUT so the
                    // camera writes the picture there; photoUri is kept because the capture result
                    // may carry no data Uri.
                    photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                    startActivityForResult(captureIntent, RESULT_FOR_CAPTURE);
                }
            } catch (Exception e) {
            }
        }
    }

    /*打开相册*/
    private void openPhoto() {
        // Same permission gate as openCamera, but on WRITE_EXTERNAL_STORAGE.
        boolean permission = checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= 23 && !permission) {
            requestRuntimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void granted() {
                }

                @Override
                public void denied(List<String> list) {
                }
            });
        } else {
            try {
                // The picked image's Uri comes back as the result's data and is sent to the system
                // crop in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                mCurrHeadViewFileName = sdf.format(new Date());
                mCurrHeadViewFileName += ".png";
                intent.setType("image/*");
                startActivityForResult(intent, RESULT_FOR_GALLERY);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    private Uri photoUri = null;

    /*打开裁剪*/
    public static Intent getCropImageIntentByUri(Uri uri) {
        // System crop request: a 1:1 crop scaled to 300x300 with "return-data" true, so the
        // cropped Bitmap comes back in the result's "data" extra, which onActivityResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);//截图后的图像大小
        intent.putExtra("outputY", 300);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        return intent;
    }

    private Intent cropImageUriByTakePhoto(String path) {
        // Crops through the in-app CropImageActivity from a file path instead of a Uri, with the
        // same 1:1, 300x300 extras; its result is handled by the same crop-result case.
        Intent intent = new Intent(getActivity(), CropImageActivity.class);
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        return intent;
    }


    /**
     * Created lazily in getQiNiuToken on the first successful token, then reused for later
     * uploads.
     */
    private UploadManager uploadManager;//图片管理器
    /**
     * Cropped avatar from the latest crop result; it is compressed for upload and later shown in
     * mUserHeadView once the server confirms.
     */
    private Bitmap mBitmap;


    /**
     * 获取token值
     */
    private void getQiNiuToken() {
        // The token request runs on the io scheduler and is handled on the main thread; only
        // status success 0 with a non-empty token goes on to the upload, and any other response
        // ends the flow without a message.
        RestApi.getInstance()
                .provideHotApi()
                .requestToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<TokenBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<TokenBean> response) {
                        TokenBean bean = response.getBody();
                        int success = bean.getStatus().getSuccess();
                        if (success == 0) {
                            String qntoken = bean.getToken();
                            if (!TextUtils.isEmpty(qntoken)) {
                                if (uploadManager == null) {
                                    uploadManager = new UploadManager();
                                }

                                uploadUserIcon(qntoken);
                            }
                        }
                    }
                });

    }

    /**
     * 上传用户头像
     *
     * @param token 七牛token值
     */
    private void uploadUserIcon(String token) {
        final int uid = (int) SPUtils.get(getActivity(), "user_uid", 0);
        String key;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = sdf.format(new Date());
        // Nothing is uploaded if no cropped bitmap has been stored.
        if (mBitmap != null) {
            // Shrinks the JPEG until its size in whole KB is at most 50.
            byte[] bytes = this.Bitmap2Bytes(mBitmap, 50);
            // The key joins the fixed prefix, a yyyyMMddHHmmss stamp and a slash, then the uid
            // followed directly by a 32-character UUID; with uid 7 the last part reads "7" plus
            // the hex string.
            key = "qn/air/android/thirdlogin/" + date + "/" + uid + getUUID();
            // The final null passes no extra upload options.
            uploadManager.put(bytes, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // A failed upload (no answer) reports nothing. Otherwise the stored key is
                    // reported to the head API so the server can link it to this user.
                    if (response == null) {
                        return;
                    }
                    // The key the upload callback receives is the one sent to the server as
                    // "qnkey".
                    Map<String, Object> params = new HashMap<>();
                    params.put("qnkey", key);

                    RestApi.getInstance().fromHeadApi()
                            .uploadImage(HttpUtils.getRequestBody(params))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new HttpObserver<BaseResponse<UploadImageBean>>(getActivity()) {
                                @Override
                                public void success(BaseResponse<UploadImageBean> response) {
                                    UploadImageBean body = response.getBody();
                                    int success = body.getStatus().getSuccess();
                                    if (success == 0) {
                                        try {
                                            // The local bitmap is shown straight away, and the
                                            // server's icon URL is saved so that onResume loads it
                                            // from now on.
                                            mUserHeadView.setImageBitmap(mBitmap);
                                            SPUtils.put(getActivity(), "user_userIcon"
                                                    , body.getUser().getUs_ico());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        ToastUtil.showToast(getActivity(), "更新成功");
                                    }
                                }
                            });
                }
            }, null);
        }
    }

    /**
     * Encodes as JPEG at quality 100, then lowers the quality by 10 and re-encodes while the size
     * in whole KB (integer division) is above maxSizeKb; for example 52,100 bytes is 50 KB and
     * passes a limit of 50, while 53,000 bytes is 51 KB and triggers another pass.
     */
    public byte[] Bitmap2Bytes(Bitmap bitmap, int maxSizeKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > maxSizeKb) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        return baos.toByteArray();
    }

    public String getUUID() {
        // Removes the four hyphens from the 36-character UUID text by copying the groups at
        // offsets 0-8, 9-13, 14-18, 19-23 and 24 to the end, which gives 32 hex characters.
        String uuid = UUID.randomUUID().toString();
        StringBuilder sb = new StringBuilder();
        sb.append(uuid.substring(0, 8))
                .append(uuid.substring(9, 13))
                .append(uuid.substring(14, 18))
                .append(uuid.substring(19, 23))
                .append(uuid.substring(24));
        return sb.toString();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results end here; every other result code goes on to the request-code switch.
        if (resultCode == Activity.RESULT_CANCELED)
            return;
        switch (requestCode) {
            case RESULT_FOR_CAPTURE:
                // A Uri returned in the result is used first; otherwise the MediaStore entry
                // inserted in openCamera, where the camera was told to write, is used.
                Uri capturedImageUri = null;
                if (data != null && data.getData() != null) {
                    capturedImageUri = data.getData();
                }
                if (capturedImageUri == null && photoUri != null) {
                    capturedImageUri = photoUri;
                }
                final Intent intent = getCropImageIntentByUri(capturedImageUri);
                startActivityForResult(intent, RESULT_FOR_CROP_AFTER_CAPTURE);
                break;
            case RESULT_FOR_CROP_AFTER_CAPTURE:
                // Both crop routes return the Bitmap in the "data" extra; without it nothing is
                // uploaded.
                if (data != null && data.getParcelableExtra("data") != null) {
                    mBitmap = data.getParcelableExtra("data");

                    //此处调取七牛获取token值方法
                    getQiNiuToken();
                }
                break;
            case RESULT_FOR_GALLERY:
                // A gallery result with no data is ignored; otherwise the picked Uri goes to the
                // system crop.
                if (data == null)
                    return;
                startActivityForResult(getCropImageIntentByUri(data.getData()), RESULT_FOR_CROP_AFTER_CAPTURE);
                break;
            case RESULT_FOR_SMCAMERA:
                String sumsungPath;
                // UseCameraActivity returns the saved file's path under the "sumsungPath" extra.
                sumsungPath = data.getStringExtra("sumsungPath");
                startActivityForResult(cropImageUriByTakePhoto(sumsungPath), RESULT_FOR_CROP_AFTER_CAPTURE);
                break;
        }
    }


}
