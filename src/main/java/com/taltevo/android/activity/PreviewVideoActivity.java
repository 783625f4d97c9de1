/*
 * Shows a picked video for preview and lets the user swap its sound track for one of three
 * pitch-shifted versions before moving on. A menu tap builds a VoiceEffect from the bean's video
 * path. applyEffect then either plays an output file already on disk or runs VoiceProcessTask,
 * which extracts the audio, shifts it with SoundTouch and puts it back into a new mp4. currentPath
 * tracks the file now playing, goNext writes it into the shared VideoBean, and onStart puts
 * originalPath back into that bean. selectedIndex ties the highlighted menu row to the chosen
 * effect.
 */
package com.taltevo.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.data.choosevideo.VideoBean;
import com.taltevo.android.widget.HoSimpleLocalVideoView;
import com.taltevo.android.widget.HoSimpleVideoView;
import com.taltevo.android.core.AudioConverter;
import com.taltevo.android.core.LoadingDialog;
import com.taltevo.android.core.MediaUtil;
import com.taltevo.android.core.PkSubmitManager;
import com.taltevo.android.core.UriHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;

import net.surina.soundtouch.SoundTouch;

/**
 * 视频预览页面
 */
public class PreviewVideoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    HoSimpleLocalVideoView localVideoView;  //layout中对应本地视频播放控件
    HoSimpleVideoView videoView;    //layout中对应网络视频播放控件

    private LinearLayout menuLayout;    //音频操作菜单布局
    private String originalPath;    //原视频的地址
    private String currentPath; //当前的文件地址
    private boolean processing; //是否正处于音频操作的处理阶段
    private int selectedIndex;  //菜单选中条目的索引
    private LoadingDialog progressDialog;  //“正在处理”对话框
    private VideoBean video;  //视频信息JavaBean
    /**
     * Set in onDestroy before the player is released, so a task finishing later returns early
     * instead of touching the dialog or player.
     */
    private boolean destroyed;  //页面是否已销毁

    /**
     * Effect parameters plus file names derived from the source path, with every intermediate file
     * placed next to the source. For source /v/a.mp4, directory is /v and fileName is a.mp4, so
     * getOldAacPath gives /v/a.mp4_old_aac.aac and the dashu output is /v/a.mp4_sound_dashu.mp4.
     */
    class VoiceEffect {
        String effectName;  //  效果名
        String directory;   //  视频父目录
        String fileName;    //  文件名
        /**
         * Set from the outer video at construction time, so a VoiceEffect must only be created
         * after bindVideo has assigned video. Because goNext can overwrite video.videoPath, this reads
         * whatever path is current at that moment.
         */
        String sourcePath = video.videoPath;    //  视频原地址
        /**
         * Passed straight to SoundTouch; the three menu effects keep tempo and speed at 1.0 and
         * change only pitchSemitones, so the clip length stays the same.
         */
        float tempo;    //  速度
        float pitchSemitones;
        float speed;

        //构造函数
        public VoiceEffect() {
            // Runs after the sourcePath initializer, because field initializers execute before the
            // constructor body.
            File file = new File(sourcePath);
            directory = file.getParent();
            fileName = file.getName();
        }

        //返回存放旧音频的aac格式文件路径
        String getOldAacPath() {
            // The old-audio names carry no effect name, so all effects share one extracted copy of
            // the source audio, which convertVoice reuses.
            return directory + "/" + fileName + "_old_aac.aac";
        }

        //返回存放旧音频的pcm格式文件路径
        String getOldPcmPath() {
            return directory + "/" + fileName + "_old_pcm.pcm";
        }

        //返回存放旧音频的wav格式文件存放路径
        String getOldWavPath() {
            return directory + "/" + fileName + "_old_wav.wav";
        }

        //返回存放新音频的wav格式文件存放路径
        String getNewWavPath() {
            // New wav, pcm and aac names also lack the effect name, so each run overwrites the
            // previous run's intermediates; only getOutputPath differs per effect.
            return directory + "/" + fileName + "_new_wav.wav";
        }

        //返回存放新音频的pcm格式文件存放路径
        String getNewPcmPath() {
            return directory + "/" + fileName + "_new_pcm.pcm";
        }

        //返回存放新音频的aac格式文件路径
        String getNewAacPath() {
            return directory + "/" + fileName + "_new_aac.aac";
        }

        //返回输出视频文件路径
        String getOutputPath() {
            return directory + "/" + fileName + "_sound_" + effectName + ".mp4";
        }
    }

    //异步线程，处理音频格式转换
    public class VoiceProcessTask extends AsyncTask {

        // Menu index selected before this task's effect entry was highlighted.
        private final int previousIndex = selectedIndex;

        protected VoiceProcessTask() {
        }

        //调整wav音频的音高和速度，写入新的wav文件
        final long applyPitchTempo(VoiceEffect effect) {
            SoundTouch st = new SoundTouch();
            st.setTempo(effect.tempo);
            st.setPitchSemiTones(effect.pitchSemitones);
            st.setSpeed(effect.speed);
            int result = st.processFile(effect.getOldWavPath(), effect.getNewWavPath());
            st.close();
            return result == 0 ? 0 : -1;
        }

        //转换音频格式
        protected String convertVoice(VoiceEffect... params) {
            VoiceEffect effect = params[0];
            AudioConverter converter = new AudioConverter();
            // When both old files already exist, an earlier effect has decoded this video's audio,
            // so extraction and decoding are skipped and the old aac is only read back through the
            // converter before the re-encode.
            if (new File(effect.getOldWavPath()).exists() && new File(effect.getOldAacPath()).exists()) {
                converter.readAudioInfo(effect.getOldAacPath());//本地判断音频格式转换是否已经进行
            } else {
                MediaUtil.extractAudio(effect.sourcePath, effect.getOldAacPath());
                converter.aacToWav(effect.getOldAacPath(), effect.getOldPcmPath(), effect.getOldWavPath());
            }
            long time = applyPitchTempo(effect);
            if (time == 0) {
                converter.wavToAac(effect.getNewWavPath(), effect.getNewPcmPath(), effect.getNewAacPath());
                return MediaUtil.replaceAudio(effect.sourcePath, effect.getNewAacPath(), effect.getOutputPath());
            }
            return null;
        }

        protected void onVoiceProcessed(String result) {
            if (destroyed)
                return;
            progressDialog.dismiss();
            processing = false;
            // On failure the menu goes back to previousIndex, undoing the highlight onClick set
            // when the task started.
            if (result == null) {
                UriHelper.showToast("视频处理失败");
                highlightMenu(previousIndex);
            } else {
                play(result);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because applyEffect passes an explicit VoiceEffect[], which AsyncTask
            // hands through as params.
            return convertVoice((VoiceEffect[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onVoiceProcessed((String) o);
        }
    }

    //使用dialog对话框提醒 “正在处理” ，并且异步处理视频格式
    private void applyEffect(VoiceEffect effect) {
        File file = new File(effect.getOutputPath());
        if (file.exists()) {
            play(file.getAbsolutePath());
        } else if (!processing) {
            processing = true;
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this, "视频处理中...");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.show();
            new VoiceProcessTask().execute(new VoiceEffect[]{effect});
        }
    }

    @Override
    boolean requiresLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏手机电池电量
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pick_video);
        // initViews must run before loadIntentVideo, because bindVideo uses both video views and
        // highlightMenu uses menuLayout.
        initViews();
        loadIntentVideo();
    }

    private void bindVideo(VideoBean videoItem) {
        if (videoItem != null) {
            this.video = videoItem;
            originalPath = videoItem.videoPath;
            currentPath = originalPath;
            String path = videoItem.isLocal ? "file://" : "";
            if (videoItem.isLocal) {
                videoView.setVisibility(View.GONE);
                localVideoView.setData(path + videoItem.videoPath, path+ videoItem.coverPath,
                        videoItem.duration, videoItem.width, videoItem.height);
            } else {
                localVideoView.setVisibility(View.GONE);
                videoView.setData(path + videoItem.videoPath, path + videoItem.coverPath);
            }
            highlightMenu(0);
        }
    }

    private void initViews() {
        localVideoView = findViewById(R.id.local_video_view);
        ViewGroup.LayoutParams para = localVideoView.getLayoutParams();
        para.height = App.videoViewHeight;
        localVideoView.setLayoutParams(para);
        videoView = findViewById(R.id.video_view);
        para = videoView.getLayoutParams();
        para.height = App.videoViewHeight;
        videoView.setLayoutParams(para);
        //初始化顶栏
        initToolbar();

        menuLayout = findViewById(R.id.ll_change_menu);
        // onClick maps these rows to indices 0 to 3, and they must sit in that order as children
        // of menuLayout for highlightMenu.
        findViewById(R.id.ll_change_old).setOnClickListener(this);
        findViewById(R.id.ll_change_0).setOnClickListener(this);
        findViewById(R.id.ll_change_1).setOnClickListener(this);
        findViewById(R.id.ll_change_2).setOnClickListener(this);

    }
        //播放本地视频
    private void play(String path) {
        // Only the local player is restarted with the new file; for a remote video only
        // currentPath changes, and goNext later passes it on.
        if (localVideoView.getVisibility() == View.VISIBLE) {
            localVideoView.setVideoPathAndPlay(path);
        }
        currentPath = path;
    }

    private void loadIntentVideo() {
        bindVideo(PkSubmitManager.getInstance().getVideoBean(getIntent()));
    }

    private void initToolbar() {
        View view = findViewById(R.id.toolbar);
        TextView textView = view.findViewById(R.id.tv_MiddleTitle);
        textView.setText("预览");
        TextView startNext = view.findViewById(R.id.tvLeftBack);
        TextView goNext = view.findViewById(R.id.tvRightFunction);
        startNext.setVisibility(View.VISIBLE);
        goNext.setVisibility(View.VISIBLE);
        goNext.setText("下一步");
        startNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewVideoActivity.this.finish();
            }
        });
        goNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });
    }

    private void goNext() {
        // Stores the file now playing, either an effect output or the original, in the shared bean
        // before PkSubmitManager takes over.
        video.videoPath = currentPath;
        PkSubmitManager.getInstance().startSoundEffect(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PkSubmitManager.getInstance().handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // index stays 0 for the original-sound row. Each branch returns early when its row is
        // already selected, so a repeated tap neither reprocesses nor replays.
        int index = 0;
        int id = v.getId();
        if (id == R.id.ll_change_old) {
            if (selectedIndex == 0)
                return;
            play(video.videoPath);
        } else if (id == R.id.ll_change_0) {
            if (selectedIndex == 1)
                return;
            VoiceEffect effect = new VoiceEffect();
            effect.effectName = "gaoguai";
            effect.tempo = 1.0f;
            // gaoguai raises pitch by 11 semitones, dashu lowers it by 6 and luoli raises it by 4.
            effect.pitchSemitones = 11.0f;
            effect.speed = 1.0f;
            applyEffect(effect);
            index = 1;
        } else if (id == R.id.ll_change_1) {
            if (selectedIndex == 2)
                return;
            VoiceEffect effect = new VoiceEffect();
            effect.effectName = "dashu";
            effect.tempo = 1.0f;
            effect.pitchSemitones = -6.0f;
            effect.speed = 1.0f;
            applyEffect(effect);
            index = 2;
        } else if (id == R.id.ll_change_2) {
            if (selectedIndex == 3)
                return;
            final VoiceEffect effect = new VoiceEffect();
            effect.effectName = "luoli";
            effect.tempo = 1.0f;
            effect.pitchSemitones = 4.0f;
            effect.speed = 1.0f;
            applyEffect(effect);
            index = 3;
        }
        // Runs after applyEffect, so a task created above has already captured the old
        // selectedIndex as previousIndex for rollback.
        highlightMenu(index);
    }

    /**
     * Resets the row at selectedIndex, whose child 0 is the dot and child 1 the label, then marks
     * row index and records it. With index equal to selectedIndex, as in bindVideo, it just
     * re-marks that row. The dot grows from 80% to full size about its centre over 300 ms with a
     * bounce.
     */
    private void highlightMenu(final int index) {
        LinearLayout preLayout = (LinearLayout) menuLayout.getChildAt(selectedIndex);
        preLayout.getChildAt(0).setBackgroundResource(R.drawable.shape_trans);
        ((TextView) preLayout.getChildAt(1)).setTextColor(0xFF666666);
        LinearLayout curLayout = (LinearLayout) menuLayout.getChildAt(index);
        View point = curLayout.getChildAt(0);
        point.setBackgroundResource(R.drawable.point_focused);
        ((TextView) curLayout.getChildAt(1)).setTextColor(0xFFFF4A4B);
        selectedIndex = index;
        ScaleAnimation sa = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setInterpolator(new BounceInterpolator());
        sa.setDuration(300);
        point.clearAnimation();
        point.startAnimation(sa);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        localVideoView.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        JCVideoPlayer.E();
        localVideoView.pauseAndRemember();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        localVideoView.resumeIfWasPlaying();
    }

    @Override
    protected void onStart() {
        // Undoes goNext's overwrite before the page is visible again, so new effects and the
        // original-sound row read originalPath.
        if (video != null)
            video.videoPath = originalPath;
        super.onStart();
    }
}
