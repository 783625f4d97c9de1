/*
 * Wraps a HoVideoVew with a thumbnail, a start/pause button, a seek bar, a thin bottom progress
 * bar and time labels, all inflated from one layout. setData stores the path, shows the thumbnail
 * and calls togglePlay 500 ms later. On first use, togglePlay loads the path and starts playback.
 * onPrepared then fills in the total time, hides the loading view and starts progressUpdater,
 * which refreshes the bars and the current time every 500 ms until it is removed. Touches toggle
 * the controls, and shown controls hide themselves 3 seconds after the finger lifts.
 */
package com.taltevo.android.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.ImageHelper;
import com.taltevo.android.core.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HoSimpleLocalVideoView extends RelativeLayout {

	private HoVideoVew videoView;
	private ImageView thumbView;
	private ImageView startButton;
	private View loadingView;
	private View      bottomLayout;
	private SeekBar   seekBar;
	private ProgressBar bottomProgressBar;
	private TextView    currentTimeView;
	private TextView    totalTimeView;
	private MediaPlayer.OnCompletionListener        onCompletionListener;
	private OnPlayStateChangedListener              playStateListener;
	private OnSeekListener                          seekListener;
	private SimpleDateFormat                        timeFormat;
	private String videoPath;
	/**
	 * Becomes true once togglePlay has passed the stored path to the video view; after that,
	 * toggles only resume playback and polling.
	 */
	private boolean videoLoaded;
	private boolean controlsShown;
	/**
	 * True while the user drags the seek bar; hideControls postpones hiding while this is set.
	 */
	private boolean seeking;
	/**
	 * Saved by pauseAndRemember and read by resumeIfWasPlaying.
	 */
	private boolean wasPlaying;
	/**
	 * Stops showControls from revealing the start button after hideStartButton has been called.
	 */
	private boolean startButtonHidden;
	private Handler                              handler      = new Handler();
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hideControls();
		}
	};
	private Runnable progressUpdater = new Runnable() {

		int currentPosition;
		int duration;
		int bufferPercentage;

		@Override
		public void run() {
			currentPosition = videoView.getCurrentPosition();
			duration = videoView.getDuration();
			bufferPercentage = videoView.getBufferPercentage();
			Logger.logFormat("currentPosition:%s, duration:%s, buffer:%s", currentPosition, duration, bufferPercentage);
			updateProgress(bufferPercentage, currentPosition, duration);
			// Reposting itself turns this into a 500 ms polling loop. The loop stops only when
			// handler.removeCallbacks(progressUpdater) runs, as it does in togglePlay on pause and
			// in release.
			handler.postDelayed(progressUpdater, 500);
		}
	};

	public HoSimpleLocalVideoView(Context context) {
		super(context);
		init();
	}

	public HoSimpleLocalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HoSimpleLocalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void updateProgress(int bufferPercentage, int currentPosition, int duration) {
		// All values are milliseconds, so both bars use the duration as their maximum; a 30,000 ms
		// video at position 12,000 fills 40 percent.
		seekBar.setMax(duration);
		seekBar.setProgress(currentPosition);
		// Buffer percentage is scaled to the duration in ms so it matches the bar's max.
		seekBar.setSecondaryProgress((int) ((long) bufferPercentage * duration / 100));
		bottomProgressBar.setMax(duration);
		bottomProgressBar.setProgress(currentPosition);
		currentTimeView.setText(formatTime(currentPosition));
	}

	// the formatter uses UTC, so the time in ms formats directly as mm:ss
	private String formatTime(int time) {
		// Formats the time in ms as mm:ss; timeFormat is created here if it does not exist yet.
		if (timeFormat == null) {
			timeFormat = new SimpleDateFormat("mm:ss");
		}
		// The time zone is set on every call because setTotalTime and setData can create the
		// formatter without one; 125,000 ms then prints as 02:05.
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return timeFormat.format(new Date(time));
	}

	private void setTotalTime(int duration) {
		// Called from onPrepared, so the loading indicator stays visible until the player knows
		// the duration.
		hideLoading();
		// Formatter is created lazily here, in setData or in formatTime, whichever runs first.
		if (timeFormat == null) {
			timeFormat = new SimpleDateFormat("mm:ss");
		}
		totalTimeView.setText(formatTime(duration));
	}

	private void seekTo(int progress){
		// Positions are milliseconds, matching the seek bar's max. The listener hears every seek,
		// whether it comes from the bar, seekAndRefresh or setVideoPathAndPause.
		videoView.seekTo(progress);
		if(seekListener != null){
			seekListener.onSeek(progress);
		}
	}

	private void init() {
		initViews();
	}

	private void initViews() {
		setBackgroundColor(0xFF000000);
		inflate(getContext(), R.layout.ho_layout_local_video, this);
		videoView = findViewById(R.id.vv);
		thumbView = findViewById(R.id.thumb);
		startButton = findViewById(R.id.start);
		seekBar = findViewById(R.id.progress);
		bottomProgressBar = findViewById(R.id.bottom_progressbar);
		loadingView = findViewById(R.id.loading);
		currentTimeView = findViewById(R.id.current);
		totalTimeView = findViewById(R.id.total);
		bottomLayout = findViewById(R.id.layout_bottom);

		initListeners();
	}

	private void initListeners() {
		// Because the layout is clickable, super.onTouchEvent consumes the down event, so the up
		// and cancel events also reach onTouchEvent.
		setClickable(true);
		requestFocus();
		//设置监听
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The player has stopped at completion, so showControls picks the start icon.
				showControls();
				if(playStateListener != null){
					playStateListener.onPlayStateChanged(false);
				}
				if(onCompletionListener != null){
					onCompletionListener.onCompletion(mp);
				}
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				int duration = mp.getDuration();
				setTotalTime(duration);
				// Polling starts here on first load; later resumes post it from togglePlay
				// instead.
				handler.post(progressUpdater);
				if(playStateListener != null && isPlaying()){
					playStateListener.onPlayStateChanged(true);
				}
			}
		});

		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlay();
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// updateProgress also fires this callback when it sets the progress, but only
				// drags by the user lead to a seek.
				if(fromUser) {
					seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seeking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				seeking = false;
			}
		});
	}

	private void hideLoading(){
		if(loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}
	}

	private void showControls(){
		controlsShown = true;
		int r = videoView.isPlaying() ?
				R.drawable.ho_pause_selector :
				R.drawable.ho_start_selector;
		startButton.setImageResource(r);
		if(!startButtonHidden) {
			startButton.setVisibility(VISIBLE);
		}
		bottomLayout.setVisibility(VISIBLE);
		bottomProgressBar.setVisibility(GONE);
	}

	private void hideControls(){
		// While the user is dragging, hiding is pushed back another 3 seconds.
		if(seeking){
			scheduleHideControls();
		}else {
			controlsShown = false;
			// The start button stays visible while paused so that playback can be resumed.
			if (videoView.isPlaying()) {
				startButton.setVisibility(GONE);
			}
			bottomLayout.setVisibility(GONE);
			bottomProgressBar.setVisibility(VISIBLE);
		}
	}

	private void scheduleHideControls(){
		// Each call cancels any pending hide before posting a new one, so only one is pending.
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 3000);
	}

	private void togglePlay() {
		int r;
		// Pausing removes the polling runnable so the bars stop updating. Starting either resumes
		// polling or, on first use, loads the path and lets onPrepared start polling.
		if (videoView.isPlaying()) {
			r = R.drawable.ho_start_selector;
			videoView.pause();
			handler.removeCallbacks(progressUpdater);
			if (playStateListener != null) {
				playStateListener.onPlayStateChanged(false);
			}
		} else {
			thumbView.setVisibility(GONE);
			if (videoLoaded) {
				handler.post(progressUpdater);
			} else {
				// The first play loads the stored path here rather than in setData.
				setVideoPath(videoPath);
				videoLoaded = true;
			}
			if (playStateListener != null) {
				playStateListener.onPlayStateChanged(true);
			}
			r = R.drawable.ho_pause_selector;
			videoView.start();
			// Controls hide automatically 3 seconds after playback starts.
			scheduleHideControls();
		}
		startButton.setImageResource(r);
	}

	public void seekAndRefresh(int position){
		seekTo(position);
		// Runs one poll at once so the bars and time show the new position without waiting. The
		// poll also posts the next one, which restarts the 500 ms loop if it had stopped.
		progressUpdater.run();
	}

	public boolean isPlaying(){
		return videoView.isPlaying();
	}

	public void play(){
		// togglePlay runs only when the state differs, so repeated play or pause calls change
		// nothing.
		if(!videoView.isPlaying()){
			togglePlay();
		}
	}

	public void hideStartButton(){
		startButtonHidden = true;
		startButton.setVisibility(GONE);
	}

	public void showStartButton(){
		startButtonHidden = false;
		startButton.setVisibility(VISIBLE);
	}

	public void pause(){
		if(videoView.isPlaying()){
			togglePlay();
		}
	}

	public void pauseAndRemember(){
		// Pauses the video view directly instead of going through togglePlay, so listeners are not
		// told and the polling loop keeps running.
		wasPlaying = videoView.isPlaying();
		if(wasPlaying) videoView.pause();
	}

	public boolean resumeIfWasPlaying(){
		boolean resumed = false;
		if(wasPlaying){
			videoView.start();
			resumed = true;
		}else {
			// When nothing was playing, the thumbnail is shown again instead of resuming playback.
			thumbView.setVisibility(VISIBLE);
		}
		return resumed;
	}

	public int getCurrentPosition(){
		return videoView.getCurrentPosition();
	}

	public void release(){
		videoView.stopPlayback();
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Each down event flips the controls; up or cancel schedules the automatic hide only when
		// the controls ended up shown.
		if(action == MotionEvent.ACTION_DOWN){
			if(controlsShown){
				hideControls();
			}else{
				showControls();
			}
		}else if(MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action){
			Logger.log("ACTION_UP");
			if(controlsShown) {
				Logger.log("showControl");
				scheduleHideControls();
			}
		}
		return super.onTouchEvent(event);
	}

	public void setData(String videoUrl, String thumbUrl) {
		// Zero duration and size skip the early total-time label and leave the video view at its
		// full measured size.
		setData(videoUrl, thumbUrl, 0, 0, 0);
	}

	public void setData(String videoUrl, String thumbUrl, int duration, int width, int height){
		videoPath = videoUrl;
		ImageHelper.displayImage(thumbView, thumbUrl, R.drawable.shape_default_video);
		//总时长
		if (duration > 0) {
			if(timeFormat == null){
				timeFormat = new SimpleDateFormat("mm:ss");
			}
			totalTimeView.setText(formatTime(duration));
		}
		// Passing the video size lets HoVideoVew measure itself to the video's aspect ratio.
		videoView.setVideoSize(width, height);
		// togglePlay toggles, so this call starts playback only if nothing is playing when it
		// fires 500 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				togglePlay();
			}
		}, 500);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l){
		onCompletionListener = l;
	}

	public void setOnPlayStateChangedListener(OnPlayStateChangedListener l){
		playStateListener = l;
	}

	public void setOnSeekBarChangeListener(OnSeekListener l){
		seekListener = l;
	}

	public void setVideoPath(String path){
		videoPath = path;
		videoView.setVideoPath(path);
	}

	public void setVideoPathAndPause(String path){
		// Only a different path is loaded; the same path is just paused and rewound.
		boolean newPath = path != null && !path.equals(videoPath);
		// videoPath is updated before the pause so that a later first togglePlay loads this path.
		videoPath = path;
		pause();
		if (newPath) {
			setVideoPath(path);
		}
		// Rewinds, then runs one poll, which also restarts the 500 ms polling loop even while
		// paused.
		seekTo(0);
		progressUpdater.run();
	}

	public void setVideoPathAndPlay(String path){
		videoPath = path;
		// Pausing first makes the following togglePlay take its start branch, so playback of the
		// newly set path begins.
		videoView.pause();
		setVideoPath(videoPath);
		togglePlay();
	}

	/**
	 * Receives true when playback starts and false on pause or completion.
	 */
	public interface OnPlayStateChangedListener{
		void onPlayStateChanged(boolean playing);
	}

	/**
	 * Receives the target position in milliseconds.
	 */
	public interface OnSeekListener{
		void onSeek(int progress);
	}
}
