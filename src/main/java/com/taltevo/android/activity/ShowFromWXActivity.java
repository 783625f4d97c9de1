/*
 * Shows a message passed from WeChat in an alert dialog. The title and text come from the
 * launching Intent's extras, and a thumbnail is decoded into an ImageView only when the byte array
 * is present and not empty.
 */
package com.taltevo.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.taltevo.android.R;

public class ShowFromWXActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_from_wx);
		
		showWeixinMessage();
	}
	
	private void showWeixinMessage() {
		String messageTitle = getIntent().getStringExtra("showmsg_title");
		String messageContent = getIntent().getStringExtra("showmsg_message");
		byte[] messageImage = getIntent().getByteArrayExtra("showmsg_thumb_data");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(messageTitle);
		builder.setMessage(messageContent);
		// A null or zero-length thumbnail leaves the dialog as text only.
		if (messageImage != null && messageImage.length > 0) {			
			ImageView imageView = new ImageView(this);
			Bitmap bitmap = BitmapFactory.decodeByteArray(messageImage, 0, messageImage.length);
			imageView.setImageBitmap(bitmap);
			builder.setView(imageView);
		}
		builder.show();
	}
}
