/*
 * Background task that turns the captured photo into a size-limited JPEG file and a small Base64
 * preview, then reports to the loading activity's result callback on the main thread.
 * compressPhoto decodes the capture path and rotates the image by the degree ImageUtils reads. It
 * then lowers JPEG quality until the output fits PhotoSize kilobytes, writes it to the compressed
 * path, and encodes a 100x100 decode of that file. result is set only when every step succeeds,
 * and onPostExecute reports its presence as code 0 or code 1.
 */
package com.taltevo.android.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class PhotoCompressTask extends AsyncTask<Object,Object,Void> {
    private String result;
    final PayecoPluginLoadingActivity activity;
	
    public PhotoCompressTask(PayecoPluginLoadingActivity activity) {
    	super();
    	this.activity = activity;
    }
    
	private Void compressPhoto() {
		// Limit in kilobytes; 500 stays if PhotoSize is missing or not a number.
		int size = 500;
        try {
        	size = Integer.parseInt(PluginConfig.getSetting("PhotoSize"));
        } catch (Exception ex) {
        }
        try {
        	int degree = ImageUtils.getRotationDegree(PhotoPaths.capturePath);
			Bitmap bitmap;
			// Build.VERSION.SDK is parsed as an integer: above 11 the decode target is 640x960,
			// otherwise 240x320.
			if (Integer.valueOf(Build.VERSION.SDK).intValue() > 11) {
				bitmap = ImageUtils.decodeBitmap(PhotoPaths.capturePath, 640, 960);
			} else {
				bitmap = ImageUtils.decodeBitmap(PhotoPaths.capturePath, 240, 320);
			}
			Matrix m = new Matrix();  
		    m.postRotate(degree);
		    if(degree != 0){
		    	bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),  
		    			bitmap.getHeight(), m, true); 
		    }
		    File file = new File(PhotoPaths.compressedPath);
		    if(file.exists()){
		    	file.delete();
		    }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            int quality = 100;
            // The first pass repeats quality 100, then quality drops by 3 each time. After
            // compressing at 13, quality becomes 10 and the loop stops even if the output is still
            // too large, so 13 is the lowest quality ever used. For example, with a 500 KB limit
            // and 900 KB output, it retries at 100, 97, 94 and so on.
            while (outputStream.toByteArray().length / 1024 > size 
            		&& quality != 10) {
                outputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                quality -= 3;
            }
            outputStream.toByteArray();
            try {
                fileOutputStream.write(outputStream.toByteArray());  
            } finally {
                fileOutputStream.close();  
            }
            outputStream.close();
            // The full-size bitmap is released before the compressed file is decoded again for the
            // small preview.
            if (!bitmap.isRecycled()) {  
                bitmap.recycle();  
                System.gc();  
            }  
            Bitmap newBitmap = ImageUtils.decodeBitmap(PhotoPaths.compressedPath, 100, 100);
            result = ImageUtils.toBase64(newBitmap);
        } catch (Exception ex) {
        	Log.e("payeco", "压缩失败", ex);
        }
        return null;
	}
	
	@Override
    protected Void doInBackground(Object... params) {
        return compressPhoto();
    }
	
	@Override
    protected void onPostExecute(Void object) {
		// On success the callback gets code 0, the compressed file path and a data URI of the
		// preview; on any failure it gets code 1 with an error message and empty path and data.
		if (result != null) {
			String logo = "data:image/jpg;base64,"+result;
        	PayecoPluginLoadingActivity.getResultCallback(activity).onResult(
        			PayecoPluginLoadingActivity.getCallbackId(activity), 0, "", 
					PhotoPaths.compressedPath, logo);
		} else {
			PayecoPluginLoadingActivity.getResultCallback(activity).onResult(
					PayecoPluginLoadingActivity.getCallbackId(activity), 1, "拍照出错！", "", "");
		}
	}
}
