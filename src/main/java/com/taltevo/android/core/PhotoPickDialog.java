/*
 * Lets the user take a photo with the camera or choose one from the gallery, optionally crop it to
 * 300 by 300, and reports the file path or an error to a listener. show names the files from the
 * current time. A button click starts the matching activity and dismisses the dialog. The host
 * activity must forward its onActivityResult here, where the request code moves the flow from
 * capture or pick, to crop, to the listener. cameraFile and photoPath carry state between these
 * steps.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.taltevo.android.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoPickDialog extends AlertDialog implements View.OnClickListener {

    /**
     * 选取图片操作监听
     */
    public interface PhotoPickListener {
        public void onPhotoSelected(String path);

        public void onPhotoError(String message);
    }

    private Activity activity;
    /**
     * Set in show in the pattern MM_dd_HH_mm_ss with a .png suffix; the camera and crop files both
     * use it with a prefix, so show must run before a button click.
     */
    private String fileName;
    /**
     * 是否可以调用系统裁剪
     */
    private boolean cropEnabled = true;
    private PhotoPickListener listener;
    /**
     * Camera output file: set by the camera button, cleared by the gallery button, and deleted
     * after a crop result.
     */
    File cameraFile;
    /**
     * Path the crop activity was told to write to; startCrop returns it before the crop has run.
     */
    String photoPath;

    public PhotoPickDialog(Activity context) {
        super(context);
        activity = context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped without telling the listener.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 21760: 拍照; 21761: 相册; 21762: 裁剪
        if (requestCode == 21760) {
            // The camera writes straight to cameraFile through EXTRA_OUTPUT, so nothing is read
            // from the result intent.
            if (cameraFile != null) {
                if (cropEnabled) {
                    photoPath = startCrop(activity, Uri.fromFile(cameraFile), 300, 300, 21762);
                } else if (listener != null) {
                    listener.onPhotoSelected(cameraFile.getAbsolutePath());
                }
            } else if (listener != null) {
                listener.onPhotoError("获取不到拍照信息");
            }
        } else if (requestCode == 21761) {
            // A null result intent is ignored without calling the listener.
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    if (listener != null) {
                        listener.onPhotoError("获取不到相册信息");
                    }
                    return;
                }
                if (cropEnabled) {
                    photoPath = startCrop(activity, uri, 300, 300, 21762);
                } else if (listener != null) {
                    // Without cropping, the content uri is turned into a file path by UriHelper.
                    listener.onPhotoSelected(UriHelper.resolveFileUri(activity, uri).getPath());
                }
            }
        } else if (requestCode == 21762) {
            // A set photoPath only shows that a crop was started; the file's existence is not
            // checked here.
            if (photoPath != null) {
                if (cameraFile != null) {
                    // The uncropped camera image is removed once the crop result arrives. Gallery
                    // picks leave cameraFile null, so their source stays untouched.
                    cameraFile.delete();
                }
                if (listener != null) {
                    listener.onPhotoSelected(photoPath);
                }
            } else if (listener != null) {
                listener.onPhotoError("裁剪图片失败了");
            }
        }
    }

    public void setListener(PhotoPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // Dismissal is skipped while the owning activity is finishing; a context that is not an
        // Activity dismisses as usual.
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                super.dismiss();
            }
        } else {
            super.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The cancel button also arrives here and matches neither branch, so it only dismisses.
        int i = view.getId();
        if (i == R.id.btn_camera) {
            // 打开照相
            Intent camera_inten = new Intent("android.media.action.IMAGE_CAPTURE");
            // Creates the image directory if needed, so the camera has somewhere to write.
            File imageFile = new File(StorageConfig.imageDir);
            if (!imageFile.exists()) {
                imageFile.mkdirs();
            }
            cameraFile = new File(imageFile, "camera_" + fileName);
            camera_inten.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            camera_inten.putExtra("return-data", false);
            camera_inten.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            activity.startActivityForResult(camera_inten, 21760);
        } else if (i == R.id.btn_picture) {
            // 打开相册
            cameraFile = null;
            // cameraFile was cleared above, so a later crop result cannot delete an earlier camera
            // image.
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            activity.startActivityForResult(intent, 21761);
        }
        // Results come back through onActivityResult, not through the dialog, so it can close
        // right away.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        adjustWidth();
    }

    @Override
    public void show() {
        // A new name on each show keeps sessions apart; two shows within the same second reuse the
        // name.
        SimpleDateFormat formatter = new SimpleDateFormat("MM_dd_HH_mm_ss", Locale.getDefault());
        fileName = formatter.format(new Date()) + ".png";
        super.show();
    }

    /**
     * 启动裁剪
     */
    private String startCrop(Activity activity, Uri photoUri, int width, int height, int requestCode) {
        File imageFile = new File(StorageConfig.imageDir);
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        File cropFile = new File(imageFile, "crop_" + fileName);
        // An old crop file with the same name is removed, so the crop output starts fresh.
        if (cropFile.exists()) {
            cropFile.delete();
        }
        Uri cropUri = Uri.fromFile(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(UriHelper.resolveFileUri(this.activity, photoUri), "image/*");
        intent.putExtra("crop", "true");
        // Asks for a 1:1 crop scaled to width by height; the only callers pass 300 by 300.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        // The cropped image goes to cropUri instead of coming back in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
        // Returns at once; the file exists only after the crop activity succeeds.
        return cropFile.getAbsolutePath();
    }

    private void initViews() {
        // initViews sets the content view, which is why onCreate calls adjustWidth after it.
        setContentView(R.layout.dialog_sure);
        Button cameraButton = findViewById(R.id.btn_camera);
        Button btn_picture = findViewById(R.id.btn_picture);
        cameraButton.setOnClickListener(this);
        btn_picture.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * 调整contentview宽度
     */
    private void adjustWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();

        // On a 1080-pixel-wide screen: 1080 * 3 / 5 = 648 pixels.
        int width = screenWidth * 3 / 5;
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
