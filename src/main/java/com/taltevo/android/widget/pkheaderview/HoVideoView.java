/*
 * Plays one of two paired videos, called red and blue, in a JCVideoPlayerStandard layout and lets
 * the user switch between them. setData stores both URL pairs, picks a side through setShowRed and
 * loads it through resetSource, which every switch reuses. switchToRed and switchToBlue start
 * playback when autoStart is set and report the side to the SwitchListener. After e() runs, a
 * Handler countdown shows 3, 2, 1, 0 and then toggles to the other video, unless a replay, a
 * switch or a detach cancels it first. The thumbnail of the side not playing is kept as
 * currentThumbView and is the tap target for switching.
 */
package com.taltevo.android.widget.pkheaderview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.Logger;
import com.taltevo.android.core.ImageHelper;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.AlertDialogBuilder;
import com.taltevo.android.core.MediaManager;
import com.taltevo.android.core.NetworkUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.Timer;
import java.util.TimerTask;

public class HoVideoView extends JCVideoPlayerStandard {

    private View replayLayout;
    private TextView switchTimeView;
    private ImageView redThumbView;
    private ImageView blueThumbView;
    private ImageView currentThumbView;// 当前缩略图

    private String redThumbUrl;
    private String redVideoUrl;
    private String blueThumbUrl;
    private String blueVideoUrl;
    private SwitchListener switchListener;
    private boolean showingRed = true;
    /**
     * Set by pauseForSwitch only when it paused running playback (h equal 2), so resumeIfPaused
     * resumes only what this view paused.
     */
    private boolean resumeOnShow = false;
    private boolean pendingSwitch = false;

    private boolean autoStart = true;
    /**
     * Next number to display; cancelCountdown and the end of each full countdown reset it to 3.
     */
    private int countdownSeconds = 3;
    private Handler countdownHandler = new Handler();
    // Counts down once per second, then switches to the other video
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            // Shows the value, then decrements it. Starting from 3 the ticks show 3, 2, 1, 0, and
            // after 0 the counter reaches -1, so the toggle fires on the fourth tick, about three
            // seconds after the first.
            switchTimeView.setText(String.format("%s", countdownSeconds--));
            if (countdownSeconds == -1) {
                // Reset before toggling so that the next countdown starts again from 3.
                countdownSeconds = 3;
                toggleVideo();
            } else {
                countdownHandler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    public HoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoVideoView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ho_layout_pkvideo;
    }

    /**
     * Cancels the countdown first, so a queued tick cannot toggle away from the side just chosen.
     * Both URLs are picked by showingRed, so setShowRed must run first. A null video URL reaches a
     * as an empty string, which startPlayback and onClick then reject.
     */
    private void resetSource() {
        cancelCountdown();
        pendingSwitch = false;
        String videoUrl = showingRed ? redVideoUrl : blueVideoUrl;
        String thumbUrl = showingRed ? redThumbUrl : blueThumbUrl;
        a(videoUrl == null ? "" : videoUrl,
                1, "");
        ImageHelper.displayImage(V, thumbUrl, R.drawable.shape_default_video);
    }

    private void switchToRed() {
        // The static E call runs before the side changes; switchToBlue mirrors this method step
        // for step.
        JCVideoPlayer.E();
        setShowRed(true);
        resetSource();
        if (autoStart) {
            a();
        }

        if (switchListener != null) {
            switchListener.onSwitch(showingRed, autoStart);
        }
    }

    private void switchToBlue() {
        JCVideoPlayer.E();
        setShowRed(false);
        resetSource();
        if (autoStart) {
            a();
        }

        if (switchListener != null) {
            switchListener.onSwitch(showingRed, autoStart);
        }
    }

    private void startCountdown() {
        // The first tick is posted at once; each later tick reposts itself one second apart.
        countdownHandler.post(countdownRunnable);
    }

    private void cancelCountdown() {
        countdownSeconds = 3;
        // Removing the callback drops any queued tick, so a cancelled countdown never toggles.
        countdownHandler.removeCallbacks(countdownRunnable);
    }

    /**
     * An empty j stops here with a toast. Otherwise the value of h decides the action: 0 or 7
     * calls u() and b(0), or b(1) when h is 7; 2 pauses the MediaPlayer; 5 resumes it; 6 calls
     * b(2) and u().
     */
    private void startPlayback() {
        if (TextUtils.isEmpty(j)) {
            UriHelper.showToast("视频地址为空");
            return;
        }
        if (h == 0 || h == 7) {
            // Addresses starting with "file" skip the Wi-Fi check. Once the h() dialog is
            // confirmed, d_3 is true and later calls skip the dialog as well.
            if (!j.startsWith("file") && !NetworkUtils.isWifi(getContext()) && !JCVideoPlayer.d_3) {
                h();
                return;
            } else {
                u();
                b(h != 7 ? 0 : 1);
                return;
            }
        } else if (h == 2) {
            b(3);
            MediaManager.getInstance().mediaPlayer.pause();
            setUiWitStateAndScreen(5);
        } else if (h == 5) {
            b(4);
            MediaManager.getInstance().mediaPlayer.start();
            setUiWitStateAndScreen(2);
        } else if (h == 6) {
            b(2);
            u();
        }
    }

    /**
     * Shows the thumbnail of the opposite side: while red plays, the blue thumbnail is visible and
     * becomes currentThumbView, and the reverse for blue. Both thumbnail views are dereferenced,
     * so a(Context) must have run first.
     */
    private void setShowRed(boolean showRed) {
        showingRed = showRed;
        if (showingRed) {
            currentThumbView = blueThumbView;
            redThumbView.setVisibility(View.INVISIBLE);
            blueThumbView.setVisibility(View.VISIBLE);
        } else {
            currentThumbView = redThumbView;
            redThumbView.setVisibility(View.VISIBLE);
            blueThumbView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void a(Context context) {
        super.a(context);

        // The other methods use these fields, so any of them that runs before this lookup would
        // fail on null.
        replayLayout = findViewById(R.id.rl_replay);
        switchTimeView = findViewById(R.id.tv_switch_time);
        redThumbView = findViewById(R.id.ic_red_thumb);
        blueThumbView = findViewById(R.id.ic_blue_thumb);

        findViewById(R.id.btn_replay).setOnClickListener(this);
        // Setting a null listener still marks the replay layout clickable, so taps on it are
        // consumed and do nothing, while btn_replay inside it still reaches onClick.
        replayLayout.setOnClickListener(null);
        redThumbView.setOnClickListener(this);
        blueThumbView.setOnClickListener(this);
        switchTimeView.setOnClickListener(this);
    }

    public void toggleVideo() {
        if (showingRed) {
            switchToBlue();
        } else {
            switchToRed();
        }
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void e() {
        super.e();

        // Shows the other side's thumbnail and the replay layout, then starts the countdown that
        // toggles sides unless the user replays first.
        currentThumbView.setVisibility(VISIBLE);
        replayLayout.setVisibility(View.VISIBLE);
        p.setVisibility(View.GONE);

        startCountdown();
    }

    @Override
    public void f() {
        // super.f() is not called. Because setAllControlsVisible is overridden, currentThumbView
        // also takes the INVISIBLE passed for the start button.
        setAllControlsVisible(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE,
                VISIBLE, INVISIBLE);
        replayLayout.setVisibility(View.GONE);
    }

    @Override
    public void g() {
        super.g();
        replayLayout.setVisibility(View.GONE);
    }

    public View getBlueThumb() {
        return blueThumbView;
    }

    @Override
    public void h() {
        // On confirm, a() runs and the static d_3 flag is set; startPlayback checks that flag, so
        // the dialog is not shown again.
        final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getContext(), "当前正在使用2G/3G/4G流量，继续使用可能会产生流量费用");
        dialogBuilder.setConfirmText("继续使用")
                .setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        a();
                        JCVideoPlayer.d_3 = true;
                    }
                })
                .show();
    }

    public boolean isPlaying() {
        return JCVideoPlayer.z();
    }

    /**
     * Mirrors the h == 5 branch of startPlayback, but runs only when resumeOnShow is set and a
     * MediaPlayer exists.
     */
    public void resumeIfPaused() {
        if (resumeOnShow && MediaManager.getInstance().mediaPlayer != null
                && h == 5) {
            b(4);
            MediaManager.getInstance().mediaPlayer.start();
            setUiWitStateAndScreen(2);
        }
    }

    public void pauseForSwitch() {
        cancelCountdown();
        replayLayout.setVisibility(View.GONE);

        if (MediaManager.getInstance().mediaPlayer != null) {
            // Records whether h was 2 before pausing, so resumeIfPaused can tell whether this view
            // paused the playback.
            resumeOnShow = h == 2;
            if (resumeOnShow) {
                b(3);
                MediaManager.getInstance().mediaPlayer.pause();
                setUiWitStateAndScreen(5);
            }
        }
    }

    public void releaseAll() {
        JCVideoPlayer.E();
    }

    protected ControlsHideTask hideTask;

    @Override
    public void m() {
        // The previous timer and task are cancelled first, so at most one hide task is pending;
        // the new one fires after 2500 ms.
        n();
        Q = new Timer();
        hideTask = new ControlsHideTask();
        Q.schedule(hideTask, 2500);
    }

    @Override
    public void n() {
        if (Q != null) {
            Q.cancel();
        }
        if (hideTask != null) {
            hideTask.cancel();
        }
    }

    public class ControlsHideTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread, so view changes are posted to the UI thread; when the
            // context is not an Activity, nothing is hidden. Skipped while h is 0, 7 or 6.
            if (h != 0 && h != 7
                    && h != 6) {
                if (getContext() == null) return;
                if (getContext() instanceof Activity)
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            x.setVisibility(View.INVISIBLE);
                            w.setVisibility(View.INVISIBLE);
                            S.setVisibility(View.VISIBLE);
                            p.setVisibility(View.INVISIBLE);
                            currentThumbView.setVisibility(INVISIBLE);
                        }
                    });
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click on start with an empty j is dropped before the base class sees it.
        if (id == R.id.start && TextUtils.isEmpty(j)) {
            return;
        }
        super.onClick(v);
        if (id == R.id.ic_red_thumb) {
            switchToRed();
        } else if (id == R.id.ic_blue_thumb) {
            switchToBlue();
        } else if (id == R.id.btn_replay) {
            // The countdown is cancelled first, so its pending toggle cannot switch away from the
            // restarted video.
            cancelCountdown();
            this.a();
            replayLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_switch_time) {
            toggleVideo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops queued ticks so the runnable does not touch this view after it is detached.
        cancelCountdown();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    Logger.debug("------->点击了屏幕:" + MotionEvent.ACTION_UP);
                    // Acts only while x is visible. With h equal 2 it pauses and shows p;
                    // otherwise it resumes if this view paused the playback, and hides p. The
                    // event still goes to super.onTouch in every case.
                    if (x.getVisibility() == View.VISIBLE) {
                        if (h == 2) {
                            pauseForSwitch();
                            p.setVisibility(View.VISIBLE);
                        } else {
                            resumeIfPaused();
                            p.setVisibility(GONE);
                        }
                    }
                    break;
            }
        }
        return super.onTouch(v, event);
    }

    @Override
    public void setAllControlsVisible(int topCon, int bottomCon, int startBtn,
                                      int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisible(topCon, bottomCon, startBtn, loadingPro,
                thumbImg, bottomPro, retryLayout);
        // Keeps the opposite-side thumbnail visible exactly when the start button is.
        currentThumbView.setVisibility(startBtn);
    }

    public void setData(String redThumb, String red, String blueThumb, String blue, boolean autoStart, boolean showRed) {
        // setShowRed runs before resetSource, which picks the URLs for the side it sets. The
        // listener learns the side whether or not playback starts, and both thumbnails receive
        // their images either way.
        setShowRed(showRed);

        this.redThumbUrl = redThumb;
        this.redVideoUrl = red;
        this.blueThumbUrl = blueThumb;
        this.blueVideoUrl = blue;

        resetSource();

        this.autoStart = autoStart;
        if (autoStart) {
            startPlayback();
        }

        if (switchListener != null) {
            switchListener.onSwitch(showingRed, this.autoStart);
        }

        ImageHelper.displayImage(redThumbView, redThumb, R.drawable.shape_default_video);
        ImageHelper.displayImage(blueThumbView, blueThumb, R.drawable.shape_default_video);
    }

    public void setOnSwitchVideoListener(SwitchListener listener) {
        this.switchListener = listener;
    }

    /**
     * Receives the side now selected and the autoStart value in force at the switch.
     */
    public interface SwitchListener {
        void onSwitch(boolean showRed, boolean autoPlay);
    }
}
