/*
 * Records a square camera video in segments, lets the user delete the last segment, and exports
 * the joined clip. RecordToggleListener starts and stops recording on cameraView and keeps the
 * RecordSession it gets back. progressView, the back-box delete, refreshRecordState and ExportTask
 * all read that session. Progress callbacks drive the timer text and a blinking indicator, stop
 * recording at maxDurationMs and reveal the finish button past minDurationMs. The finish button
 * either stops recording with exportAfterStop set, so the stop callback comes back to it, or runs
 * ExportTask to join the segment files off the main thread and hand the path to videoPublisher.
 */
package com.taltevo.android.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.AlertDialogBuilder;
import com.taltevo.android.core.CameraSessionHub;
import com.taltevo.android.core.LoadingDialog;
import com.taltevo.android.core.MediaUtil;
import com.taltevo.android.core.RecordSession;
import com.taltevo.android.core.VideoPicker;

import java.io.File;
import java.util.ArrayList;

import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;
import org.wysaid.view.ProgressView;

public class MyCameraActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Recording bounds in milliseconds: past 15 s the finish button stays visible, and at 180 s
     * recording stops by itself and new starts are refused.
     */
    public int minDurationMs = 15000;
    public int maxDurationMs = 180000;

    private CheckBox cameraBackBox;
    private CameraRecordGLSurfaceView cameraView;
    private VideoPicker videoPublisher;

    private ProgressView progressView;
    private View backButton;

    /**
     * Set when the finish button is pressed mid-recording; the stop callback reads it to start the
     * export once the last segment is closed, then clears it.
     */
    private boolean exportAfterStop;

    private RecordSession recordSession;
    private CheckBox faceBox;
    private CheckBox flashBox;
    private RecordToggleListener recordToggle = new RecordToggleListener();
    private ImageView recordButton;
    private ImageView localButton;
    private TextView timeText;
    /**
     * Built on the first recording start and reused after that; it pulses the record button's
     * background alpha.
     */
    ValueAnimator pulseAnimator;

    private View recordingIndicator;
    private LoadingDialog loadingDialog;
    private View menuLayout;
    private TextView titleText;

    /**
     * Must run before bindListeners, because it assigns every view the listeners use; initCamera
     * is called here because it needs cameraView already found.
     */
    private void initViews() {
        setContentView(R.layout.activity_camera);

        recordingIndicator = findViewById(R.id.v_record_ing);
        backButton = findViewById(R.id.ic_back);
        menuLayout = findViewById(R.id.ll_menu);

        titleText = findViewById(R.id.tv_title);
        timeText = findViewById(R.id.tv_time);
        recordButton = findViewById(R.id.ic_start);
        localButton = findViewById(R.id.ic_local);
        cameraBackBox = findViewById(R.id.cbx_camera_back);
        faceBox = findViewById(R.id.cbx_face);
        flashBox = findViewById(R.id.cbx_flash);
        progressView = findViewById(R.id.pv);
        cameraView = findViewById(R.id.camera);

        initCamera();

        // 清除按钮覆盖按钮上默认的背景.
        recordButton.getBackground().setAlpha(0);

        // The picker starts with zero ids and an empty name; readTagFromIntent then gets the
        // launching intent, which also supplies the tagName shown in the title.
        videoPublisher = new VideoPicker(this, 0, 0, "");
        Intent intent = getIntent();
        videoPublisher.readTagFromIntent(intent);
        titleText.setText(String.format(getString(R.string.tag_format), intent.getStringExtra("tagName")));
    }

    /**
     * Recorded duration, in ms, at which the indicator last blinked; updateProgress also measures
     * its 50 ms throttle from this value.
     */
    int lastProgressTick;

    /**
     * Nothing happens until duration is at least 50 ms past lastProgressTick. The indicator
     * toggles and the tick moves forward only once the gap passes 300 ms, so it blinks at about
     * that interval.
     */
    private void updateProgress(int duration) {
        if(duration - lastProgressTick >= 50) {
            if(duration - lastProgressTick > 300) {
                lastProgressTick = duration;
                recordingIndicator.setVisibility(recordingIndicator.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
            // Shows tenths of a second, and minutes only from one minute on. For 75300 ms: decimal
            // = 753 % 10 = 3, s = 75 % 60 = 15, m = 1, giving "1:15.3"; 8450 ms gives "8.4".
            int decimal = (duration / 100) % 10;
            int s = (duration / 1000) % 60;
            int m = (duration / 1000) / 60;
            if(m > 0) {
                timeText.setText(m + ":" + (s < 10 ? "0" : "") + s + "." + decimal);
            }
            else {
                timeText.setText(s + "." + decimal);
            }
        }
    }

    private void initCamera() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();
        // Setting the height to the screen width makes the preview square, matching the 480 by 480
        // sizes passed to cameraView below.
        params.height = dm.widthPixels;
        cameraView.setLayoutParams(params);

        cameraView.a(false);

        cameraView.a(480, 480);

        cameraView.setZOrderOnTop(false);
        // Not on top of the window, but layered as a media overlay, so the buttons drawn in the
        // window stay above the preview.
        cameraView.setZOrderMediaOverlay(true);

        cameraView.setOnCreateCallback(new CameraGLSurfaceView.b() {
            @Override
            public void a(boolean empty) {
                // runOnUiThread keeps the checkbox change on the main thread whichever thread runs
                // this callback; flipping faceBox fires its change listener, which sets the filter
                // again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        faceBox.setChecked(!faceBox.isChecked());
                    }
                });
            }
        });

        cameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        // The tap position is scaled to 0..1 of the view: a tap at (540, 270) on a
                        // 1080 by 1080 preview gives (0.5, 0.25).
                        final float xPos = event.getX() / cameraView.getWidth();
                        final float yPos = event.getY() / cameraView.getHeight();
                        cameraView.a(xPos, yPos, new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                // When tap-to-focus fails, FOCUS_MODE_CONTINUOUS_VIDEO is handed
                                // to cameraView.a() instead.
                                if (!success) {
                                    cameraView.a().a(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                                }
                            }
                        });
                    }
                    break;
                }

                // Returns true for every action so the view gets the whole gesture, though only
                // ACTION_DOWN starts focusing.
                return true;
            }
        });

        cameraView.setPictureSize(480, 480, true);
    }


    /**
     * The back, switch, local and back-box views share this activity's onClick, while the record
     * button gets recordToggle so all start and stop logic sits in one place.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        findViewById(R.id.ic_switch).setOnClickListener(this);
        localButton.setOnClickListener(this);
        cameraBackBox.setOnClickListener(this);
        recordButton.setOnClickListener(recordToggle);

        cameraView.setOnRecordProgressListener(new CameraRecordGLSurfaceView.c() {
            @Override
            public void a(int progress) {
                // Reaching maxDurationMs stops recording through the same path as a user tap, and
                // the clamp keeps the timer from showing more than the maximum.
                if(progress >= maxDurationMs) {
                    recordToggle.onClick(recordButton);
                    progress = maxDurationMs;
                }

                updateProgress(progress);

                // Shows the finish button once the total passes minDurationMs, even while
                // recording, where starting a segment had hidden it.
                if(progress > minDurationMs && localButton.getVisibility() == View.GONE) {
                    localButton.setVisibility(View.VISIBLE);
                }
            }
        });

        faceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the beautify filter config at 480 by 480 is passed; when
                // unchecked, an empty config is passed.
                cameraView.setFilterWithConfig(isChecked ? "@beautify face 1 480 480" : "");
            }
        });

        flashBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Torch mode keeps the flash lit continuously while filming instead of firing
                // once.
                cameraView.a(isChecked ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            }
        });
    }

    /**
     * Brings the finish button and related controls in line with the session's total duration and
     * returns that total. It returns 0 when the activity is finishing or no session exists yet.
     */
    private int refreshRecordState() {
        if(isFinishing() || recordSession == null) {
            return 0;
        }

        int duration = recordSession.getDuration();

        if(duration < minDurationMs) {
            // With no footage left, the finish button shows the local-video icon again and stays
            // visible, so onClick sends it to the picker; the timer and back box hide.
            if (duration == 0) {
                timeText.setVisibility(View.GONE);
                cameraBackBox.setVisibility(View.GONE);
                localButton.setImageResource(R.drawable.ic_camera_local);
                localButton.setVisibility(View.VISIBLE);
            } else {
                if (localButton.getVisibility() != View.GONE) {
                    localButton.setVisibility(View.GONE);
                }
            }
        }
        else {
            if(localButton.getVisibility() != View.VISIBLE) {
                localButton.setVisibility(View.VISIBLE);
            }
        }

        return duration;
    }

    /**
     * Removes a pending-delete mark from the current segment and reports whether it did. Callers
     * treat true as the click being used up, so the first tap on another control only removes the
     * mark.
     */
    private boolean clearPendingSegment() {
        boolean result = false;
        if (recordSession != null) {
            RecordSession.RecordSegment segment = recordSession.getCurrentSegment();
            if (segment != null && segment.pendingDelete) {
                segment.pendingDelete = false;
                cameraBackBox.setChecked(false);
                if (progressView != null)
                    progressView.invalidate();
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the picker handled the result, faceBox is flipped, which applies the filter again
        // through its change listener.
        if(videoPublisher.onActivityResult(requestCode, resultCode, data)) {
            faceBox.setChecked(!faceBox.isChecked());
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while recording, so a segment is always stopped through recordToggle.
        if(recordToggle.isRecording) return;

        // A checked back box means the last segment is marked for deletion, so back only removes
        // the mark.
        if (cameraBackBox.isChecked()) {
            clearPendingSegment();
            return;
        }
        // Any footage over 1 ms brings up a confirm dialog; the session is released and the screen
        // closed only if the user confirms.
        if (recordSession != null && recordSession.getDuration() > 1) {
            new AlertDialogBuilder(this, "是否放弃录制视频")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recordSession.release();
                            finish();
                        }
                    })
                    .setPositiveText("是")
                    .setNegativeText("否")
                    .show();
        } else {
            if (recordSession != null)
                recordSession.release();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // A click on any view but the back box first removes a pending delete mark, and that click
        // then does nothing else.
        if(v.getId() != R.id.cbx_camera_back && clearPendingSegment()) return;

        switch (v.getId()) {
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.ic_switch:
                // Each camera switch turns the torch off and toggles whether the flash checkbox is
                // shown.
                flashBox.setChecked(false);
                cameraView.b();
                flashBox.setVisibility(flashBox.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            // Deleting takes two taps: the first marks the current segment pendingDelete and
            // checks the box, the second removes it from the session and unchecks the box.
            case R.id.cbx_camera_back:
                if(recordSession != null) {
                    RecordSession.RecordSegment segment = recordSession.getCurrentSegment();
                    if(segment != null) {
                        if (segment.pendingDelete) {
                            segment.pendingDelete = false;
                            recordSession.removeSegment(segment);
                            // Pulls the blink and throttle baseline back by the removed segment's
                            // length so that updateProgress still reacts to the shorter total.
                            lastProgressTick -= segment.getDuration();
                            cameraBackBox.setChecked(false);
                        } else {
                            segment.pendingDelete = true;
                            cameraBackBox.setChecked(true);
                        }
                    }
                    // Redraws the progress bar to show the mark or removal, then updates the timer
                    // and controls for the new total.
                    if (progressView != null)
                        progressView.invalidate();
                    updateProgress(recordSession.getDuration());
                    refreshRecordState();
                }
                break;
            case R.id.ic_local:
                // Three cases: while recording, stop first and export from the stop callback; when
                // stopped with footage, export now; with no footage, call
                // videoPublisher.recordVideo().
                if (recordToggle.isRecording || (recordSession != null && recordSession.getDuration() > 0)) {
                    if (recordToggle.isRecording) {
                        exportAfterStop = true;
                        recordToggle.onClick(recordButton);
                    } else {
                        new ExportTask().execute();
                    }
                } else {
                    videoPublisher.recordVideo();
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before initViews calls setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initViews();

        bindListeners();
    }

    @Override
    protected void onDestroy() {
        if (recordSession != null) {
            recordSession.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // A running recording is stopped through recordToggle before the camera is released, so
        // its segment is closed first.
        if (recordToggle.isRecording) {
            recordToggle.onClick(recordButton);
        }

        // With footage recorded, faceBox is flipped, which applies the filter again through its
        // listener.
        if (recordSession != null && recordSession.getDuration() > 0) {
            faceBox.setChecked(!faceBox.isChecked());
        }

        // The shared camera is released through CameraSessionHub before the view itself is paused.
        CameraSessionHub.getInstance().releaseCamera();
        cameraView.a((CameraGLSurfaceView.c) null);
        cameraView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Matches the cameraView.onPause call made in onPause.
        cameraView.onResume();
    }

    /**
     * Joins all recorded segments into the session's file in the background behind a blocking
     * loading dialog, then passes the resulting path to videoPublisher on the main thread.
     */
    class ExportTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // If a joined file already exists at the session's path it is returned as is, so a
            // repeat export skips joining.
            File mixFile = new File(recordSession.getFilePath());
            if (mixFile.exists())
                return mixFile.getAbsolutePath();

            // Segment paths are collected in session order, which sets their order in the joined
            // video.
            ArrayList<String> segements = new ArrayList<>();
            for (RecordSession.RecordSegment segment : recordSession.getSegments())
                segements.add(segment.getPath());

            return MediaUtil.concatSegments(segements, recordSession.getFilePath());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (loadingDialog != null)
                loadingDialog.dismiss();
            // Whatever path doInBackground produced, including the return value of concatSegments,
            // is passed to onVideoChosen.
            videoPublisher.onVideoChosen(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created once and reused; making it non-cancelable keeps back presses
            // and outside taps from closing it while the files are joined.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(MyCameraActivity.this, "视频处理中...");
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        }
    }

    /**
     * Owns the recording state. Every start and stop goes through onClick, including the auto-stop
     * at the maximum, onPause and the finish button.
     */
    class RecordToggleListener implements View.OnClickListener {

        boolean isRecording  = false;

        @Override
        public void onClick(View view) {
            // A tap while a segment is marked only removes the mark.
            if (clearPendingSegment())
                return;

            // Refuses to start a new segment once the total has reached maxDurationMs; stopping is
            // still allowed.
            if (!isRecording && recordSession != null && recordSession.getDuration() >= maxDurationMs)
                return;

            isRecording = !isRecording;
            if(isRecording) {
                // A translucent red clear color (alpha 0.3) shows the recording state on the
                // preview; stopping sets it back to fully transparent.
                cameraView.setClearColor(1.0f, 0.f, 0.f, 0.3f);
                // The RecordSession returned here is kept by the activity, and progressView is
                // then bound to it.
                recordSession = cameraView.a(new CameraRecordGLSurfaceView.d() {
                    @Override
                    public void a(boolean ret) {}
                });
                progressView.setData(recordSession);
                progressView.startAnimation();

                recordButton.setImageResource(R.drawable.ic_camera_recording);
                if(pulseAnimator == null) {
                    // Alpha runs from 0 to 255 over 1500 ms and back, repeating forever, so one
                    // full pulse takes 3 s.
                    pulseAnimator = ValueAnimator.ofInt(0, 255);
                    pulseAnimator.setDuration(1500)
                            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    recordButton.getBackground().setAlpha((int) animation.getAnimatedValue());
                                }
                            });
                    pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
                }
                pulseAnimator.start();
                // The finish button is hidden while recording and gets the done icon; the progress
                // listener shows it again past minDurationMs.
                localButton.setVisibility(View.GONE);
                localButton.setImageResource(R.drawable.ic_camera_ok);
                cameraBackBox.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.VISIBLE);
            }
            else {
                cameraView.setClearColor(0.f, 0.f, 0.f, 0.f);
                cameraView.a(new CameraRecordGLSurfaceView.b() {
                    @Override
                    public void a() {
                        // Exports after the stop when the maximum was reached or the finish button
                        // asked for it. The flag is cleared first, then onClick(localButton) is
                        // posted to the main thread; isRecording is already false there, so it
                        // takes the export branch.
                        if (recordSession.getDuration() >= maxDurationMs || exportAfterStop) {
                            exportAfterStop = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MyCameraActivity.this.onClick(localButton);
                                }
                            });
                        }
                    }
                });
                pulseAnimator.start();
                pulseAnimator.cancel();
                // The last blink may have left the indicator visible, so it is hidden here.
                recordingIndicator.setVisibility(View.GONE);
                progressView.stopAnimation();
                recordButton.setImageResource(R.drawable.ic_camera_record);
                cameraBackBox.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                // Decides whether the finish button shows for the new total.
                refreshRecordState();
            }
        }
    }
}
