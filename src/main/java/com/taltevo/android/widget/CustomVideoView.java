/*
 * Plays one video URI on a SurfaceView and implements MediaController.MediaPlayerControl so that a
 * MediaController can drive it. A MediaPlayer is built only once both a URI and a live surface
 * exist, whichever comes last, and it is released when the surface is destroyed. Two ints track
 * the player. currentState is what the player is in, as the methods below assign it: 0 idle, 1
 * preparing, 2 prepared, 3 started, 4 paused, 5 completed, -1 error. targetState is what the
 * caller last asked for, so start, pause and seekTo calls made before preparation are replayed
 * from onPrepared or surfaceChanged. The internal listeners update this state before they forward
 * events to the caller's listeners.
 */
package com.taltevo.android.widget;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.MediaController;

import com.taltevo.android.core.Logger;

import java.io.IOException;
import java.util.Map;

public class CustomVideoView extends SurfaceView implements MediaController.MediaPlayerControl {
    private String tag = "VideoView";

    private Uri videoUri;
    /**
     * Cached length from getDuration; -1 means not read yet, and openVideo resets it to -1 for
     * each new player.
     */
    private int duration;
    private MediaController mediaController;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private int currentState = 0;
    private int targetState = 0;
    private SurfaceHolder surfaceHolder = null;
    private MediaPlayer mediaPlayer = null;
    private int videoWidth;
    private int videoHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean pauseAllowed;
    private boolean seekBackwardAllowed;
    private boolean seekForwardAllowed;
    /**
     * Last percentage from the buffering listener, reset to 0 by openVideo so a new source does
     * not show the old value.
     */
    private int bufferPercent;
    private Map<String, String> headers;
    /**
     * A seek requested while the player could not seek, replayed once prepared; 0 means none
     * pending, so a seek to position 0 is never deferred.
     */
    private int seekPosition;

    private boolean pauseRequested;
    private boolean messageSent;
    /**
     * Fixes the surface buffer to the video's size whenever the player reports a new size; a zero
     * width or height is ignored so the holder is never fixed to an empty size.
     */
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {

        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
            }
        }
    };
    /**
     * Marks the player prepared, replays any pending seek, and starts playback only when the
     * surface already has the video's size; otherwise the setFixedSize call leads to
     * surfaceChanged, which starts playback once the sizes match (for example video 640x360 on a
     * 1080x1920 surface waits for surfaceChanged with 640x360).
     */
    MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            currentState = 2;
            pauseAllowed = seekBackwardAllowed = seekForwardAllowed = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mediaPlayer);
            }
            if (mediaController != null) {
                mediaController.setEnabled(true);
            }
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            int seekPos = seekPosition;
            // seekTo now finds the player in a playback state, so it seeks at once and clears
            // seekPosition.
            if (seekPos != 0) {
                seekTo(seekPos);
            }
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth,videoHeight);
                if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                    if (targetState == 3) {
                        start();
                        if (mediaController != null) {
                            mediaController.show();
                        }
                    } else if (!isPlaying() &&
                            (seekPos != 0 || getCurrentPosition() > 0) &&
                            mediaController != null) {
                        mediaController.show(0);
                    }
                }
            } else {
                // No video size (for example audio only) means no surface resize to wait for, so a
                // pending start runs right away.
                if (targetState == 3) {
                    start();
                }
            }
        }
    };
    MediaPlayer.OnInfoListener internalInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (onInfoListener != null)
                return onInfoListener.onInfo(mp, what, extra);
            // Reports the event as handled when the caller set no info listener.
            return true;
        }
    };
    MediaPlayer.OnSeekCompleteListener internalSeekListener = new MediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(MediaPlayer mp) {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };
    private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            // Setting targetState too drops a pending start, so a later surfaceChanged will not
            // restart a finished video.
            currentState = 5;
            targetState = 5;
            if (mediaController != null) {
                mediaController.hide();
            }
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mediaPlayer);
            }
        }
    };
    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        // Puts both states into error and hides the controller before the caller's listener runs;
        // it always returns true, which tells MediaPlayer the error was handled so it does not go
        // on to call the completion listener.
        public boolean onError(MediaPlayer mp, int frameworkError, int implError) {
            Log.d(tag, "Error: " + frameworkError + "," + implError);
            currentState = -1;
            targetState = -1;
            if (mediaController != null) {
                mediaController.hide();
            }
            if (onErrorListener != null) {
                if (onErrorListener.onError(mediaPlayer, frameworkError, implError)) {
                    return true;
                }
            }
            if (getWindowToken() != null) {
                context.getResources();
            }
            return true;
        }
    };
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        // Keeps the surface size for onPrepared's size check, then starts playback here when a
        // start is pending and the surface now matches the video size, replaying any pending seek
        // first.
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            surfaceWidth = w;
            surfaceHeight = h;
            boolean isPlayRequested = targetState == 3;
            boolean isSizeMatched = videoWidth == w && videoHeight == h;
            if (mediaPlayer != null && isPlayRequested && isSizeMatched) {
                if (seekPosition != 0) {
                    seekTo(seekPosition);
                }
                start();
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            // The holder must be stored before openVideo, which returns early without it; nothing
            // opens until a URI is also set.
            surfaceHolder = holder;
            openVideo();
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the holder and releasing with cleartargetstate true means a later
            // surfaceCreated reopens the video but does not start it, and the position is not
            // kept.
            surfaceHolder = null;
            if (mediaController != null) {
                mediaController.hide();
            }
            releaseMediaPlayer(true);
        }
    };

    /**
     * Needed for the broadcast and for setDataSource in openVideo.
     */
    private Context context;

    public CustomVideoView(Context context) {
        super(context);
        this.context = context;
        initVideoView();
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initVideoView();
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initVideoView();
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onInfoListener.onInfo(null, 702, 0);
        }

    };
    private boolean listenerThreadDone = true;

    /**
     * Focusable in touch mode so onKeyDown receives key events; both states start idle.
     */
    private void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        currentState = 0;
        targetState = 0;
    }

    private boolean initialized = true;

    /**
     * Resets and releases the current player and sets the state to idle; cleartargetstate false
     * keeps a requested start or pause so it still applies to the next player.
     */
    private void releaseMediaPlayer(boolean cleartargetstate) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            if (cleartargetstate) {
                targetState = 0;
            }
        }
    }

    /**
     * Requires both a URI and a surface and returns silently otherwise, so it is safe to call from
     * both setVideoURI and surfaceCreated.
     */
    private void openVideo() {
        if (videoUri == null || surfaceHolder == null) {
            return;
        }
        // Ask the music service to pause its playback
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        context.sendBroadcast(i);
        // Passing false keeps targetState, so a start() called before the surface existed still
        // plays once prepared.
        releaseMediaPlayer(false);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnSeekCompleteListener(internalSeekListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            duration = -1;
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            bufferPercent = 0;
            mediaPlayer.setDataSource(context, videoUri, headers);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once; the state stays 1 until internalPreparedListener sets
            // it to 2.
            mediaPlayer.prepareAsync();
            currentState = 1;
            // Done after the player exists, because attachMediaController does nothing while
            // mediaPlayer is null.
            attachMediaController();
        } catch (IOException ex) {
            Log.w(tag, "Unable to open content: " + videoUri, ex);
            currentState = -1;
            targetState = -1;
            // Routes the failure through the internal listener so the caller's onError still hears
            // about it.
            internalErrorListener
                    .onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException ex) {
            Log.w(tag, "Unable to open content: " + videoUri, ex);
            currentState = -1;
            targetState = -1;
            internalErrorListener
                    .onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
    }

    /**
     * Anchors the controller to the parent view when there is one, else to this view, and enables
     * it only once playback is possible.
     */
    private void attachMediaController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            View anchorView = this.getParent() instanceof View ? (View) this
                    .getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    private void toggleMediaController() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    /**
     * True only for states 2 to 5 (prepared, started, paused, completed) with a live player; every
     * player query below is guarded by it.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null && 
        		currentState != -1 
        		&& currentState != 0 
        		&& currentState != 1);
    }

    private Thread getPlayListenerThread() {
        return new Thread() {
            public void run() {
                while (!messageSent) {
                    Logger.log("isplaying:%s", isPlaying()); 
                    if (isPlaying() && pauseRequested) {
                        pause();
                        pauseRequested = false;
                    }else if(isPlaying()){
                        messageHandler.sendEmptyMessage(0);
                        messageSent = true;
                    }
                    try {
                        sleep(500L);
                    } catch (InterruptedException ex) {
                        Logger.log("InterruptedException:%s", ex.getMessage());
                    }
                }
                listenerThreadDone = true;
            }
        };
    }

    public boolean canPause() {
        return pauseAllowed;
    }

    public boolean canSeekBackward() {
        return seekBackwardAllowed;
    }

    public boolean canSeekForward() {
        return seekForwardAllowed;
    }

    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Returns 0 when there is no player, so a controller never sees a stale percentage.
     */
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercent;
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Caches the first positive length; outside playback it resets to -1 so a new player is read
     * again (for example 90000 is cached after preparing and -1 is returned once released).
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        }
        duration = -1;
        return duration;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public boolean isPlaying() {
        return (isInPlaybackState() && mediaPlayer.isPlaying());
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(CustomVideoView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(CustomVideoView.class.getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // These keys skip all handling below and go straight to the superclass.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (isInPlaybackState() && isKeyCodeSupported && mediaController != null) {
            // Headset hook and play/pause toggle between playing and paused, play only starts and
            // stop or pause only pauses; these are consumed, while any other key toggles the
            // controller and is still passed to the superclass.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!mediaPlayer.isPlaying()) {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                }
                return true;
            } else {
                toggleMediaController();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the video size only for an UNSPECIFIED spec; under AT_MOST or
        // EXACTLY the view takes the spec size.
        setMeasuredDimension(getDefaultSize(videoWidth, widthMeasureSpec),
                getDefaultSize(videoHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isInPlaybackState() && mediaController != null) {
            toggleMediaController();
        }
        // Returning false leaves the gesture unconsumed, so the view does not get the rest of it
        // after the down event and the controller toggles once per touch.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (isInPlaybackState() && mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = 4;
        }
        // targetState is set even when nothing is playing, so a pause requested before preparation
        // stops onPrepared from starting playback.
        targetState = 4;
    }

    public void seekTo(int position) {
        // Before preparation the position is only stored, and a later call overwrites it;
        // onPrepared or surfaceChanged applies it.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(position);
            this.seekPosition = 0;
        } else {
            this.seekPosition = position;
        }
    }

    /**
     * Hides the old controller before replacing it so it is not left on screen unattached.
     */
    public void setMediaController(MediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(
            MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoSize(int width, int height) {
        // Needs existing layout params, so the view must already be in a parent; the video's own
        // size is not changed.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        this.setLayoutParams(layoutParams);
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        videoUri = uri;
        this.headers = headers;
        // Drops any seek stored for the previous source, then opens at once if the surface exists
        // or waits for surfaceCreated.
        seekPosition = 0;

        openVideo();
        requestLayout();
        invalidate();
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;

        }
        // Records the request even before preparation, so onPrepared or surfaceChanged starts
        // playback later.
        targetState = 3;

    }
}
