/*
 * Plays one challenge video from the stream URL, uploader mid and description that start puts in
 * the intent. onCreate sizes the player height to the screen width, shows the uploader's avatar
 * and name by mid, and starts playback only when a URL is present; tapping the owner row opens
 * that member's page.
 */
package com.taltevo.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.taltevo.android.R;
import com.taltevo.android.core.ImageHelper;
import com.taltevo.android.model.ChallengeVideoBean;
import com.taltevo.android.widget.CircleImageView;

/**
 * Plays one challenge video (square, with controls) under its uploader's avatar and name and
 * above its description; the avatar opens the uploader's page.
 */
public class VideoDetailActivity extends BaseAppCompatActivity {

    public static void start(Activity activity, ChallengeVideoBean video) {
        // The M3u8SRC1M link becomes the url extra; if it is null, the video stays unplayed.
        activity.startActivity(new Intent(activity, VideoDetailActivity.class)
                .putExtra("mid", video.getMid())
                .putExtra("url", video.getM3u8SRC1M())
                .putExtra("desc", video.getDescription()));
    }

    @Override
    boolean requiresLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        setContentView(R.layout.activity_video_detail);
        CircleImageView avatar = findViewById(R.id.iv_avatar);
        TextView name = findViewById(R.id.tv_nickname);
        findViewById(R.id.ll_owner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mid is read at click time and is -1 if the extra is absent.
                UserInfoActivity.start(VideoDetailActivity.this, intent.getIntExtra("mid", -1));
            }
        });
        VideoView video = findViewById(R.id.video_view);
        // Height in pixels equals the screen width, so the player is square when it spans the
        // screen.
        video.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        ((TextView) findViewById(R.id.tv_desc)).setText(intent.getStringExtra("desc"));

        ImageHelper.showAvatarName(avatar, name, R.drawable.ic_default_avatar, intent.getIntExtra("mid", -1));
        video.setMediaController(new MediaController(this));
        String url = intent.getStringExtra("url");
        // Without a URL the controller is still attached, but nothing plays.
        if (url != null) {
            video.setVideoURI(Uri.parse(url));
            video.start();
        }
    }
}
