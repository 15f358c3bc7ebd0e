/*
 * Menu that starts the system image picker or the camera and leaves the result to the host's
 * onActivityResult. Results go to the Fragment when one was given, otherwise to the owner
 * Activity, and the request code tells the host the source and whether crop mode was asked for.
 * The show overloads set isCrop, index or categoryId and clear capturePath; after a camera launch
 * the host reads getCapturePath or getTempUri. The static helpers build a shareable Uri for a file
 * and shrink a bitmap into a JPEG file under the app's SD path.
 */
package com.jalnefen.charging.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jalnefen.charging.R;
import com.jalnefen.charging.core.app.MyApplication;
import com.jalnefen.charging.log.LogUtils;
import com.jalnefen.charging.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照相菜单选择
 */
public class PhotoOptionMenus extends Dialog implements android.view.View.OnClickListener {
    public static final String TEMP_PHOTO_NAME="temp_capture_photo.png";


    /**
     * The host compares these in onActivityResult: album results come back as REQUEST_PHOTO_CODE,
     * or REQUEST_PHOTO_CROP_CODE with isCrop, and camera results as REQUEST_CAPTURE_CODE or
     * REQUEST_CAPTURE_CROP_CODE.
     */
    public static final int REQUEST_PHOTO_CODE=21031;
    public static final int REQUEST_CAPTURE_CODE=21032;

    public static final int REQUEST_PHOTO_CROP_CODE=21033;
    public static final int REQUEST_CAPTURE_CROP_CODE=21040;

    public static final int REQUEST_CROP_CODE=21041;
    public static final int REQUEST_PREVIEW_CODE=21042;
    public static final String TAG="PhotoOptionMenus";

    public interface ShowImageListener{
        public void showImage(String url);

    }

    private String imageUrl;
    private  Button show_picture;
    private View v_line;

    /**
     * Set by show(boolean, int). Any value other than -1 gives each capture its own time-stamped
     * file instead of the shared TEMP_PHOTO_NAME, which every such capture overwrites.
     */
    private int index =-1;
    private boolean isCrop;
    /**
     * When non-null, startActivityForResult goes through the fragment so its onActivityResult gets
     * the result; when null, the owner activity is used.
     */
    private Fragment fragment=null;
    private Uri tempUri=null;
    private String title;;
    private ShowImageListener listener;
    /**
     * Absolute path of the file the camera was told to write. It is set only after the camera
     * activity was started, and is null otherwise.
     */
    private String capturePath=null;

    private String categoryId;

    public PhotoOptionMenus(Activity context) {
        super(context, R.style.menusDialog);
        // Needed because the album and camera actions fall back to getOwnerActivity() when no
        // fragment is set.
        this.setOwnerActivity(context);
        fragment=null;
        title=context.getString(R.string.system_photo_title);
        init();
    }

    public PhotoOptionMenus(@NonNull Fragment fragment) {
        super(fragment.getActivity(), R.style.menusDialog);
        this.fragment=fragment;
        title=fragment.getString(R.string.system_photo_title);
        init();
    }

    /**
     * Throws NullPointerException for a null context or file. From Android N on, a FileProvider
     * content Uri is built, and its authority has to match the provider declared in the manifest;
     * older versions get a plain file Uri.
     */
    public  static Uri getUriForFile(Context context, File file){
        if(context==null || file==null)
            throw new NullPointerException();
        Uri uri =null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri= FileProvider.getUriForFile(context.getApplicationContext(), "com.jalnefen.charging.fileprovider", file);
        } else {
            uri= Uri.fromFile(file);
        }
        return  uri;
    }

    private void init() {
        setContentView(R.layout.ui_photo_option_menus);
        findViewById(R.id.root_view).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.open_album).setOnClickListener(this);
        findViewById(R.id.open_camera).setOnClickListener(this);
        show_picture = findViewById(R.id.show_picture);
        show_picture.setOnClickListener(this);
        v_line=findViewById(R.id.v_line);

        // The picture button and its divider line are shown or hidden together; the choice is made
        // once, when init runs from a constructor.
        if(TextUtils.isEmpty(imageUrl)){
            show_picture.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
        }else{
            show_picture.setVisibility(View.VISIBLE);
            v_line.setVisibility(View.VISIBLE);
        }
    }

    private final void onAlbumAction() {
        Intent intent = new Intent();
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for image content that can be opened as a
        // stream, shown through a chooser titled with the system_photo_title string.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(intent.CATEGORY_OPENABLE);
        int requestCode=REQUEST_PHOTO_CODE;
        if(isCrop){
            requestCode=REQUEST_PHOTO_CROP_CODE;
        }
        if (fragment != null) {
            fragment.startActivityForResult(Intent.createChooser(intent, title), requestCode);
        } else {
            getOwnerActivity().startActivityForResult(Intent.createChooser(intent, title), requestCode);
        }
    }

    private final void onCameraAction() {
	        // Cleared first so that, if the method returns early, getCapturePath reports null
	        // instead of the previous capture.
	        capturePath = null;
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File mediaStorageDir = new File(MyApplication.getInstance().getSDPath());
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        Util.log("dir:"+mediaStorageDir.getPath());

        File file;
        // With an index set, a name such as temp_photo_<current millis>.png keeps earlier captures
        // from being overwritten.
        if(index!=-1){
            file = new File(mediaStorageDir, "temp_photo_" + System.currentTimeMillis() + ".png");
        }else{
            file = new File(mediaStorageDir, TEMP_PHOTO_NAME);
        }

        tempUri = getUriForFile(getContext(), file);
        Util.log("路径" + capturePath);
        if (tempUri == null) {
            return;
        }

        int requestCode=REQUEST_CAPTURE_CODE;
        if (isCrop) {
            requestCode = REQUEST_CAPTURE_CROP_CODE;
        }
        // EXTRA_OUTPUT makes the camera save the full image to tempUri rather than returning only
        // a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            getOwnerActivity().startActivityForResult(intent, requestCode);
        }
        // Recorded after the launch. The camera app writes the file later, so the host reads it in
        // onActivityResult.
        capturePath = file.getAbsolutePath();
    }

    /**
     * Shrinks the bitmap with scalePic until its JPEG is at most max KB, then writes JPEG bytes at
     * quality 90 into a new upload_photo_<millis>.png file and returns that path. scalePic
     * recycles the passed bitmap, so the caller must not use it afterwards. On a write failure the
     * error is only logged and the path is still returned.
     */
    public static String pictureCompress(Context context, Bitmap bitmap, int max){
        String path =  MyApplication.getInstance().getSDPath() + "/upload_photo_"
                + System.currentTimeMillis() + ".png";
        File mediaStorageDir = new File(MyApplication.getInstance().getSDPath());
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap = scalePic(bitmap, 0.8f, max);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(baos.toByteArray());
            out.flush();
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    LogUtils.e(e1.getMessage());
                }
            }
        }
        return path;
    }
    /**
     * Same as the bitmap overload, except the source is first decoded from the file path.
     */
    public static String pictureCompress(Context context, String imgUrl, int max){
        String path =  MyApplication.getInstance().getSDPath() + "/upload_photo_"
                + System.currentTimeMillis() + ".png";

        File mediaStorageDir = new File(MyApplication.getInstance().getSDPath());
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha, which
        // halves the decoded bitmap's memory.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        Bitmap compressedBitmap = BitmapFactory.decodeFile(imgUrl, opts);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        compressedBitmap = scalePic(compressedBitmap, 0.8f, max);
        compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(baos.toByteArray());
            out.flush();
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
        } finally {
            if (compressedBitmap != null) {
                compressedBitmap.recycle();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    LogUtils.e(e1.getMessage());
                }
            }
        }
        return path;
    }
    /**
     *  递归缩小，直到JPEG体积不超过max
     * @param bmp
     * @param scale
     * @param max /KB
     * @return
     */
    public static Bitmap scalePic(final Bitmap bmp, float scale, int max) {
        // Each call scales the original bmp, not the previous result, and measures its JPEG size
        // at quality 90 in whole KB. Example: for 1000x800 with max 200, scale 0.8 gives 800x640;
        // if that is 300 KB, the next call tries 0.7, giving 700x560, and so on.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final int w = bmp.getWidth();
        final int h = bmp.getHeight();
        Bitmap b=Bitmap.createScaledBitmap(bmp,(int) (w * scale), (int) (h * scale), true);
        b.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        int history = baos.toByteArray().length / 1024;
        Util.log("缩小" + scale + "倍后的体积：" + history +"KB");
        // Stops when the size fits, or when one more step would make the width or height 0. For
        // example, with w of 5 at scale 0.2, 5 × 0.1 truncates to 0, so the oversized bitmap is
        // returned.
        if (history > max && (int) (w * (scale - 0.1f)) > 0 && (int) (h * (scale - 0.1f)) > 0) {
            b.recycle();
            return scalePic(bmp, scale - 0.1f, max);
        }
        // The source is recycled once a result is chosen, so only the returned bitmap stays
        // usable.
        bmp.recycle();
        return b;
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.open_album) {
            onAlbumAction();
        } else if (view.getId() == R.id.open_camera) {
            onCameraAction();
        } else if (view.getId() == R.id.show_picture) {
            if (null!=listener) {
                listener.showImage(imageUrl);
            }
        }
        // Every click closes the menu; root_view and cancel do nothing else.
        dismiss();
    }

    public String getCapturePath() {
        return capturePath;
    }

    public int getIndex() {
        return index;
    }

    public Uri getTempUri() {
        return tempUri;
    }

    public void show(boolean isCrop) {
        this.isCrop = isCrop;
        capturePath = null;
        super.show();
    }

    public void show(boolean isCrop,int index) {
        this.isCrop = isCrop;
        // Kept so the host can call getIndex in onActivityResult and know which slot the photo
        // belongs to.
        this.index = index;
        capturePath = null;
        super.show();
    }

    public String getCategoryId() {
        return categoryId;
    }



    public void show(boolean isCrop, String categoryId) {
        this.isCrop = isCrop;
        this.categoryId = categoryId;
        capturePath = null;
        super.show();
    }



    public ShowImageListener getListener() {
        return listener;
    }

    public void setListener(ShowImageListener listener) {
        this.listener = listener;
    }


}
