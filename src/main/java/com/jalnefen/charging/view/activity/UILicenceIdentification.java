/*
 * Walks the user through two-step vehicle-licence verification: photograph or pick the front and
 * back of the licence, crop each, upload it to object storage, run OCR on both, and then submit
 * the edited fields for review. Image selection passes through a chooser dialog, an optional
 * permission dialog, the camera or gallery, and a crop screen, with each hop reported back through
 * onActivityResult by request code. Upload completion comes back on the main thread as an EventBus
 * event, which records the remote URL for that side. The `step` field (0 = photos, 1 = details)
 * decides which panel updateUI shows. `mDriverInfo` is shared by the OCR callbacks, the text
 * watcher and the final submit.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalnefen.charging.dialog.PhotoChooseMenus;
import com.jalnefen.charging.dialog.PhotoOptionMenus;
import com.jalnefen.charging.http.Http;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.model.entity.CarIdentificationResult;
import com.jalnefen.charging.model.entity.DriverInfo;
import com.jalnefen.charging.model.entity.Me;
import com.jalnefen.charging.model.entity.UserCar;
import com.jalnefen.charging.model.entity.event.OnOSSFinish;
import com.jalnefen.charging.model.entity.event.OnOSSProgress;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.presenter.DriverOcrPresenter;
import com.jalnefen.charging.presenter.LicenseIdentifyPresenter;
import com.jalnefen.charging.presenter.view.DriverOcrView;
import com.jalnefen.charging.presenter.view.LicenseIdentifyView;
import com.jalnefen.charging.utils.ToastUtils;
import com.jalnefen.charging.utils.Util;
import com.jalnefen.charging.view.custom.CommonEditInput;
import com.bumptech.glide.Glide;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance is the listener for clicks, the photo chooser, text edits, both presenters and the
 * permission dialog, so every callback reads and writes the same fields.
 */
public class UILicenceIdentification extends BaseActivity implements View.OnClickListener, PhotoChooseMenus.OnChooseListener, TextWatcher, DriverOcrView, LicenseIdentifyView, PermissionInformDlg.OnPermissionApplyListener {
    private ImageView iv_driver_face, iv_driver_back;
    private ImageView iv_driver_face_bg, iv_driver_back_bg;
    private TextView tv_driver_face, tv_driver_back;
    private TextView tv_upload_submit, tv_identification;
    private CommonEditInput et_car_number, et_car_vin, et_car_engine, et_car_register_date;

    private View v_line_1; //车辆认证第二步分隔线
    private ImageView iv_info_submit;   // 车辆认证第二布图标
    private TextView tv_info_submit;    // 车辆认证第二步文字

    private TextView tv_title;          // 标题

    private LinearLayout ll_identification_photo;   // 车辆认证第一步
    private LinearLayout ll_identification_info_submit; // 车辆认证第二步

    /**
     * Car passed in by the caller under CAR_INFO; its plate is compared with the entered plate at
     * submit, and its colour type is copied into the submission.
     */
    private UserCar userCar;

    public static final String CAR_INFO = "carInfo";

    /**
     * Only the four crop-flow codes for each side and the two crop codes get a branch in
     * onActivityResult; REQUEST_PHOTO_CODE and REQUEST_CAPTURE_CODE have no branch, so a result
     * under them is dropped.
     */
    public static final int REQUEST_PHOTO_CODE = 21031;//相册选取的requestCode
    public static final int REQUEST_CAPTURE_CODE = 21032;//拍照的requestCode
    public static final int REQUEST_PHOTO_CROP_CODE = 21033;//相册选取的requestCode
    public static final int REQUEST_CAPTURE_CROP_CODE = 21041;//拍照的requestCode

    public static final int REQUEST_BACK_PHOTO_CROP_CODE = 21040;//相册选取的requestCode
    public static final int REQUEST_BACK_CAPTURE_CROP_CODE = 21042;//拍照的requestCode

    public static final int REQUEST_CROP_CODE = 21043;//图片裁剪
    public static final int REQUEST_BACK_CROP_CODE = 21044;//反面图片裁剪

    /**
     * Content Uri handed to the camera as its output target; capturePath holds the same file as a
     * path, because the camera returns no data Intent to read it from.
     */
    private Uri tempUri = null;
    private String capturePath = null;//拍照原图路径

    /**
     * Assigned nowhere else in this class, so the camera and album launchers pick the
     * side-specific crop request codes.
     */
    private boolean isCrop = true;//是否需要裁剪

    /**
     * Remote image URLs for the front and back, set only by onOSSFinish after a successful upload;
     * the submit button refuses to move on while either is empty.
     */
    private String url, urlBack;

    /**
     * Local paths returned by the crop screen; they are set before the upload starts, so a
     * non-empty path with an empty URL means the upload is still running or has failed.
     */
    private String cropResultPath;      // 裁剪后的正面图片
    private String cropBackResultPath;      // 裁剪后的反面图片

    /**
     * 0 shows the photo panel and 1 shows the details panel; onClick and updateUI are the only
     * places that read or change it.
     */
    private int step = 0;//步骤

    private LicenseIdentifyPresenter licenseIdentifyPresenter;

    private DriverOcrPresenter driverOcrPresenter;

    /**
     * Created eagerly, so the null check in DriverOcrSuccess does not fire unless something else
     * clears it; OCR results and typed text both write into this one object.
     */
    private DriverInfo mDriverInfo = new DriverInfo();  // 行驶证数据

    /**
     * Handle of the most recent upload; a second upload replaces it, so it never refers to both
     * sides at once.
     */
    private OSSAsyncTask task;

    /**
     * Side (0 front, 1 back) chosen in the dialog, kept so a deferred permission grant can still
     * start the right camera or album flow; it stays -1 until the first choice.
     */
    private int index = -1;

    /**
     * Reads the car before building the UI; if it is missing, a toast is shown and finish() is
     * requested.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_licence_identification);

        // Needs UserCar to be Serializable, because the caller puts it into the Intent as an
        // extra.
        userCar = (UserCar) getIntent().getSerializableExtra(CAR_INFO);

        if (userCar == null){
            ToastUtils.showToast(UILicenceIdentification.this,"数据异常");

            UILicenceIdentification.this.finish();
        }

        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds views, sets every tap target on both licence sides, and attaches this activity as the
     * watcher for all four inputs. It draws step 0 and then creates the presenters, which later
     * report back through the DriverOcrView and LicenseIdentifyView callbacks.
     */
    protected void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("车辆认证");
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        // 车辆认证第二步界面初始化
        v_line_1 = findViewById(R.id.v_line_1);
        iv_info_submit = (ImageView) findViewById(R.id.iv_info_submit);
        tv_info_submit = (TextView) findViewById(R.id.tv_info_submit);

        ll_identification_photo = (LinearLayout) findViewById(R.id.ll_identification_photo);
        ll_identification_info_submit = (LinearLayout) findViewById(R.id.ll_identification_info_submit);

        // 车辆认证第一步照片上传
        iv_driver_face_bg = (ImageView) findViewById(R.id.iv_driver_face_bg);
        iv_driver_face_bg.setOnClickListener(this);

        iv_driver_back_bg = (ImageView) findViewById(R.id.iv_driver_back_bg);
        iv_driver_back_bg.setOnClickListener(this);

        iv_driver_face = (ImageView) findViewById(R.id.iv_driver_face);
        iv_driver_back = (ImageView) findViewById(R.id.iv_driver_back);
        tv_driver_face = (TextView) findViewById(R.id.tv_driver_face);
        tv_driver_back = (TextView) findViewById(R.id.tv_driver_back);

        iv_driver_face.setOnClickListener(this);
        iv_driver_back.setOnClickListener(this);

        tv_driver_face.setOnClickListener(this);
        tv_driver_back.setOnClickListener(this);

        // 上传按钮
        tv_upload_submit = (TextView) findViewById(R.id.tv_upload_submit);
        tv_upload_submit.setOnClickListener(this);

        // 车辆认证第二步文字输入框
        et_car_number = (CommonEditInput) findViewById(R.id.et_car_number);
        et_car_vin = (CommonEditInput) findViewById(R.id.et_car_vin);
        et_car_engine = (CommonEditInput) findViewById(R.id.et_car_engine);
        et_car_register_date = (CommonEditInput) findViewById(R.id.et_car_register_date);

        // A single watcher serves all four inputs, so afterTextChanged cannot tell which field
        // changed and re-checks all of them.
        et_car_number.addTextChangedListener(this);
        et_car_vin.addTextChangedListener(this);
        et_car_engine.addTextChangedListener(this);
        et_car_register_date.addTextChangedListener(this);

        tv_identification = (TextView) findViewById(R.id.tv_identification);
        tv_identification.setOnClickListener(this);

        updateUI(step);

        driverOcrPresenter = new DriverOcrPresenter(this, this);
        licenseIdentifyPresenter = new LicenseIdentifyPresenter(this, this);
    }

    /**
     * Routes each returned request code to the next stage. Album and camera results open the crop
     * screen for the matching side (0 or 1). Crop results show a preview and start the upload.
     * Each branch returns right away, so at most one branch runs per result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //相册选择并剪裁
        if (requestCode == REQUEST_PHOTO_CROP_CODE) {
            if (resultCode != RESULT_OK) return;
            LogUtils.e("REQUEST_PHOTO_CROP_CODE back ok");

            // A gallery result carries the picked image as a Uri, so the crop screen gets a Uri
            // with a null path.
            Uri sourceUri = data.getData();

            if (sourceUri != null) {
                showDriverCrop(null, sourceUri,0);
            } else {
                LogUtils.e("REQUEST_PHOTO_CROP_CODE back uri null");
            }
            return;
        }
        //拍照并剪裁
        if (requestCode == REQUEST_CAPTURE_CROP_CODE) {
            if (resultCode == RESULT_OK) {
                LogUtils.e("REQUEST_CAPTURE_CROP_CODE back ok");
                // The camera only signals success, so the path saved in onCameraAction is what
                // gets passed on; the Uri argument is null.
                showDriverCrop(capturePath, null,0);
            }

            return;
        }


        //相册选择并剪裁
        if (requestCode == REQUEST_BACK_PHOTO_CROP_CODE) {
            if (resultCode != RESULT_OK) return;
            LogUtils.e("REQUEST_BACK_PHOTO_CROP_CODE back ok");

            Uri sourceUri = data.getData();

            if (sourceUri != null) {
                showDriverCrop(null, sourceUri,1);
            } else {
                LogUtils.e("REQUEST_BACK_PHOTO_CROP_CODE back uri null");
            }
            return;
        }
        //拍照并剪裁
        if (requestCode == REQUEST_BACK_CAPTURE_CROP_CODE) {
            if (resultCode == RESULT_OK) {
                LogUtils.e("REQUEST_BACK_CAPTURE_CROP_CODE back ok");
                showDriverCrop(capturePath, null,1);
            }

            return;
        }

        // The crop screen returns its output file under the same IMAGE_PATH key that
        // showDriverCrop used to send the input path.
        if (requestCode == REQUEST_CROP_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                cropResultPath = data.getStringExtra("IMAGE_PATH");

                Uri uri = PhotoOptionMenus.getUriForFile(UILicenceIdentification.this, new File(cropResultPath));
                LogUtils.d("剪切后保存路径："+cropResultPath);
                iv_driver_face_bg.setImageURI(uri);

                // The object key comes from the last path segment, e.g. "/x/y/crop_1.png" becomes
                // "crop_1.png", so two crops with the same file name map to the same remote
                // object.
                uploadPic(getFileName(cropResultPath), cropResultPath,0);
            }
            return;
        }

        // Back-side twin of the branch above: it fills cropBackResultPath, previews in
        // iv_driver_back_bg, and uploads with index 1.
        if (requestCode == REQUEST_BACK_CROP_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                cropBackResultPath = data.getStringExtra("IMAGE_PATH");

                Uri uri = PhotoOptionMenus.getUriForFile(UILicenceIdentification.this, new File(cropBackResultPath));
                LogUtils.d("剪切后保存路径："+cropBackResultPath);
                iv_driver_back_bg.setImageURI(uri);

                uploadPic(getFileName(cropBackResultPath), cropBackResultPath,1);
            }
            return;
        }
    }

    /**
     * Returns the part after the last '/'; "/a/b/c.png" gives "c.png", "c.png" gives null, and
     * "/a/" gives the empty string.
     */
    public String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        if (start != -1) {
            return pathandname.substring(start + 1, pathandname.length());
        } else {
            return null;
        }
    }

    /**
     * The three front views all open the chooser for side 0, and the three back views for side 1.
     * The two buttons advance the steps, and the return arrow walks back one step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_driver_face:
            case R.id.iv_driver_face:
            case R.id.iv_driver_face_bg:
                choosePhotoType(0);
                break;

            case R.id.tv_driver_back:
            case R.id.iv_driver_back:
            case R.id.iv_driver_back_bg:
                choosePhotoType(1);
                break;

            // Checks run in order: front crop, back crop, front URL, back URL. A missing crop is
            // reported before an unfinished upload, and the first failing check stops the rest.
            case R.id.tv_upload_submit:

                if (TextUtils.isEmpty(cropResultPath)){
                    alert("行驶证正面照片不能为空",null);

                    return;
                }

                if (TextUtils.isEmpty(cropBackResultPath)){
                    alert("行驶证反面照片不能为空",null);

                    return;
                }

                if (TextUtils.isEmpty(url)) {
                    alert("行驶证正面照片未上传完成，请稍等", null);

                    return;
                }

                if (TextUtils.isEmpty(urlBack)) {
                    alert("行驶证反面照片未上传完成，请稍等", null);

                    return;
                }

                // The panel switches to step 1 before OCR starts, so the empty details form shows
                // until the results arrive.
                step = 1;
                updateUI(step);

                // Both OCR requests go out back to back with no ordering between their replies;
                // each reply is merged by side in DriverOcrSuccess.
                driverOcrPresenter.onDriverOCr(url, "face");

                driverOcrPresenter.onDriverOCr(urlBack, "back");

                break;

            // Validates the merged mDriverInfo rather than the text boxes. That matters because
            // afterTextChanged copies only non-empty text, so the object can hold OCR values the
            // user later cleared.
            case R.id.tv_identification:

                if (!Util.isCarNumber(mDriverInfo.getPlate_num())){
                    alert("请输入正确的车牌号", null);

                    return;
                }

                // A VIN must be exactly 17 characters; 16 or 18 both fail.
                if (TextUtils.isEmpty(mDriverInfo.getVin()) || mDriverInfo.getVin().length() != 17){
                    alert("请输入正确的车辆识别代号", null);

                    return;
                }

                if (TextUtils.isEmpty(mDriverInfo.getEngine_num())){
                    alert("请输入正确的发动机号码", null);

                    return;
                }

                // The registration date needs at least 8 characters, so a 7-character entry is
                // rejected; the format itself is not checked.
                if (TextUtils.isEmpty(mDriverInfo.getRegister_date()) || mDriverInfo.getRegister_date().length()<8){
                    alert("请输入正确的注册日期", null);

                    return;
                }

                // 提交认证信息
                mDriverInfo.setUserId(Me.info().id);
                mDriverInfo.setAccount(Me.info().account);
                mDriverInfo.setPhone(Me.info().phone);

                mDriverInfo.setIsColor(userCar.getColorType());

                // The audit status is decided here by an exact, case-sensitive string match of the
                // entered plate against the bound car's plate: "2" with a mismatch reason,
                // otherwise "1". The same status field is then read from the server result in
                // onLicenceIdentifySuccess.
                if (!mDriverInfo.getPlate_num().equals(userCar.getCarNumber())){
                    mDriverInfo.setAuditStatus("2");
                    mDriverInfo.setFailureReason("绑定的车牌与行驶证信息不符");
                }else{
                    mDriverInfo.setAuditStatus("1");
                    mDriverInfo.setFailureReason("绑定的车牌与行驶证信息相符");
                }

                licenseIdentifyPresenter.onLicenceIdentify(mDriverInfo);

                break;

            // Only the on-screen return arrow is handled here: from step 1 it goes back to the
            // photo panel, keeping the uploaded URLs and filled fields, and from step 0 it closes
            // the screen.
            case R.id.iv_app_return:

                if (step == 0) {
                    UILicenceIdentification.this.finish();
                } else if (step == 1) {
                    step = 0;
                    updateUI(step);
                }

                break;
        }
    }

    /*
        * 修改UI界面的显示
        * */
    private void updateUI(int selectedStep) {
        // Values other than 0 and 1 change nothing. Step 1 switches the second progress marker
        // (line, icon, text colour) to its active style and swaps which panel is visible.
        if (selectedStep == 0) {
            v_line_1.setBackgroundColor(getResources().getColor(R.color.line_color_1));

            iv_info_submit.setImageDrawable(getResources().getDrawable(R.mipmap.icon_info_submit));
            tv_info_submit.setTextColor(getResources().getColor(R.color.font_color_3));

            ll_identification_photo.setVisibility(View.VISIBLE);
            ll_identification_info_submit.setVisibility(View.GONE);

        } else if (selectedStep == 1) {
            v_line_1.setBackgroundColor(getResources().getColor(R.color.line_color_2));

            iv_info_submit.setImageDrawable(getResources().getDrawable(R.mipmap.icon_info_submited));
            tv_info_submit.setTextColor(getResources().getColor(R.color.font_color_4));

            ll_identification_photo.setVisibility(View.GONE);
            ll_identification_info_submit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The submit button is enabled only while all four trimmed inputs are non-empty. Each
     * non-empty trimmed value is then copied into mDriverInfo, and an empty one leaves the
     * previous value in place.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 检验第二步文本对内容填写是否符合要求，确定完成按钮是否高亮

        if (et_car_number.getText().toString().trim().length() > 0
                && et_car_vin.getText().toString().trim().length() > 0
                && et_car_engine.getText().toString().trim().length()>0
                && et_car_register_date.getText().toString().trim().length()>0){
            tv_identification.setEnabled(true);
        }else{
            tv_identification.setEnabled(false);
        }

        // Calls to setText from the OCR callback also land here, so OCR values reach mDriverInfo
        // in trimmed form as well.
        if (et_car_number.getText().toString().trim().length() > 0){
            mDriverInfo.setPlate_num(et_car_number.getText().toString().trim());
        }

        if (et_car_vin.getText().toString().trim().length()>0){
            mDriverInfo.setVin(et_car_vin.getText().toString().trim());
        }

        if (et_car_engine.getText().toString().trim().length()>0){
            mDriverInfo.setEngine_num(et_car_engine.getText().toString().trim());
        }

        if (et_car_register_date.getText().toString().trim().length()>0){
            mDriverInfo.setRegister_date(et_car_register_date.getText().toString().trim());
        }
    }

    /**
     * 上传
     *
     * @param imagePath
     */
    private void uploadPic(final String fileName, final String imagePath, final int index) {

        // Uploads the file under the "carloanUpload/" prefix using the shared OSS client. Progress
        // and the result are not handled here but posted as EventBus events, so the UI updates
        // happen in the subscribers on the main thread.
        LogUtils.d("imageName:" + fileName);
        LogUtils.d("imagePath:" + imagePath);

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest("demo-bucket", "carloanUpload/" + fileName, imagePath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            // Called by the SDK during the transfer; each call is re-posted as an OnOSSProgress
            // event, whose subscriber below does nothing with it.
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtils.d("PutObject" + " currentSize: " + currentSize + " totalSize: " + totalSize);

                EventBus.getDefault().post(new OnOSSProgress(currentSize, totalSize));
            }
        });

        // Creates the shared client on first use with the application context, so this activity
        // holds no reference to it.
        if (Http.mOss == null) {
            Http.initOss(getApplicationContext());
        }

        // asyncPutObject returns at once; the callbacks below run later on an SDK thread, which is
        // why results go through EventBus instead of touching views directly.
        task = Http.mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.d("getRequestId:" + result.getRequestId());
                LogUtils.d("PutObject:UploadSuccess");
                LogUtils.d("ETag:" + result.getETag());

                EventBus.getDefault().post(new OnOSSFinish(request, result, fileName,index));

                // The local crop file is deleted only after a successful upload; the path remains
                // in cropResultPath/cropBackResultPath, and that non-empty value is all the submit
                // check uses.
                delPic(imagePath);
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

                // The failure event carries a null file name, which onOSSFinish treats as failure
                // and answers with a toast; no side index is given, so neither URL is changed.
                EventBus.getDefault().post(new OnOSSFinish(null, null, null));
            }
        });
    }

    /**
     * 删除图片
     */
    private void delPic(String path) {
        // The boolean result of delete() is ignored, so a file that is missing or locked does not
        // cause an error.
        File file = new File(path);
        file.delete();
    }

    /**
     * 上传图片到阿里云回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOSSFinish(OnOSSFinish event) {
        // An empty file name marks a failed upload. Otherwise the public URL is built from a fixed
        // base plus the file name, stored for the side in the event's index, and loaded by Glide
        // over the local preview, and the placeholder icon for that side is hidden.
        if (!TextUtils.isEmpty(event.getFileName())) {
            String imgUrl = "http://demo-bucket.example/carloanUpload/" + event.getFileName();
            // An index other than 0 or 1 leaves both URLs untouched even when the upload
            // succeeded.
            if (event.getIndex()==0){
                url = imgUrl;
                Glide.with(this).load(url).into(iv_driver_face_bg);
                iv_driver_face.setVisibility(View.GONE);
            }else if (event.getIndex() == 1){
                urlBack = imgUrl;
                Glide.with(this).load(urlBack).into(iv_driver_back_bg);
                iv_driver_back.setVisibility(View.GONE);
            }

        } else {
            ToastUtils.showToast(this, "上传失败...");
        }
    }

    /**
     * 图片上传进度回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOSSProgress(OnOSSProgress event) {
    }

    /**
     * 选择图片的途径
     *
     * @param type
     */
    private void choosePhotoType(int type) {
        // The dialog gets the side (0/1) and reports back through PhotoTypeChoose with the chosen
        // source and side.
        PhotoChooseMenus typeFragment = new PhotoChooseMenus(this, type);
        typeFragment.setListener(this);
        typeFragment.getWindow().setGravity(Gravity.BOTTOM);
        // Sets the dialog window width to the stored screen width so the bottom sheet spans the
        // screen.
        typeFragment.getWindow().getAttributes().width = (int) MyApplication.screenWidth;
        typeFragment.show();
    }

    /**
     * Receives the permission codes posted by onPermission or onPermissionApply and continues the
     * action the user chose, using the side saved in `index`.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case PermissionManager.REQUEST_CAMERA_ONLY:
                if (index == 0 || index==1) {
                    onCameraAction(index);
                }
                break;
            case PermissionManager.REQUEST_STORE:
                if (index == 0 || index==1) {
                    onAlbumAction(index);
                }

                break;
        }
    }

    /**
     * 裁剪图片
     */
    private void showDriverCrop(String capPath, Uri photoUri,int index) {
        // The crop screen takes either a file path extra (camera) or Intent data (album); the
        // unused one is null. The side picks which crop result code comes back, and any side other
        // than 0 or 1 starts nothing.
        Intent intent = new Intent(UILicenceIdentification.this, UIDriverImageCrop.class);

        intent.putExtra("IMAGE_PATH", capPath);

        intent.setData(photoUri);

        if (index == 0){
            startActivityForResult(intent, REQUEST_CROP_CODE);
        }else if (index == 1){
            startActivityForResult(intent, REQUEST_BACK_CROP_CODE);
        }

    }

    public static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context.getApplicationContext(), "com.jalnefen.charging.fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * type 0 is the camera and type 1 the album. If the permission is already granted the action
     * starts at once; otherwise the explanation dialog is shown and the flow resumes in handleMsg.
     */
    @Override
    public void PhotoTypeChoose(int type, int index) {
        // Saved before any permission prompt, because a deferred grant can only learn the side
        // from this field.
        this.index = index;
        switch (type) {
            case 0://拍照
                if (checkPermission(PermissionManager.CAMERA)) {
                    onCameraAction(index);
                } else {
                    showPermissionInformDlg(PermissionManager.REQUEST_CAMERA_ONLY);
                }
                break;
            case 1://选择图片
                if (checkPermission(PermissionManager.STORE)) {
                    onAlbumAction(index);
                } else {
                    showPermissionInformDlg(PermissionManager.REQUEST_STORE);
                }
                break;
        }
    }

    /**
     * On Lollipop and above, permissions are requested through the base activity. Below it, the
     * code is posted straight to the handler, so the action starts right away.
     */
    @Override
    public void onPermissionApply(int permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestMyPermissions(permission);
        } else {
            handler.sendEmptyMessage(permission);
        }
    }

    /**
     * Cannot be dismissed by back or outside taps, so the user has to go through the dialog's own
     * buttons to leave it.
     */
    private void showPermissionInformDlg(int permission) {
        PermissionInformDlg dlg = new PermissionInformDlg(UILicenceIdentification.this, permission);
        dlg.setListener(UILicenceIdentification.this);
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * After the base activity handles a permission result, the code is forwarded to handleMsg,
     * which starts the camera or album flow.
     */
    @Override
    protected void onPermission(int permission) {
        super.onPermission(permission);
        handler.sendEmptyMessage(permission);
    }

    /**
     * 启动相册
     */
    private final void onAlbumAction(int selectedStep) {
        // Opens a chooser for any openable image via ACTION_GET_CONTENT; the result arrives as a
        // Uri in onActivityResult.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // With cropping on, side 0 uses REQUEST_PHOTO_CROP_CODE and side 1
        // REQUEST_BACK_PHOTO_CROP_CODE; any other side keeps REQUEST_PHOTO_CODE.
        int requestCode = REQUEST_PHOTO_CODE;
        if (isCrop) {

            if (selectedStep == 0){
                requestCode = REQUEST_PHOTO_CROP_CODE;
            }else if (selectedStep == 1){
                requestCode = REQUEST_BACK_PHOTO_CROP_CODE;
            }

        }

        startActivityForResult(Intent.createChooser(intent, "行驶证图片"), requestCode);
    }

    /**
     * Fixed file name used only when onCameraAction gets side -1; other sides get a timestamped
     * name.
     */
    public final static String TEMP_PHOTO_NAME = "temp_capture_photo.png";

    /**
     * 启动相机
     */
    private final void onCameraAction(int selectedStep) {
        // Clearing the path first means a failed setup below cannot leave an older capture path in
        // place.
        capturePath = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(MyApplication.getInstance().getSDPath());

        if (!dir.exists()) {

            dir.mkdirs();
        }

        Util.log("dir:" + dir.getPath());
        File file = null;

        int requestCode = REQUEST_CAPTURE_CODE;

        // A timestamped name such as "temp_photo_<millis>.png" gives each side its own file, so
        // the back photo does not overwrite the front one.
        if (selectedStep == -1) {
            file = new File(dir, TEMP_PHOTO_NAME);
        } else {
            file = new File(dir, "temp_photo_" + System.currentTimeMillis() + ".png");
        }

        if (isCrop) {

            if (selectedStep == 0){
                requestCode = REQUEST_CAPTURE_CROP_CODE;
            }else if (selectedStep == 1){
                requestCode = REQUEST_BACK_CAPTURE_CROP_CODE;
            }

        }
        // The Uri is handed to the camera, while the absolute path is kept for showDriverCrop once
        // the camera reports success.
        tempUri = getUriForFile(UILicenceIdentification.this, file);
        capturePath = file.getAbsolutePath();
        Util.log("路径" + capturePath);
        // getUriForFile throws rather than returning null for null input; this check only guards a
        // null result.
        if (tempUri == null) return;

        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Merges one side's OCR result into the shared mDriverInfo: the front gives identity and
     * registration fields, the back gives capacity and mass fields. Both sides write the plate
     * number and request id, so whichever reply comes last sets them.
     */
    @Override
    public void DriverOcrSuccess(DriverInfo driverInfo, String side) {

        // Adopts the first result object only when no object exists yet; after that, fields are
        // copied so the two sides combine.
        if (mDriverInfo == null) {
            mDriverInfo = driverInfo;
        }

        if (side.equals("face")) {

            mDriverInfo.setPlate_num(driverInfo.getPlate_num());
            mDriverInfo.setAddr(driverInfo.getAddr());
            mDriverInfo.setEngine_num(driverInfo.getEngine_num());
            mDriverInfo.setVin(driverInfo.getVin());

            mDriverInfo.setVehicle_type(driverInfo.getVehicle_type());
            mDriverInfo.setOwner(driverInfo.getOwner());
            mDriverInfo.setUse_character(driverInfo.getUse_character());
            mDriverInfo.setModel(driverInfo.getModel());
            mDriverInfo.setRegister_date(driverInfo.getRegister_date());
            mDriverInfo.setIssue_date(driverInfo.getIssue_date());
            mDriverInfo.setRequest_id(driverInfo.getRequest_id());

            // Each setText runs afterTextChanged, which copies the trimmed values back and updates
            // the submit button's enabled state.
            et_car_number.setText(TextUtils.isEmpty(mDriverInfo.getPlate_num())?"":mDriverInfo.getPlate_num());
            et_car_vin.setText(TextUtils.isEmpty(mDriverInfo.getVin())?"":mDriverInfo.getVin());
            et_car_engine.setText(TextUtils.isEmpty(mDriverInfo.getEngine_num())?"":mDriverInfo.getEngine_num());
            et_car_register_date.setText(TextUtils.isEmpty(mDriverInfo.getRegister_date())?"":mDriverInfo.getRegister_date());

        } else if (side.equals("back")) {

            // A back-side plate value overwrites the front one and the plate field, even if it is
            // empty.
            mDriverInfo.setPlate_num(driverInfo.getPlate_num());
            mDriverInfo.setAppproved_passenger_capacity(driverInfo.getAppproved_passenger_capacity());
            mDriverInfo.setApproved_load(driverInfo.getApproved_load());
            mDriverInfo.setFile_no(driverInfo.getFile_no());
            mDriverInfo.setGross_mass(driverInfo.getGross_mass());
            mDriverInfo.setInspection_record(driverInfo.getInspection_record());
            mDriverInfo.setOverall_dimension(driverInfo.getOverall_dimension());
            mDriverInfo.setTraction_mass(driverInfo.getTraction_mass());
            mDriverInfo.setUnladen_mass(driverInfo.getUnladen_mass());
            mDriverInfo.setRequest_id(driverInfo.getRequest_id());

            et_car_number.setText(TextUtils.isEmpty(mDriverInfo.getPlate_num())?"":mDriverInfo.getPlate_num());
        }

    }

    /**
     * The same alert is shown for either side, and the side and server message are ignored, so one
     * failed side can show an alert while the other side still fills the form.
     */
    @Override
    public void DriverOcrFail(String side, String msg) {
        alert("行驶证识别异常",null);
    }

    /**
     * A null result shows nothing. Audit status "1" shows a success dialog whose button returns
     * RESULT_OK to the caller and closes the screen. Any other status shows the failure reason
     * inside a format string and keeps the user on the details step.
     */
    @Override
    public void onLicenceIdentifySuccess(CarIdentificationResult carIdentificationResult) {

        if (carIdentificationResult != null ){

            if (!TextUtils.isEmpty(carIdentificationResult.getAuditStatus()) && carIdentificationResult.getAuditStatus().equals("1")){

                imgAlert(R.mipmap.icon_indent_success, getString(R.string.dialog_ok), getString(R.string.string_car_num_identification_success_msg), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent data = new Intent();
                        setResult(RESULT_OK,data);

                        UILicenceIdentification.this.finish();
                    }
                });

            }else{

                // An empty or null failure reason is swapped for "" so the format placeholder is
                // never filled with "null".
                String failedMsg = String.format(getString(R.string.string_car_num_identification_failed_msg),TextUtils.isEmpty(carIdentificationResult.getFailureReason())?"":carIdentificationResult.getFailureReason());

                imgAlert(R.mipmap.icon_indent_fail, getString(R.string.string_car_num_identification_failed_submit), failedMsg, null);
            }

        }

    }

    /**
     * An empty message produces no feedback, and the details step stays open so the user can
     * submit again.
     */
    @Override
    public void onLicenceIdentifyFail(int code, String msg) {
        if (!TextUtils.isEmpty(msg)){
            alert(msg,null);
        }
    }

}
