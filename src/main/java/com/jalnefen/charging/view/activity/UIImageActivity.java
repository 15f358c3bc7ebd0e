/*
 * Shows one document given by a URL in the intent, either as a PDF or as a picture. When
 * IMAGE_TYPE is "1", the PdfView and a button that opens the URL in an external browser are shown.
 * Otherwise Glide loads a bitmap into the ImageView and keeps it, so a long press can save it to
 * the gallery. Access to the STORE permission runs through an informational dialog, then the
 * permission request or a direct message. When REQUEST_STORE reaches handleMsg, the PDF is loaded
 * again.
 */
package com.jalnefen.charging.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnefen.charging.R;
import com.jalnefen.charging.callback.OnDialogClickListener;
import com.jalnefen.charging.core.app.BaseActivity;
import com.jalnefen.charging.dialog.PermissionInformDlg;
import com.jalnefen.charging.model.entity.singleton.PermissionManager;
import com.jalnefen.charging.pdfview.PdfView;
import com.jalnefen.charging.utils.ImgUtils;
import com.jalnefen.charging.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class UIImageActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener,
PermissionInformDlg.OnPermissionApplyListener {
    /**
     * IMAGE_URL, IMAGE_TITLE and IMAGE_TYPE are the intent extra keys this screen reads. Only the
     * URL is required.
     */
    public static String IMAGE_URL="image_url";
    private ImageView iv_image;
    private TextView tv_title;
    private String title;
    private String image;
    private String imageType;
    /**
     * Stays null until Glide delivers the bitmap, and is never set in PDF mode.
     */
    private Bitmap imageBitmap;
    public static String IMAGE_TITLE="image_title";
    public static String IMAGE_TYPE="image_type";
    private PdfView pdfView;
    private TextView tv_save_bill_pic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ui_image);
        image=getIntent().getStringExtra(IMAGE_URL);
        title=getIntent().getStringExtra(IMAGE_TITLE);
        imageType=getIntent().getStringExtra(IMAGE_TYPE);
        // finish() does not end onCreate, so return here to skip initUI and the permission
        // check when the image is empty.
        if(TextUtils.isEmpty(image)){
            ToastUtils.showToast(this,"数据异常");
            finish();
            return;
        }
        initUI();

        // The permission dialog opens on start if the STORE permission is missing, without waiting
        // for a save attempt.
        if(!checkPermission(PermissionManager.STORE)){
            showPermissionInformDlg(PermissionManager.REQUEST_STORE);
        }

    }

    private void initUI() {
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        findViewById(R.id.iv_app_return).setOnClickListener(this);

        iv_image= (ImageView) findViewById(R.id.iv_image);
        iv_image.setOnLongClickListener(this);
        pdfView=(PdfView)findViewById(R.id.pdf_view);
        // On LOLLIPOP and above the PDF view loads the URL here whatever the type. For a picture,
        // that view is then hidden.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            pdfView.loadPdf(image);
        }
        tv_save_bill_pic= (TextView) findViewById(R.id.tv_save_bill_pic);
        tv_save_bill_pic.setOnClickListener(this);
        if(!TextUtils.isEmpty(imageType)&&imageType.equals("1")){
            pdfView.setVisibility(View.VISIBLE);
            tv_save_bill_pic.setVisibility(View.VISIBLE);
            iv_image.setVisibility(View.GONE);
        }else{
            pdfView.setVisibility(View.GONE);
            tv_save_bill_pic.setVisibility(View.GONE);
            iv_image.setVisibility(View.VISIBLE);
            // The image is shown and kept, so a long press can save it.
            Glide.with(this).asBitmap().load(image).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    imageBitmap = resource;
                    iv_image.setImageBitmap(resource);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_app_return:
                    finish();
                    break;
                case R.id.tv_save_bill_pic:
                    // Confirming the dialog hands the URL to whatever app handles ACTION_VIEW;
                    // cancelling does nothing.
                    interactiveDialog("提示", "将使用外部浏览器打开", "同意", "取消", new OnDialogClickListener() {
                        @Override
                        public void onOk() {
                          gotoOutLink();
                        }

                        @Override
                        public void onCancel() {
                            
                        }
                    });
                    break;
            }
    }

    private void gotoOutLink() {
        Uri uri = Uri.parse(image);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    @Override
    public boolean onLongClick(View v) {
            switch (v.getId()){
                case R.id.iv_image:
                    if(checkPermission(PermissionManager.STORE)) {
                        // Nothing happens if the bitmap has not arrived yet or the save fails. The
                        // alert appears only after a successful save.
                        if (imageBitmap != null && ImgUtils.saveImageToGallery(this, imageBitmap)) {
                            alert("保存成功", null);
                        }
                    }else{
                        showPermissionInformDlg(PermissionManager.REQUEST_STORE);
                    }
                    break;
            }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    private void showPermissionInformDlg(int requestCode) {
        // The dialog cannot be dismissed by back or by an outside touch, so the user must answer
        // it through its listener.
        PermissionInformDlg permissionInformDlg = new PermissionInformDlg(this,requestCode);
        permissionInformDlg.setListener(this);
        permissionInformDlg.setCancelable(false);
        permissionInformDlg.setCanceledOnTouchOutside(false);
        permissionInformDlg.show();
    }
    @Override
    protected void onPermission(int requestCode) {
        super.onPermission(requestCode);
        // The granted request code is forwarded as a message, so the follow-up work runs in
        // handleMsg.
        handler.sendEmptyMessage(requestCode);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);

        switch (msg.what){
            case PermissionManager.REQUEST_STORE:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    pdfView.loadPdf(image);
                }

                break;
        }
    }

    @Override
    public void onPermissionApply(int requestResult) {
        // On LOLLIPOP and above the runtime request goes through requestMyPermissions. On older
        // versions the code is posted straight to the handler, as if the request had been granted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            requestMyPermissions(requestResult);
        }else{
            handler.sendEmptyMessage(requestResult);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pdfView is null when onCreate finished early because the URL was empty, since initUI
        // never ran.
        if(pdfView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            pdfView.release();
        }

    }
}
