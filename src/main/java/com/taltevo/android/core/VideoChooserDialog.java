package com.taltevo.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Lets the user take a 15 s to 3 min video from the gallery (request 257) or from the videos
 * already uploaded, and reports the choice to its listener.
 */
public class VideoChooserDialog {
    public interface ChooserListener {
        void onVideoChosen(String path);

        void onMyVideosSelected();
    }

    private final Activity activity;
    private Fragment fragment;
    private ChooserListener listener;

    public VideoChooserDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ChooserListener listener) {
        this.listener = listener;
    }

    /** When set, the gallery result comes back to this fragment instead of the activity. */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("请选择15秒~3分钟的视频参与PK")
                .setItems(new String[]{"本地视频", "我的视频"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0)
                            pickLocalVideo();
                        else if (listener != null)
                            listener.onMyVideosSelected();
                    }
                }).show();
    }

    public void pickLocalVideo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (fragment != null)
            fragment.startActivityForResult(intent, 257);
        else
            activity.startActivityForResult(intent, 257);
    }

    /** Turns the picked content into a file path; the listener checks the length. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 257 && resultCode == Activity.RESULT_OK && data != null
                && data.getData() != null && listener != null) {
            Uri uri = UriHelper.resolveFileUri(activity, data.getData());
            listener.onVideoChosen(uri.getPath());
        }
    }
}
