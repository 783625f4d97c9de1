/*
 * Previews a chosen video and lets the user add a looping background track and per-second sound
 * effects, then produces a video with the new audio. The video view, a MediaPlayer for music and a
 * SoundPool for effects are kept in step through the view's play-state, seek and completion
 * listeners and through the lifecycle callbacks. A horizontal strip of one-frame-per-second
 * thumbnails, filled by FrameExtractTask, is scrolled every 100 ms to follow playback. Each scroll
 * turns the strip offset into a second and posts it to uiHandler, which updates the clock and
 * fires the effect stored for that second in the SoundTrackManager. The next button runs
 * ProcessVideoTask, which rewrites the audio only when tracks were chosen.
 */
package com.taltevo.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.data.choosevideo.VideoBean;
import com.taltevo.android.widget.HoSimpleLocalVideoView;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.AudioConverter;
import com.taltevo.android.core.BackgroundMusicAdapter;
import com.taltevo.android.core.ClipInfo;
import com.taltevo.android.core.LoadingDialog;
import com.taltevo.android.core.MediaUtil;
import com.taltevo.android.core.PhotoStripAdapter;
import com.taltevo.android.core.PkSubmitManager;
import com.taltevo.android.core.SoundListAdapter;
import com.taltevo.android.core.SoundTrackManager;
import com.taltevo.android.core.StorageConfig;
import com.taltevo.android.core.TimedTitle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SoundEffectActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View rlSound;
    private View lineMusic;
    private View lineSound;
    private TextView tvMiddleTitle;
    private CheckBox cbxPlay;
    private TextView tvTime;
    private TextView tvMusic;
    private TextView tvSound;
    private TextView tvTotalTime;
    private RecyclerView rlvMusic;
    private RecyclerView rlvVideo;
    private RecyclerView rlvSound;
    private HoSimpleLocalVideoView videoView;
    private LoadingDialog loadingDialog;

    private MediaPlayer mediaPlayer;
    private SoundPool soundPool;
    /**
     * Maps each effect's raw resource id to the sample id that SoundPool.load returned; playSound
     * looks effects up here by resource id.
     */
    private HashMap<Integer, Integer> soundIds;
    /**
     * Stream id of the most recently started effect; the pause, resume and stop calls act on this
     * one stream only.
     */
    private int soundStreamId;
    private PhotoStripAdapter musicAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Holds the chosen music resource and the effect entries keyed by millisecond start time; it
     * is read both during preview and by ProcessVideoTask when exporting.
     */
    private SoundTrackManager audioHelper;

    private VideoBean videoBean;
    private String videoPath;
    private int pixelsPerSecond; // 每秒钟占用画面宽度像素数
    private int scrollViewOffset; // 画面附加偏移
    private int currentSecond; // 当前播放到第几秒
    private int lastScrollX = 0; // 上一次视频帧切换时的象素偏移
    private boolean userTouching; // 用户是否在控制预览画面
    /**
     * Set on ACTION_UP and checked when scrolling goes idle, so userTouching is cleared only once
     * a fling after release has settled, not at the moment the finger lifts.
     */
    private boolean scrollSettled;
    private boolean seekEnabled = true; // 第0秒的音效是否还可触发
    /**
     * Receives what == 2 messages from the strip's onScrolled, with arg1 set to the second under
     * the playhead; it is created on the main thread, so its work runs there.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Work is done once per new second; second 0 is also accepted while seekEnabled is
            // true, so an effect at the very start can fire even though the second has not
            // changed.
            if (msg.what == 2 && (currentSecond != msg.arg1 || (msg.arg1 == 0 && seekEnabled))) {
                currentSecond = msg.arg1;
                tvTime.setText(formatTime(currentSecond));
                int soundResId = audioHelper.getEntryResourceId(currentSecond * 1000);
                soundAdapter.setSelectedSound(soundResId);
                // Sounds fire only during real playback, not while the user drags the strip, and
                // -1 (no sound starts at this second) plays nothing.
                if (!userTouching && soundResId > 0 && videoView.isPlaying()) {
                    playSound(soundResId, 0);
                    // Disarms second 0 after its effect played, so repeated scroll callbacks at
                    // second 0 do not replay it.
                    if (msg.arg1 == 0) {
                        seekEnabled = false;
                    }
                }
                // Any later second re-arms second 0 for the next time the playhead returns there.
                if (currentSecond > 0) {
                    seekEnabled = true;
                }
            }
        }
    };
    private Handler handler = new Handler();
    /**
     * Moves the strip to match playback: the position in ms becomes pixels, e.g. 2500 ms at 126 px
     * per second gives 315, and only the difference from lastScrollX is scrolled. That scroll
     * triggers onScrolled, which is what feeds uiHandler during playback. Before the strip is set
     * up pixelsPerSecond is 0, so the offset stays 0.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!userTouching) {
                int currentOffset = (int) (videoView.getCurrentPosition() / 1000.0F * pixelsPerSecond);
                rlvVideo.scrollBy(currentOffset - lastScrollX, 0);
                lastScrollX = currentOffset;
            }
            // Reposts itself every 100 ms until removeCallbacks in the cbxPlay listener or
            // onDestroy stops it; while the user drags, the loop keeps running but leaves the
            // strip alone.
            handler.postDelayed(this, 100);
        }
    };
    private SoundListAdapter soundAdapter;

    @Override
    boolean requiresLogin() {
        return true;
    }

    /**
     * Formats whole seconds as minutes:seconds, with seconds padded to two digits and minutes
     * unpadded, e.g. 5 gives 0:05, 42 gives 0:42, and 75 gives 1:15 (75 % 60 = 15, 75 / 60 = 1).
     */
    private String formatTime(int second) {
        String time = null;
        if (second < 10) {
            time = "0:" + "0" + second;
        } else if (second < 60) {
            time = "0:" + second;
        } else {
            int second2 = second % 60;
            second /= 60;
            time = second + ":" + (second2 < 10 ? "0" + second2 : "" + second2);
        }
        return time;
    }

    /**
     * The first call fixes the strip geometry (42 dp per second, and an offset of half the screen
     * width less 64 dp) and attaches the adapter. Later calls only refresh it, since
     * FrameExtractTask keeps publishing the same list while it fills in frame paths.
     */
    private void setupMusicAdapter(ArrayList<TimedTitle> frames) {
        if (musicAdapter == null) {
            this.scrollViewOffset = App.screenWidth / 2 - App.dpToPx(this, 64.0F);
            this.pixelsPerSecond = App.dpToPx(this, 42.0F);
            musicAdapter = new PhotoStripAdapter(this, frames, audioHelper);
            rlvVideo.setAdapter(musicAdapter);
        } else {
            musicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the views and sets up the layout managers: the music list is vertical, and the
     * frame strip and effect list are horizontal. Requires setContentView to have run.
     */
    private void initViews() {
        rlSound = findViewById(R.id.rl_sound);
        lineMusic = findViewById(R.id.line_music);
        lineSound = findViewById(R.id.line_sound);

        cbxPlay = findViewById(R.id.cbx_play);
        tvTime = findViewById(R.id.tv_time);
        tvMusic = findViewById(R.id.tv_music);
        tvSound = findViewById(R.id.tv_sound);
        tvTotalTime = findViewById(R.id.tv_total_time);

        rlvMusic = findViewById(R.id.rlv_music);
        rlvVideo = findViewById(R.id.rlv_video);
        rlvSound = findViewById(R.id.rlv_sound);

        videoView = findViewById(R.id.local_video_view);

        rlvMusic.setLayoutManager(new LinearLayoutManager(this));

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlvVideo.setLayoutManager(layoutManager);

        LinearLayoutManager lineLayoutManager = new LinearLayoutManager(this);
        lineLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlvSound.setLayoutManager(lineLayoutManager);

        // Makes the video area square, as tall as the screen is wide.
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.height = App.screenWidth;
        videoView.setLayoutParams(params);

        View toolbar = findViewById(R.id.toolbar);
        tvMiddleTitle = toolbar.findViewById(R.id.tv_MiddleTitle);
        // Placeholder title; loadVideoData replaces it with the video's tag.
        tvMiddleTitle.setText("预览");
        TextView backV = toolbar.findViewById(R.id.tvLeftBack);
        TextView nextV = toolbar.findViewById(R.id.tvRightFunction);

        backV.setVisibility(View.VISIBLE);
        nextV.setVisibility(View.VISIBLE);
        nextV.setText("下一步");

        backV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processVideo();
            }
        });
    }

    /**
     * Wires the video view, the play checkbox and the frame strip to the music player, the effect
     * pool and the strip position. The callbacks use mediaPlayer and soundPool, which
     * loadVideoData creates, so they must not fire before it has run.
     */
    private void bindListeners() {
        tvMusic.setOnClickListener(this);
        tvSound.setOnClickListener(this);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Unchecking the box also pauses the video and stops the progress loop through the
                // checkbox listener; here the music is rewound and the last effect is stopped.
                cbxPlay.setChecked(false);
                mediaPlayer.seekTo(0);
                soundPool.stop(soundStreamId);
            }
        });

        videoView.setOnPlayStateChangedListener(new HoSimpleLocalVideoView.OnPlayStateChangedListener() {
            @Override
            public void onPlayStateChanged(boolean playing) {
                if (playing) {
                    // Keeps the music and the last effect stream in step with the video's own play
                    // and pause.
                    mediaPlayer.start();
                    soundPool.resume(soundStreamId);
                } else {
                    mediaPlayer.pause();
                    soundPool.pause(soundStreamId);
                }
            }
        });

        videoView.setOnSeekBarChangeListener(new HoSimpleLocalVideoView.OnSeekListener() {
            @Override
            public void onSeek(int progress) {
                // Seeks the music to the same millisecond position the video was sought to.
                mediaPlayer.seekTo(progress);
            }
        });

        cbxPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    videoView.play();
                    // The first progress tick comes 100 ms after play starts.
                    handler.postDelayed(progressRunnable, 100);
                } else {
                    videoView.pause();
                    handler.removeCallbacks(progressRunnable);
                }
            }
        });

        rlvVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A drag ends only when the strip goes idle after a release; an idle state without
                // a release leaves userTouching unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollSettled) {
                    userTouching = false;
                    scrollSettled = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Works out the playhead offset in pixels from the first visible item. Item 0 is
                // measured from its own left edge; item n ≥ 1 starts at (n − 1) × pixelsPerSecond
                // + scrollViewOffset. For example, with 126 px per second and an offset of 300,
                // item 3 at x = −50 gives 252 + 300 + 50 = 602 px.
                int index = layoutManager.findFirstVisibleItemPosition();
                View child = layoutManager.findViewByPosition(index);
                int scrollX = (int) child.getX();
                int offset;
                if (index == 0) {
                    offset = -scrollX;
                } else {
                    offset = (index - 1) * pixelsPerSecond + scrollViewOffset - scrollX;
                }
                // 602 px gives second 4 with 98 px left over. The second is sent to uiHandler on
                // every scroll, whether it comes from a drag or from progressRunnable.
                int second = offset / pixelsPerSecond;
                int remain = offset % pixelsPerSecond;
                Message msg = Message.obtain();
                msg.what = 2;
                msg.arg1 = second;
                uiHandler.sendMessage(msg);

                // Only a user drag seeks the video: 98 px become 98 × 1000 / 126 ≈ 777 ms, so the
                // seek goes to 4777 ms. lastScrollX is updated so the next progress tick scrolls
                // from here instead of jumping back.
                if (userTouching) {
                    videoView.seekAndRefresh(second * 1000 + (int) (remain * (1000.0F / pixelsPerSecond)));
                    lastScrollX = offset;
                }
            }
        });

        rlvVideo.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only observes touches and returns false, so the strip still scrolls normally;
                // ACTION_DOWN marks the start of a drag, and ACTION_UP lets the idle state end it.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    userTouching = true;
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    scrollSettled = true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    private void loadVideoData() {
        videoBean = PkSubmitManager.getInstance().getVideoBean(getIntent());
        audioHelper = new SoundTrackManager();
        tvMiddleTitle.setText(String.format(getResources().getString(R.string.tag_format), videoBean.tagName));

        initMusicList();
        initSoundList();
        String scheme = "";
        if (videoBean.isLocal) {
            scheme = "file://";
        }
        videoPath = videoBean.videoPath;
        videoView.setData(scheme + videoBean.videoPath, scheme + videoBean.coverPath, videoBean.duration, videoBean.width, videoBean.height);
        // duration is in milliseconds; the total is shown in whole seconds.
        tvTotalTime.setText(formatTime(videoBean.duration / 1000));
    }

    /**
     * Each ClipInfo keeps the raw resource id in its start time; the first entry uses −1 for the
     * no-music choice.
     */
    private void initMusicList() {
        mediaPlayer = new MediaPlayer();
        ArrayList<ClipInfo> items = new ArrayList<>();
        int[] resIds = {-1, R.raw.music_0_tianmi, R.raw.music_1_keai, R.raw.music_2_zhenfen, R.raw.music_3_tiaopi, R.raw.music_4_wudong, R.raw.music_5_beishang, R.raw.music_6_tiaoyue, R.raw.music_7_gufeng, R.raw.music_8_daqi};
        String[] names = {"无音乐", "甜蜜", "可爱", "振奋", "调皮", "舞动", "悲伤", "跳跃", "古风", "大气"};
        for (int i = 0; i < resIds.length; i++) {
            ClipInfo music = new ClipInfo();
            music.setStartTime(resIds[i]);
            music.setLabel(names[i]);
            items.add(music);
        }
        BackgroundMusicAdapter musicAdapter = new BackgroundMusicAdapter(this, items);
        musicAdapter.setOnMusicSelectedListener(new BackgroundMusicAdapter.OnMusicSelectedListener() {
            @Override
            public void onMusicSelected(int musicId) {
                // Choosing music reloads the player synchronously from the raw resource URI, set
                // to loop, and restarts the video from 0 so music and picture begin together.
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setLooping(true);
                    mediaPlayer.setDataSource(SoundEffectActivity.this, Uri.parse("android.resource://" + SoundEffectActivity.this.getPackageName() + "/" + musicId));
                    mediaPlayer.prepare();

                    videoView.seekAndRefresh(0);
                    if (!videoView.isPlaying()) {
                        videoView.play();
                    }
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Stored as the primary track for export; this line follows the try block, so it
                // runs even when loading threw.
                audioHelper.setPrimaryTrack(musicId);
            }
        });
        rlvMusic.setAdapter(musicAdapter);
    }

    /**
     * Creates a pool of up to five simultaneous effect streams, using the builder on Lollipop and
     * later, and loads every effect up front so playSound can start them at once.
     */
    private void initSoundList() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(5).build();
        } else {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        soundIds = new HashMap<>();
        ArrayList<ClipInfo> items = new ArrayList<>();
        int[] resIds = {R.raw.sound_jingsong, R.raw.sound_guzhang, R.raw.sound_huanhu, R.raw.sound_daxiao, R.raw.sound_wusha};
        int[] imageIds = {R.drawable.ic_addsound_jingsong, R.drawable.ic_addsound_zhangsheng, R.drawable.ic_addsound_huanhu, R.drawable.ic_addsound_daxiao, R.drawable.ic_addsound_wusha};
        String[] names = {"惊悚", "掌声", "欢呼", "大笑", "五杀"};
        for (int i = 0; i < resIds.length; i++) {
            ClipInfo sound = new ClipInfo();
            sound.setEndTime(imageIds[i]); // using endTime to store imageId
            sound.setStartTime(resIds[i]);
            sound.setLabel(names[i]);
            items.add(sound);
            // SoundPool.load returns a sample id distinct from the resource id, hence the map.
            soundIds.put(resIds[i], soundPool.load(this, resIds[i], 1));
        }
        soundAdapter = new SoundListAdapter(this, items);
        soundAdapter.setOnSoundSelectListener(new SoundListAdapter.OnSoundSelectListener() {
            @Override
            public void onSoundSelected(int soundResId, boolean checked) {
                // Checking an effect stores it at the current second in milliseconds and previews
                // it; unchecking removes the entry that starts at that second.
                if (checked) {
                    audioHelper.putEntry(soundResId, currentSecond * 1000);
                    playSound(soundResId, 0);
                } else {
                    audioHelper.removeEntry((long) (currentSecond * 1000));
                }
                // Strip item positions are second + 1, matching the index − 1 in onScrolled, so
                // this redraws the thumbnail for the current second.
                musicAdapter.notifyItemChanged(currentSecond + 1);
            }
        });
        rlvSound.setAdapter(soundAdapter);
    }

    private void processVideo() {
        new ProcessVideoTask().execute(videoPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 导航栏沉浸模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_sound_effect);

        // Order matters: loadVideoData uses views found by initViews and creates the players that
        // the listeners call.
        initViews();
        bindListeners();
        loadVideoData();
    }

    @Override
    protected void onStart() {
        // Only when resumeIfWasPlaying returns true are the music and the last effect resumed
        // along with the video.
        if (videoView.resumeIfWasPlaying()) {
            soundPool.resume(soundStreamId);
            mediaPlayer.start();
        }
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Audio is paused only while the video plays, and then the view records its state for
        // onStart.
        if (videoView.isPlaying()) {
            soundPool.pause(soundStreamId);
            mediaPlayer.pause();
        }
        videoView.pauseAndRemember();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the progress loop before the view and players it uses are released.
        handler.removeCallbacks(progressRunnable);
        videoView.release();
        soundPool.release();
        mediaPlayer.release();
        // Sets the bean's path back to the source path, which onVideoProcessed may have replaced
        // with the exported file.
        videoBean.videoPath = videoPath;
        super.onDestroy();
    }

    /**
     * Plays a loaded effect at the media stream's current volume as a fraction of its maximum,
     * e.g. level 9 of 15 gives 0.6 on both channels; loop 0 plays it once. The new stream id
     * replaces soundStreamId.
     */
    public void playSound(int soundResId, int loop) {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
        soundStreamId = soundPool.play(soundIds.get(soundResId), volume, volume, 1, loop, 1.0F);
    }

    /**
     * Flips each system UI flag the platform version supports with XOR, so two calls restore the
     * earlier state; each tab switch calls it once.
     */
    public void toggleImmersiveMode() {
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            flags ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PkSubmitManager.getInstance().handleActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Switches between the music and effects tabs. Each branch acts only when its tab is not
     * already shown, reloads the video paused and toggles immersive mode.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_music) {
            if (lineMusic.getVisibility() != View.VISIBLE) {
                tvMusic.setTextColor(0xFFFF4A4B);
                tvSound.setTextColor(0xFF333333);
                lineMusic.setVisibility(View.VISIBLE);
                rlvMusic.setVisibility(View.VISIBLE);
                lineSound.setVisibility(View.INVISIBLE);
                rlSound.setVisibility(View.GONE);
                videoView.setVideoPathAndPause(videoPath);
                videoView.showStartButton();
                // Unchecking stops the progress loop; the music tab uses the view's own start
                // button instead.
                if (cbxPlay.isChecked()) {
                    cbxPlay.setChecked(false);
                }
                toggleImmersiveMode();
            }
        } else if (id == R.id.tv_sound) {
            if (lineSound.getVisibility() != View.VISIBLE) {
                tvSound.setTextColor(0xFFFF4A4B);
                tvMusic.setTextColor(0xFF333333);
                lineSound.setVisibility(View.VISIBLE);
                rlSound.setVisibility(View.VISIBLE);
                lineMusic.setVisibility(View.INVISIBLE);
                rlvMusic.setVisibility(View.GONE);
                videoView.setVideoPathAndPause(videoPath);
                // The effects tab drives playback from cbxPlay, so the view's start button is
                // hidden and the strip returns to second 0.
                videoView.hideStartButton();
                rlvVideo.scrollToPosition(0);
                // The strip's adapter is attached on the task's first progress update, so frames
                // are extracted only while it is still missing.
                if (rlvVideo.getAdapter() == null) {
                    new FrameExtractTask().execute(videoPath);
                }
                toggleImmersiveMode();
            }
        }
    }

    /**
     * Grabs one frame per second off the main thread, saves each as a JPEG and publishes the
     * growing list so the strip fills in as it goes.
     */
    class FrameExtractTask extends AsyncTask<String, ArrayList<TimedTitle>, ArrayList<TimedTitle>> {

        private String saveFrame(Bitmap bitmap, int sequenceNumber) {
            String path = null;
            File folder = new File(StorageConfig.frameDir);
            if (folder.exists() || folder.mkdirs()) {
                File bitmapFile = new File(folder, "video_frame_" + sequenceNumber + ".jpg");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(bitmapFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    path = "file://" + bitmapFile.getAbsolutePath();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            return path;
        }

        protected void onFramesReady(ArrayList<TimedTitle> frames)
        {
            setupMusicAdapter(frames);
        }

        protected void onFramesProgress(ArrayList<TimedTitle>... values)
        {
            setupMusicAdapter(values[0]);
        }

        /**
         * Builds one entry per whole second below the duration and then drops the last, e.g. 4500
         * ms gives 0 to 4000 and keeps four entries. The list is published once before any path is
         * set, so the strip appears, then after every 11 frames; onPostExecute delivers the
         * finished list.
         */
        protected ArrayList<TimedTitle> extractFrames(String... params)
        {
            ArrayList<TimedTitle> frames = new ArrayList<>();
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(params[0]);

            Bitmap bitmap;
            long position;
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            for (int i = 0, milliSecond = Integer.parseInt(duration); i < milliSecond; i += 1000)
            {
                frames.add(new TimedTitle(i));
            }
            frames.remove(frames.size() - 1);

            int progress = 0;
            publishProgress(frames);
            for (TimedTitle frame : frames) {
                position = frame.getStartTime();
                // getFrameAtTime takes microseconds, hence ms × 1000.
                bitmap = mmr.getFrameAtTime(position * 1000);
                String path = saveFrame(bitmap, (int) position);
                frame.setTitle(path);

                progress++;

                if (progress > 10) {
                    publishProgress(frames);
                    progress = 0;
                }
            }
            try { mmr.release(); } catch (java.io.IOException ignored) { }
            return frames;
        }

        @Override
        protected ArrayList<TimedTitle> doInBackground(String... params) {
            return extractFrames(params);
        }

        @Override
        protected void onPostExecute(ArrayList<TimedTitle> list) {
            onFramesReady(list);
        }

        @Override
        protected void onProgressUpdate(ArrayList<TimedTitle>[] values) {
            onFramesProgress(values);
        }
    }

    /**
     * Produces the video to pass on. When any track was chosen, the source audio is extracted to
     * AAC and converted to PCM, audioHelper.exportSound writes a new AAC from them, and that AAC
     * is muxed with the source video into an MP4. Otherwise the source path is returned as is.
     */
    class ProcessVideoTask extends AsyncTask<String, String, String> {

        /**
         * Derives working file names beside the source by appending suffixes to its full name,
         * e.g. /dir/clip.mp4 gives /dir/clip.mp4_old_aac.aac.
         */
        class ProcessPaths {

            String sourcePath;
            String directory;
            String baseName;

            ProcessPaths(String sourcePath)
            {
                File sourceFile = new File(sourcePath);
                this.sourcePath = sourcePath;
                this.directory = sourceFile.getParent();
                this.baseName = sourceFile.getName();
            }

            String oldAacPath()
            {
                return directory + '/' + baseName + "_old_aac.aac";
            }

            String oldPcmPath()
            {
                return directory + '/' + baseName + "_old_pcm.pcm";
            }

            String outputAacPath()
            {
                return directory + '/' + baseName + "_sound_out_aac.aac";
            }

            String outputMp4Path()
            {
                return directory + '/' + baseName + "_sound_out.mp4";
            }
        }

        /**
         * A null result means the export failed; otherwise the bean now points at the new file and
         * editing continues.
         */
        protected void onVideoProcessed(String result)
        {
            loadingDialog.dismiss();
            if (result == null) {
                UriHelper.showToast("视频处理失败");
            } else {
                videoBean.videoPath = result;
                PkSubmitManager.getInstance().startEditVideo(SoundEffectActivity.this);
            }
        }

        protected String prepareVideo(String... params)
        {
            String result;
            if (audioHelper.hasTracks()) {
                ProcessPaths paths = new ProcessPaths(params[0]);
                try {
                    // The extracted AAC and converted PCM are reused if an earlier run left them,
                    // so only the export and muxing are redone.
                    if (!new File(paths.oldAacPath()).exists()) {
                        MediaUtil.extractAac(paths.sourcePath, paths.oldAacPath());
                    }
                    if (!new File(paths.oldPcmPath()).exists()) {
                        new AudioConverter().convert(
                                paths.oldAacPath(), paths.oldPcmPath());
                    }
                    audioHelper.exportSound(
                            SoundEffectActivity.this,
                            paths.oldAacPath(),
                            paths.oldPcmPath(),
                            paths.outputAacPath());
                    MediaUtil.muxAudioVideo(paths.sourcePath, paths.outputAacPath(), paths.outputMp4Path());
                    result = paths.outputMp4Path();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = null;
                }
            } else {
                result = params[0];
            }
            return result;
        }

        @Override
        protected String doInBackground(String... params) {
            return prepareVideo(params);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task reaches here instead of onPostExecute.
            loadingDialog.dismiss();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            onVideoProcessed(result);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is built once and reused; dismissing it, for example with the back key,
            // cancels the task with interruption.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(SoundEffectActivity.this, "处理中...");
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ProcessVideoTask.this.cancel(true);
                }
            });
            loadingDialog.show();
        }

    }
}
