package com.taltevo.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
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
        int dp = (int) getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout owner = new LinearLayout(this);
        owner.setGravity(Gravity.CENTER_VERTICAL);
        owner.setPadding(12 * dp, 8 * dp, 12 * dp, 8 * dp);
        CircleImageView avatar = new CircleImageView(this);
        owner.addView(avatar, 40 * dp, 40 * dp);
        TextView name = new TextView(this);
        name.setPadding(10 * dp, 0, 0, 0);
        owner.addView(name);
        owner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.start(VideoDetailActivity.this, intent.getIntExtra("mid", -1));
            }
        });
        root.addView(owner);
        VideoView video = new VideoView(this);
        int width = getResources().getDisplayMetrics().widthPixels;
        root.addView(video, width, width);
        TextView desc = new TextView(this);
        desc.setPadding(12 * dp, 8 * dp, 12 * dp, 8 * dp);
        desc.setText(intent.getStringExtra("desc"));
        root.addView(desc);
        setContentView(root);

        ImageHelper.showAvatarName(avatar, name, R.drawable.ic_default_avatar, intent.getIntExtra("mid", -1));
        video.setMediaController(new MediaController(this));
        String url = intent.getStringExtra("url");
        if (url != null) {
            video.setVideoURI(Uri.parse(url));
            video.start();
        }
    }
}
