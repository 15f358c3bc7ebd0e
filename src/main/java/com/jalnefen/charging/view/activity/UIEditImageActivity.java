/*
 * Lets the user replace their profile avatar with an image picked through a system chooser or
 * taken with the camera. The image goes through a crop screen, the cropped file is uploaded to an
 * object storage bucket, and the resulting URL is saved to the user profile. Taps are gated by a
 * permission check; when permission is missing, the dialog and handler route the request code back
 * into handleMsg, which starts the same action. Upload callbacks post EventBus events, and
 * onOSSFinish then hands the new URL to the presenter, whose success callback closes the screen
 * with RESULT_OK. The task field is shared between uploadPic, finish and onDestroy so an upload
 * still running is cancelled when the screen goes away.
 */
package com.jalnefen.charging.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.dialog.PhotoOptionMenus;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.UserInfo;
import com.jalnefen.charging.model.entity.event.OnOSSFinish;
import com.jalnefen.charging.model.entity.event.OnOSSProgress;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.presenter.UpdateUserInfoPresenter;
import com.jalnefen.charging.presenter.view.UpdateUserInfoView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.utils.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UIEditImageActivity extends BaseActivity implements View.OnClickListener, UpdateUserInfoView
        , PermissionInformDlg.OnPermissionApplyListener {

    private View rootView;
    private TextView tv_title;
    private RelativeLayout rl_choose_album;
    private AVLoadingIndicatorView choose_album_loading_view;
    private TextView tv_choose_album;
    private RelativeLayout rl_photo;
    private AVLoadingIndicatorView photo_loading_view;
    private TextView tv_photo;

    private UpdateUserInfoPresenter updateUserInfoPresenter;

    /**
     * Handle of the most recent upload started by uploadPic; null until the first upload, then
     * checked in finish and onDestroy to cancel it if still running.
     */
    private OSSAsyncTask task;

    /**
     * Built in initUI and applied as default options to manager, so both the initial avatar load
     * and the post-upload load in onOSSFinish use the same circular placeholder styling.
     */
    private RequestOptions options;
    private RequestManager manager;
    private ImageView profile_avatar;
    private String url;

    /**
     * The non-crop codes 21031 and 21032 are only chosen when isCrop is false; isCrop is never
     * reassigned here, so in practice only the crop variants are requested.
     */
    public static final int REQUEST_PHOTO_CODE = 21031;
    public static final int REQUEST_CAPTURE_CODE = 21032;
    public static final int REQUEST_PHOTO_CROP_CODE = 21033;

    public static final int REQUEST_CAPTURE_CROP_CODE = 21040;
    public static final int REQUEST_CROP_CODE = 21041;
    public static final int REQUEST_PREVIEW_CODE = 21042;

    //临时照片名字
    public static final String TEMP_PHOTO_NAME = "temp_capture_photo.png";

    /**
     * Uri handed to the camera as EXTRA_OUTPUT; it is a FileProvider content Uri or a plain file
     * Uri depending on the SDK level, see getUriForFile.
     */
    private Uri tempUri = null;
    /**
     * Absolute path of the file the camera writes to; read back when REQUEST_CAPTURE_CROP_CODE
     * returns and passed to the crop screen.
     */
    private String capturePath = null;
    private boolean isCrop = true;
    private String cropResultPath;//剪切之后的保存路径
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_edit_image);
        initUI();
    }

    @Override
    protected void onDestroy() {
        // Cancels an upload still in flight before the activity is torn down.
        if (task != null && !task.isCanceled()) {
            task.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initUI() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("个人头像");
        findViewById(R.id.iv_app_return).setOnClickListener(this);
        profile_avatar = findViewById(R.id.profile_avatar);
        rl_choose_album = findViewById(R.id.rl_choose_album);
        tv_choose_album = findViewById(R.id.tv_choose_album);
        tv_choose_album.setOnClickListener(this);
        choose_album_loading_view = findViewById(R.id.choose_album_loading_view);
        choose_album_loading_view.setIndicator("BallBeatIndicator");
        choose_album_loading_view.setIndicatorColor(getResources().getColor(R.color.app_color));
        choose_album_loading_view.hide();
        // state true with isOperation false leaves the album button enabled with its label and the
        // spinner hidden.
        btnState(true, false);

        rl_photo = findViewById(R.id.rl_photo);
        tv_photo = findViewById(R.id.tv_photo);
        tv_photo.setOnClickListener(this);
        photo_loading_view = findViewById(R.id.photo_loading_view);
        photo_loading_view.setIndicator("BallBeatIndicator");
        photo_loading_view.setIndicatorColor(getResources().getColor(R.color.app_color));
        photo_loading_view.hide();
        btnPhotoState(true, false);

        // Placeholder and error both fall back to the bundled avatar; sizeMultiplier 0.5 decodes
        // at half the target size and circleCrop gives the round avatar shape.
        options = new RequestOptions().placeholder(R.mipmap.user_avatar)
                .error(R.mipmap.user_avatar)
                .sizeMultiplier(0.5f)
                .centerCrop()
                .circleCrop()
                .dontAnimate();
        manager = Glide.with(this);
        manager.applyDefaultRequestOptions(options);
        RequestBuilder builder = null;
        // An empty avatar URL in the current user info falls back to the bundled default image.
        if (TextUtils.isEmpty(Me.info().avatar)) {
            builder = manager.load(R.mipmap.user_avatar);
        } else {
            String temp = Me.info().avatar;
            builder = manager.load(temp);
        }
        builder.into(profile_avatar);

        // The activity is passed as the view, so update results come back through
        // onUpdateUserInfoSuccess and onUpdateUserInfoFailed.
        updateUserInfoPresenter = new UpdateUserInfoPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        // Only assigned on the path where the permission is missing, then passed to the inform
        // dialog.
        int requestCode;
        switch (v.getId()) {
            // Both ids close the screen; finish also cancels any running upload.
            case R.id.tv_cancel:
            case R.id.iv_app_return:
                finish();
                break;
            case R.id.tv_choose_album:
                // With storage permission already granted the chooser opens at once; otherwise the
                // dialog is shown with REQUEST_STORE, and that code later returns through
                // handleMsg to open the chooser.
                if (checkPermission(PermissionManager.STORE)) {
                    onAlbumAction();
                    break;
                }
                requestCode = PermissionManager.REQUEST_STORE;
                showPermissionInformDlg(requestCode);
                break;
            case R.id.tv_photo:
                if (checkPermission(PermissionManager.CAMERA)) {
                    onCameraAction();
                    break;
                }
                requestCode = PermissionManager.REQUEST_CAMERA_ONLY;
                showPermissionInformDlg(requestCode);
                break;
        }
    }

    private void showPermissionInformDlg(int requestCode) {
        // The dialog cannot be dismissed by back or an outside touch, so the user must answer
        // through its own buttons, which call onPermissionApply on this activity.
        PermissionInformDlg informDlg = new PermissionInformDlg(UIEditImageActivity.this, requestCode);
        informDlg.setListener(UIEditImageActivity.this);
        informDlg.setCancelable(false);
        informDlg.setCanceledOnTouchOutside(false);
        informDlg.show();
    }

    /**
     * state true enables the button and hides the spinner; state false disables it, and
     * isOperation then chooses between spinner with empty label or the normal label with no
     * spinner.
     */
    private void btnState(boolean state, boolean isOperation) {
        if (state) {
            rl_choose_album.setEnabled(true);
            tv_choose_album.setEnabled(true);
            tv_choose_album.setText(getString(R.string.string_operation_choose_album));
            choose_album_loading_view.hide();
        } else {
            rl_choose_album.setEnabled(false);
            tv_choose_album.setEnabled(false);
            if (isOperation) {
                tv_choose_album.setText("");
                choose_album_loading_view.show();
            } else {
                tv_choose_album.setText(getString(R.string.string_operation_choose_album));
                choose_album_loading_view.hide();
            }
        }
    }

    private void btnPhotoState(boolean state, boolean isOperation) {
        if (state) {
            rl_photo.setEnabled(true);
            tv_photo.setEnabled(true);
            tv_photo.setText(getString(R.string.string_operation_photo));
            photo_loading_view.hide();
        } else {
            rl_photo.setEnabled(false);
            tv_photo.setEnabled(false);
            if (isOperation) {
                tv_photo.setText("");
                photo_loading_view.show();
            } else {
                tv_photo.setText(getString(R.string.string_operation_photo));
                photo_loading_view.hide();
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Receives the request codes posted by onPermission and onPermissionApply and runs the
        // action the user originally tapped.
        switch (msg.what) {
            case PermissionManager.REQUEST_STORE:
                onAlbumAction();
                break;
            case PermissionManager.REQUEST_CAMERA_ONLY:
                onCameraAction();
                break;
        }
    }

    /**
     * 点击相册按钮
     */
    private final void onAlbumAction() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // With isCrop true this is REQUEST_PHOTO_CROP_CODE, so onActivityResult sends the picked
        // image on to the crop screen.
        int REQUEST_CODE = isCrop ? REQUEST_PHOTO_CROP_CODE : REQUEST_PHOTO_CODE;
        startActivityForResult(Intent.createChooser(intent, "头像"), REQUEST_CODE);
    }

    /**
     * 点击拍摄按钮
     */
    private final void onCameraAction() {
        // Cleared first so an earlier capture path is not reused if this launch stops early.
        capturePath = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The directory is created so the camera app has somewhere to write the output file.
        File dir = new File(MyApplication.getInstance().getSDPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        LogUtils.d("dir:" + dir.getPath());
        // A fixed file name, so each capture overwrites the previous temporary photo.
        File fileT = new File(dir, TEMP_PHOTO_NAME);

        tempUri = getUriForFile(this, fileT);

        Util.log("路径" + capturePath);
        if (tempUri == null) {
            return;
        }
        int REQUEST_CODE = isCrop ? REQUEST_CAPTURE_CROP_CODE : REQUEST_CAPTURE_CODE;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        startActivityForResult(intent, REQUEST_CODE);
        // Set after launching; the camera result arrives later through onActivityResult, by which
        // time this path is available.
        capturePath = fileT.getAbsolutePath();
    }

    public static Uri getUriForFile(Context context, File file) {
        Uri imageUri = null;
        if (null == context || null == file) {
            throw new NullPointerException();
        }
        // From Android 7.0 a file Uri shared with another app raises FileUriExposedException, so a
        // content Uri from the app's FileProvider authority is used there; older versions use the
        // plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(context.getApplicationContext()
                    , "com.jalnefen.charging.fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }

        return imageUri;
    }

    /**
     * 展示剪切的界面
     */
    private void showCrop(String path, Uri data) {
        // Exactly one source is supplied: a file path for camera captures or a content Uri for
        // chooser picks, with the other left null.
        Intent cropIntent = new Intent(UIEditImageActivity.this, UIImageCrop.class);
        cropIntent.putExtra("IMAGE_PATH", path);
        cropIntent.setData(data);
        startActivityForResult(cropIntent, REQUEST_CROP_CODE);
    }

    @Override
    protected void onPermission(int requestCode) {
        super.onPermission(requestCode);
        // Posts the request code to the handler so handleMsg starts the matching album or camera
        // action.
        handler.sendEmptyMessage(requestCode);
    }

    @Override
    public void onPermissionApply(int requestCode) {
        // On SDK 21 and above the base class requests the runtime permission; below that the
        // action is started directly through the handler.
        if (Build.VERSION.SDK_INT >= 21) {
            requestMyPermissions(requestCode);
        } else {
            handler.sendEmptyMessage(requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PHOTO_CROP_CODE:
                if (resultCode == RESULT_OK) {
                    LogUtils.e("REQUEST_PHOTO_CROP_CODE back ok");
                    // The chooser returns the picked image as the intent's data Uri, which the
                    // crop screen receives with no path.
                    if (data.getData() != null) {
                        showCrop(null, data.getData());
                    } else {
                        LogUtils.e("REQUEST_PHOTO_CROP_CODE back uri null");
                    }
                }
                break;
            case REQUEST_CAPTURE_CROP_CODE:
                if (resultCode == RESULT_OK) {
                    // The camera wrote to capturePath through EXTRA_OUTPUT, so the returned intent
                    // is not read.
                    showCrop(capturePath, null);
                }
                break;

            case REQUEST_CROP_CODE://裁剪
                if (resultCode == RESULT_OK && null != data) {
                    //cropResultPath 是将要上传的路径
                    cropResultPath = data.getStringExtra("IMAGE_PATH");
                    // The crop screen returns the saved file path under IMAGE_PATH; it is shown
                    // right away as a local preview before the upload finishes.
                    Uri contentUri = PhotoOptionMenus.getUriForFile(UIEditImageActivity.this, new File(cropResultPath));
                    LogUtils.d("剪切后保存路径：" + cropResultPath);
                    profile_avatar.setImageURI(contentUri);

                    // The object key is built from the file name alone, so the same name is used
                    // later to form the public URL.
                    uploadPic(getFileName(cropResultPath), cropResultPath);
                }
                break;
        }
    }

    /**
     * Returns the text after the last slash, for example "/sdcard/app/crop_1.png" gives
     * "crop_1.png"; a path with no slash gives null.
     */
    public String getFileName(String pathandname) {

        int start = pathandname.lastIndexOf("/");
        if (start != -1) {
            return pathandname.substring(start + 1, pathandname.length());
        } else {
            return null;
        }
    }

    private void uploadPic(String imageName, String path) {
        LogUtils.d("imageName:" + imageName);
        LogUtils.d("imagePath:" + path);
        // Uploads the local file at path to the bucket under the key "carloanUpload/" plus the
        // file name.
        PutObjectRequest put = new PutObjectRequest("demo-bucket", "carloanUpload/" + imageName, path);


        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtils.d("PutObject currentSize: " + currentSize + " totalSize: " + totalSize);
                // Progress is published as an event; the onOSSProgress subscriber below currently
                // does nothing with it.
                EventBus.getDefault().post(new OnOSSProgress(currentSize, totalSize));
            }
        });

        // The shared storage client is created lazily the first time an upload needs it.
        if (Http.mOss == null) {
            Http.initOss(getApplicationContext());
        }
        // The completion callback only logs and posts events; the UI work happens in onOSSFinish,
        // which EventBus delivers on the main thread.
        task = Http.mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.d("getRequestId:" + result.getRequestId());
                LogUtils.d("PutObject:UploadSuccess");
                LogUtils.d("ETag:" + result.getETag());
                // The non-empty imageName in this event is what onOSSFinish treats as success.
                EventBus.getDefault().post(new OnOSSFinish(request, result, imageName));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    LogUtils.e("clientExcepion:" + clientExcepion.getMessage());
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtils.e("ErrorCode:" + serviceException.getErrorCode());
                    LogUtils.e("RequestId:" + serviceException.getRequestId());
                    LogUtils.e("HostId:" + serviceException.getHostId());
                    LogUtils.e("RawMessage:" + serviceException.getRawMessage());
                }
                // On any failure an event with a null file name is posted, which onOSSFinish turns
                // into a failure toast.
                EventBus.getDefault().post(new OnOSSFinish(null, null, null));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOSSProgress(OnOSSProgress obj) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOSSFinish(OnOSSFinish obj) {
        // The URL mirrors the upload key, so a file "a.png" becomes the bucket host followed by
        // "/carloanUpload/a.png".
        if (!TextUtils.isEmpty(obj.getFileName())) {
            String tempUrl = "http://demo-bucket.oss.example/carloanUpload/" + obj.getFileName();
            // The avatar is reloaded from the remote URL before the profile update is sent.
            manager.load(tempUrl).into(profile_avatar);
            UserInfo info = new UserInfo();
            info.setUserId(Me.info().id);
            info.setHeadUrl(tempUrl);
            info.setEditType("0");
            updateUserInfoPresenter.onUpdate(info);
        } else {
            ToastUtils.showToast(UIEditImageActivity.this, "上传失败...");
        }
    }

    @Override
    public void onUpdateUserInfoSuccess(UserInfo obj) {
        // RESULT_OK tells the calling screen that the avatar was changed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUpdateUserInfoFailed(int for_what, String msg) {
        ToastUtils.showToast(UIEditImageActivity.this, msg);
    }

    @Override
    public void finish() {
        // Cancels a running upload when the user leaves by either return control or after a
        // successful update; isCanceled guards against cancelling twice when onDestroy repeats the
        // check.
        if (task != null && !task.isCanceled()) {
            task.cancel();
        }
        super.finish();
    }
}
