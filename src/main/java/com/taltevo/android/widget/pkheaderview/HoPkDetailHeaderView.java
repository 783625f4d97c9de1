/*
 * Renders the header of a red-versus-blue PK detail screen: both contestants' avatars, nicknames
 * and praise counts, a ratio bar, a countdown or ended label, a side description and a two-sided
 * video view. setData is the entry point and must run, with both contestants present, before the
 * praise, share and side-switching code, since they dereference the versus and contestant fields.
 * Praise state (whether and which side was praised, times left, cooldown start) lives in fields
 * shared by the praise, cooldown and animation methods. A cooldown is shown by spinning the
 * praised side's icon until a Handler-posted runnable stops it. Cooldown errors open a dialog
 * offering a reset, and a reset with no beans left can open the recharge screen, whose result must
 * be forwarded through onActivityResult; release must be called when the host is torn down.
 */
package com.taltevo.android.widget.pkheaderview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.activity.RechargeActivity;
import com.taltevo.android.activity.UserInfoActivity;
import com.taltevo.android.model.ContestantBean;
import com.taltevo.android.model.VersusBean;
import com.taltevo.android.model.VersusPraiseInfoBean;
import com.taltevo.android.model.VideoBean;
import com.taltevo.android.model.type.VersusContestantRoleType;
import com.taltevo.android.widget.PkProgressBar;
import com.taltevo.android.core.ApiCallback;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.UsageTracker;
import com.taltevo.android.core.ActivityLauncher;
import com.taltevo.android.core.AlertDialogBuilder;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.CountdownTimer;
import com.taltevo.android.core.ImageHelper;
import com.taltevo.android.core.PraiseCooldownDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HoPkDetailHeaderView extends RelativeLayout {
    private ImageView redAvatar;//红方头像
    private ImageView redRolesImage;//红方头像对应角色
    private ImageView redHighlightImage;//红方头像框
    private ImageView blueAvatar;//蓝方头像
    private ImageView blueRolesImage;//蓝方头像对应角色
    private ImageView blueHighlightImage;//蓝方头像框
    private TextView redNickName;//红方名称
    private TextView blueNickName;//蓝方名称
    private TextView timeText;//时间
    private TextView descText;//描述
    private ImageView redPraiseIcon;//点赞
    private ImageView bluePraiseIcon;//点赞
    private TextView redBeanCount;//红方豆数
    private TextView blueBeanCount;//蓝方豆数
    private TextView commentCount;
    private PkProgressBar progressBar;//比例

    private HoVideoView videoView;

    private VersusBean versus;
    private ContestantBean redContestant; //红方选手
    private ContestantBean blueContestant;//蓝方选手
    private VideoBean redVideo;
    private VideoBean blueVideo;

    private CountdownTimer countdownTimer;
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that constructs the
     * view; the cooldown runnable therefore runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Posted only by startPraiseCooldown after the cooldown delay; it is removed there and in
     * release, so at most one stop is pending at a time.
     */
    private Runnable timeOverRunnable = new Runnable() {
        @Override
        public void run() {
            UriHelper.showToast("time over");
            stopPraiseAnimation();
        }
    };

    /**
     * Set only in setData for an ended versus; switchSide swaps frame images when either is true
     * and toggles frame visibility when both are false.
     */
    private boolean blueWin, redWin;
    /**
     * Side currently shown, written only by switchSide; the share methods read it to pick which
     * contestant's link and cover to use.
     */
    private boolean redSelected;

    /**
     * Guards the one-time video setup in setData, so later setData calls refresh labels and praise
     * state but do not reload video sources or reset the selected side.
     */
    private boolean videoInitialized;

    /**
     * Filled by loadPraiseRule, with 3 when the key is absent; it stays 0 until that response
     * arrives and is passed to the cooldown dialog.
     */
    private int praiseRestCost;
    /**
     * Millisecond timestamp taken each time startPraiseCooldown runs; showPraiseCooldown adds the
     * cooldown seconds to it to get the dialog's end time.
     */
    private long lastPraiseTime;
    /**
     * Only ever assigned true, in computePraiseCooldown, so once a praise is recorded the user
     * stays locked to that side for the life of this view.
     */
    private boolean hasPraised;//是否已经点赞
    private boolean hasPraiseTimesLeft;//是否还有剩余点赞次数
    private boolean praisedRed;//是否对红色点赞

    /**
     * Index 0 holds the frame used while red is selected and index 1 while blue is selected. For
     * example, if red won and blue is selected, red shows ic_queen_left and blue shows
     * ic_pk_loser_blue.
     */
    private int[] redHighlightResIds;
    private int[] blueHighlightResIds;

    private OnGiftIconClickListener giftIconClickListener;
    private View bluePraiseItem;
    private View redPraiseItem;

    public void setOnGiftIconClickListener(OnGiftIconClickListener giftIconClickListener) {
        this.giftIconClickListener = giftIconClickListener;
    }

    /**
     * Called from the praise icon click handler after praise has been attempted, including when
     * praise returned early because the PK ended or the other side was chosen.
     */
    public interface OnGiftIconClickListener {
        void onPraiseClick(boolean isRedSelected);
    }

    public HoPkDetailHeaderView(Context context) {
        super(context);
        init();
    }

    public HoPkDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HoPkDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The versus id and the role are inserted with their string forms, so a null id becomes the
     * text "null"; getShareParameter and getShareVedioUrl both build their link here.
     */
    private String buildShareUrl(Integer versusId, VersusContestantRoleType contestant) {
        return String.format("%s/v1/share/detail?id=%s&contestant=%s", ApiRequests.API_HOST, versusId, contestant);
    }

    //点赞显示逻辑
    private void updatePraiseState(int coolDownSec) {
        // Looks the item containers up on each call and caches them in fields; praise's 3008 error
        // branch relies on this having run at least once. If the user has not praised yet, nothing
        // below changes and the layout's defaults remain.
        bluePraiseItem = findViewById(R.id.rl_blue_itme);
        redPraiseItem = findViewById(R.id.rl_red_itme);

        //已结束或过期
        if (versus.isEnd() || System.currentTimeMillis() >= versus.getDeadline().getTime()) {
            redPraiseIcon.setImageResource(R.drawable.icon_praise_red);
            bluePraiseIcon.setImageResource(R.drawable.icon_praise_blue);
            bluePraiseItem.setBackgroundResource(R.drawable.bg_praise_unenable);
            redPraiseItem.setBackgroundResource(R.drawable.bg_praise_unenable);
            return;
        }

        // Once praised, the other side is always disabled, and the praised side stays enabled only
        // while praise times are left; its icon spins while a cooldown is running.
        if (hasPraised) {
            if (praisedRed) {
                bluePraiseItem.setBackgroundResource(R.drawable.bg_praise_unenable);
                redPraiseItem.setBackgroundResource(hasPraiseTimesLeft ? R.drawable.bg_praise_red : R.drawable.bg_praise_unenable);
                if (coolDownSec > 0) {
                    startWaitAnimation(redPraiseIcon);
                } else {
                    redPraiseIcon.setImageResource(R.drawable.icon_praise_red);
                }
            } else {
                redPraiseItem.setBackgroundResource(R.drawable.bg_praise_unenable);
                bluePraiseItem.setBackgroundResource(hasPraiseTimesLeft ? R.drawable.bg_praise_blue : R.drawable.bg_praise_unenable);
                if (coolDownSec > 0) {
                    startWaitAnimation(bluePraiseIcon);
                } else {
                    bluePraiseIcon.setImageResource(R.drawable.icon_praise_blue);
                }
            }
        }
    }

    //启动等待点赞动画
    private void startWaitAnimation(ImageView view) {
        // Spins the icon about its own centre, one turn every 3 seconds, forever. The
        // anticipate-overshoot interpolator swings it back before each turn and past the end of
        // it. Only clearAnimation, in stopPraiseAnimation or the 3008 error branch, stops it.
        view.setImageResource(R.drawable.icon_wait);
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new AnticipateOvershootInterpolator());
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }

    //显示点赞冷却弹出框
    private void showPraiseCooldown(final String msg) {
        // The end time uses the cooldown currently stored in the praise info. For example,
        // lastPraiseTime 1,000,000 ms with a 30 s cooldown gives 1,030,000 ms. The dialog's retry
        // button sends a reset request carrying the same message.
        int cooldown = versus.getPraiseInfo().getPraiseColdDownSec();
        long cooldownEnd = lastPraiseTime + cooldown * 1000;
        new PraiseCooldownDialog(getContext(), cooldownEnd, praiseRestCost, msg).setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPraiseCooldown(msg);
            }
        }).show();
    }

    /**
     * Called once by setData and afterwards by the video view's switch listener. It records the
     * selected side, then recolours the nicknames, moves or swaps the highlight frames and shows
     * that side's description on that side's background. A play is counted for the side's video
     * only when shouldAutoPlay is true.
     */
    private void switchSide(boolean redSelected, boolean shouldAutoPlay) {
        UsageTracker.trackEvent(getResources().getString(R.string.category_PKDetial), "点击视频缩略图");

        this.redSelected = redSelected;
        String descText;
        int videoId;
        int bgResId;

        int highlightIndex = 0;
        int redNickColorId;
        int blueNickColorId;
        int blueHighlightVisibility;
        int redHighlightVisibility;
        // When red is selected, the red frame becomes visible, the blue frame is hidden, and the
        // red nickname takes the red color.
        if (redSelected) {
            redNickColorId = R.color.home_red;
            blueNickColorId = R.color.nickNameNormal;
            blueHighlightVisibility = View.GONE;
            redHighlightVisibility = View.VISIBLE;
            descText = this.redContestant.getDescription();
            videoId = redVideo.getId();
            bgResId = R.drawable.content_red;
        } else {
            redNickColorId = R.color.nickNameNormal;
            blueNickColorId = R.color.home_blue;
            blueHighlightVisibility = View.VISIBLE;
            redHighlightVisibility = View.GONE;
            highlightIndex = 1;
            descText = this.blueContestant.getDescription();
            videoId = blueVideo.getId();
            bgResId = R.drawable.content_blue;
        }
        // With a winner, setData has already made both frames visible, so only the images change;
        // without one, only the selected side's frame is shown.
        if (redWin || blueWin) {
            redHighlightImage.setImageResource(redHighlightResIds[highlightIndex]);
            blueHighlightImage.setImageResource(blueHighlightResIds[highlightIndex]);
        } else {
            blueHighlightImage.setVisibility(blueHighlightVisibility);
            redHighlightImage.setVisibility(redHighlightVisibility);
        }
        blueNickName.setTextColor(getResources().getColor(blueNickColorId));
        redNickName.setTextColor(getResources().getColor(redNickColorId));
        this.descText.setText(descText);
        this.descText.setBackgroundResource(bgResId);
        if (shouldAutoPlay) ApiRequests.incPlayTime(videoId);
    }

    /**
     * Removes any pending stop first, so an earlier cooldown cannot end the spinner of a newer
     * one. For example, a cooldown of 30 posts the stop 30,000 ms later, while 0 stops the spinner
     * at once.
     */
    private void startPraiseCooldown(int cooldown) {
        lastPraiseTime = System.currentTimeMillis();
        handler.removeCallbacks(timeOverRunnable);
        if (cooldown > 0) {
            startPraiseAnimation();
            handler.postDelayed(timeOverRunnable, cooldown * 1000);
        } else {
            stopPraiseAnimation();
        }
    }

    /**
     * Asks the server to clear the cooldown. msg is carried through so the cooldown dialog,
     * whether reopened directly or after recharging, shows the same text.
     */
    private void resetPraiseCooldown(final String msg) {
        ApiRequests.resetPraise(versus.getId(), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                UriHelper.showToast("重置点赞成功");
                // optInt returns 0 when the key is missing, so a null or empty response ends the
                // cooldown immediately.
                int cooldown = result == null ? 0 : result.optInt("praiseColdDownSec");
                versus.getPraiseInfo().setPraiseColdDownSec(cooldown);
                startPraiseCooldown(cooldown);
            }

            @Override
            public void onAppException(AppException e) {
                super.onAppException(e);
                if (e != null) {
                    // Error 1012 is the no-beans case: the positive button opens recharge, and the
                    // negative one returns to the cooldown dialog. Any other non-null error only
                    // shows its message.
                    if (1012 == e.getErrCode()) {
                        new AlertDialogBuilder(getContext()).setMessage("无金豆可用，充值获取更多金豆").setPositiveText("充值").setPositiveListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UsageTracker.trackEvent(getResources().getString(R.string.category_PKDetial), "跳转去充值页面");
                                Intent intent = new Intent();
                                intent.setClass(App.getInstance(), RechargeActivity.class);
                                intent.putExtra("msg", msg);
                                // Requires the view to be hosted directly in an Activity context.
                                // Request code 49 is the one onActivityResult checks before
                                // reopening the cooldown dialog.
                                ActivityLauncher.getInstance().captureBlurForResult((Activity)getContext(),intent, 49);
                            }
                        }).setNegativeListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPraiseCooldown(msg);
                            }
                        }).show();
                    } else {
                        UriHelper.showToast(e.getErrMsg());
                    }
                }
            }

            @Override
            public void handleError(Throwable t) {
                super.handleError(t);
                UriHelper.showToast("请检测网络连接,稍后再试");
            }
        });
    }

    /**
     * Each of the three constructors ends here, so the layout and listeners exist before any
     * setter is called.
     */
    private void init() {

        initViews();

    }

    private void initViews() {
        // Inflates the layout with this view as its parent, so the findViewById calls below search
        // the inflated children.
        View.inflate(getContext(), R.layout.ho_layout_pkdetail_header, this);
        redAvatar = findViewById(R.id.iv_head_red);
        redRolesImage = findViewById(R.id.iv_red_roles);
        redHighlightImage = findViewById(R.id.iv_head_red_highlight);
        blueAvatar = findViewById(R.id.iv_head_blue);
        blueRolesImage = findViewById(R.id.iv_blue_roles);
        blueHighlightImage = findViewById(R.id.iv_head_blue_highlight);
        redNickName = findViewById(R.id.tv_redNickName);
        blueNickName = findViewById(R.id.tv_blueNickName);
        timeText = findViewById(R.id.tv_time);
        descText = findViewById(R.id.tv_desc);
        redPraiseIcon = findViewById(R.id.iv_red_itme);
        bluePraiseIcon = findViewById(R.id.iv_blue_item);
        redBeanCount = findViewById(R.id.tv_redBeanCount);
        blueBeanCount = findViewById(R.id.tv_blueBeanCount);
        commentCount = findViewById(R.id.tvCommentCount);
        progressBar = findViewById(R.id.pbar_pk);
        videoView = findViewById(R.id.hvv);

        // Sets the video view's height to the screen width; when the width is reported as 0 or
        // less, the layout's own height is kept.
        int screenWidth = App.getInstance().getScreenWidth();
        if (screenWidth>0){
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.height = screenWidth;
            videoView.setLayoutParams(params);
        }

        OnClickListener praiseClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The side is chosen by view id: the red icon means red, and any other view with
                // this listener means blue.
                boolean isRedSelected = v.getId() == R.id.iv_red_itme;
                praise(isRedSelected);
                if (giftIconClickListener != null) {
                    giftIconClickListener.onPraiseClick(isRedSelected);
                }
            }
        };

        redPraiseIcon.setOnClickListener(praiseClickListener);
        bluePraiseIcon.setOnClickListener(praiseClickListener);

        View.OnClickListener blueUserClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the profile of the user who owns that side's video; clicks before setData
                // does nothing, since the video field is still null.
                if (blueVideo != null)
                    UserInfoActivity.start((Activity)(HoPkDetailHeaderView.this.getContext()), blueVideo.getMid());
            }
        };

        blueAvatar.setOnClickListener(blueUserClickListener);
        blueNickName.setOnClickListener(blueUserClickListener);

        View.OnClickListener redUserClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (redVideo != null)
                    UserInfoActivity.start((Activity)(HoPkDetailHeaderView.this.getContext()), redVideo.getMid());
            }
        };

        redAvatar.setOnClickListener(redUserClickListener);
        redNickName.setOnClickListener(redUserClickListener);
    }

    private void loadPraiseInfo() {

        // computePraiseCooldown must run first because it sets the praise flags that
        // updatePraiseState reads, and it also starts or stops the spinner.
        int cooldown = computePraiseCooldown();
        updatePraiseState(cooldown);

        ApiRequests.loadPraiseRule(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    // Leaves the previous value in place when the response is null.
                    praiseRestCost = result.optInt("praiseRestCost", 3);
                }
            }
        });

    }

    private int computePraiseCooldown() {
        int cooldown = 0;
        if (versus != null) {
            VersusPraiseInfoBean praiseInfoBean = this.versus.getPraiseInfo();
            // A contestant id of 0 or less means no praise is recorded, so the flags are left as
            // they were and the cooldown stays 0.
            if (praiseInfoBean != null && praiseInfoBean.getVersusContestantId() > 0) {
                hasPraised = true;
                praisedRed = praiseInfoBean.getVersusContestantId() == this.redContestant.getId();
                //已点赞时，是否还有剩余点赞次数
                hasPraiseTimesLeft = praiseInfoBean.getPraiseTimesLeft() > 0;
                // A cooldown matters only while praises remain. For example, red praised with 2
                // times left and 60 s gives 60 and a red spinner, while 0 times left gives 0.
                cooldown = hasPraiseTimesLeft ? praiseInfoBean.getPraiseColdDownSec() : 0;
            }

            // Also runs with 0, so a spinner left over from an earlier state is stopped; it is
            // skipped entirely when no versus is set.
            startPraiseCooldown(cooldown);
        }

        return cooldown;
    }

    /**
     * Acts on the side recorded in praisedRed; before any praise it is false, so the blue icon is
     * the one targeted.
     */
    private void startPraiseAnimation() {
        if (praisedRed) {
            startWaitAnimation(redPraiseIcon);
        } else {
            startWaitAnimation(bluePraiseIcon);
        }
    }

    private void stopPraiseAnimation() {
        if (praisedRed) {
            redPraiseIcon.clearAnimation();
            redPraiseIcon.setImageResource(R.drawable.icon_praise_red);
        } else {
            bluePraiseIcon.clearAnimation();
            bluePraiseIcon.setImageResource(R.drawable.icon_praise_blue);
        }
    }

    /**
     * The host Activity must forward its results here. Only the recharge request, with RESULT_OK
     * and data, reopens the cooldown dialog, using the msg extra returned by the recharge screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 49 && resultCode == Activity.RESULT_OK && intent != null) {
            String msg = intent.getStringExtra("msg");
            showPraiseCooldown(msg);
        }
    }

    public void praise(final boolean favRed) {
        // Both times are milliseconds since the epoch, so a versus whose deadline has passed is
        // refused even if it is not yet flagged as ended.
        if (versus.isEnd() || System.currentTimeMillis() >= versus.getDeadline().getTime()) {
            UriHelper.showToast("该PK已结束");
            return;
        }
        // Praising the same side again is allowed, and the server decides about cooldown and
        // remaining times.
        if (hasPraised && praisedRed != favRed) {
            UriHelper.showToast("只能支持一方哦~");
            return;
        }
        int contestantId = favRed ? redContestant.getId() : blueContestant.getId();
        ApiRequests.praiseVersus(versus.getId(), contestantId, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                UriHelper.showToast("点赞成功");
                // Cooldown and contestant id are read with optInt, so missing keys give 0.
                int cooldown = result.optInt("praiseColdDownSec");
                int contestantId = result.optInt("versusContestantId");

                VersusPraiseInfoBean praiseInfo = versus.getPraiseInfo();
                if (praiseInfo == null) {
                    praiseInfo = new VersusPraiseInfoBean();
                    versus.setPraiseInfo(praiseInfo);
                }
                praiseInfo.setPraiseColdDownSec(cooldown);

                // Repeat praises recompute from the stored praise info. A first praise seeds 5
                // remaining times and the contestant id locally, then loadPraiseInfo derives the
                // flags and the controls from them.
                if (hasPraised) {
                    computePraiseCooldown();
                } else {
                    //首次点赞，获取点赞信息
                    praiseInfo.setPraiseTimesLeft(5);
                    praiseInfo.setVersusContestantId(contestantId);
                    loadPraiseInfo();
                }

                // praisedRed has been set by the branch above before this point, so on a first
                // praise the increment lands on the side that was just praised.
                int redPraise = redContestant.getPraiseCnt();
                int bluePraise = blueContestant.getPraiseCnt();
                if (praisedRed) {
                    redPraise++;
                    redContestant.setPraiseCnt(redPraise);
                    redBeanCount.setText(String.valueOf(redPraise));
                } else {
                    bluePraise++;
                    blueContestant.setPraiseCnt(bluePraise);
                    blueBeanCount.setText(String.valueOf(bluePraise));
                }
                progressBar.setProgress(redPraise, bluePraise);
            }

            @Override
            public void onAppException(AppException e) {
                super.onAppException(e);
                if (e == null) {
                    UriHelper.showToast("点赞失败");
                } else if (e.getErrCode() == 3007) {
                    // Error 3007 opens the cooldown dialog with the server's message.
                    showPraiseCooldown(e.getErrMsg());
                } else if (e.getErrCode() == 3008) {
                    // Error 3008 stops the spinner and disables the praised side's item.
                    if (praisedRed) {
                        redPraiseIcon.clearAnimation();
                        redPraiseIcon.setImageResource(R.drawable.icon_praise_red);
                        redPraiseItem.setBackgroundResource(R.drawable.bg_praise_unenable);
                    } else {
                        bluePraiseIcon.clearAnimation();
                        bluePraiseIcon.setImageResource(R.drawable.icon_praise_blue);
                        bluePraiseItem.setBackgroundResource(R.drawable.bg_praise_unenable);
                    }
                    UriHelper.showToast(e.getErrMsg());
                }
            }

            @Override
            public void handleError(Throwable t) {
                super.handleError(t);
                UriHelper.showToast("点赞失败");
            }
        });
    }


    public boolean isOffScreen() {
        // getTop is relative to the parent, so this is true once the header has moved up by more
        // than the video's height. For example, with a height of 1080, a top of -1200 gives 120
        // (off screen), while -1000 gives -80.
        int heightOff = -(videoView.getHeight() + getTop());
        return heightOff > 0;
    }

    public void resumeVideo() {
        // Does nothing before setData; the IfReady variants below check only that the video view
        // exists.
        if (versus != null) videoView.resumeIfPaused();
    }

    public void pauseVideo() {
        if (versus != null) videoView.pauseForSwitch();
    }

    public void playVideo() {
        // Fails loudly, unlike the other video helpers, which return quietly or give defaults when
        // the view is absent.
        if (videoView == null)
            throw new NullPointerException("hoVideoView is null !");
        videoView.toggleVideo();
    }

    public void resumeVideoIfReady() {
        if (videoView != null) videoView.resumeIfPaused();
    }

    public void pauseVideoIfReady() {
        if (videoView != null) videoView.pauseForSwitch();
    }

    public boolean isVideoPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    public View getBlueItem() {
        // Returns the blue praise icon itself, not its surrounding item container.
        return bluePraiseIcon;
    }

    public View getBlueThumb() {
        return videoView == null ? null : videoView.getBlueThumb();
    }

    public int getCurrentPositionWhenPlaying() {
        return videoView == null ? 0 : videoView.getCurrentPositionWhenPlaying();
    }

    public int getDuration() {
        return videoView == null ? 0 : videoView.getDuration();
    }

    public Map getShareParameter() {
        // Returns null until both contestants are known; otherwise it returns the link and cover
        // for the side currently selected, with a fixed description text.
        Map map = null;
        if (this.redContestant != null && blueContestant != null) {
            String url, picUrl;
            map = new HashMap();
            if (redSelected) {
                url = buildShareUrl(versus.getId(), redContestant.getRoleType());
                picUrl = this.redVideo.getFrontCover();
            } else {
                url = buildShareUrl(versus.getId(), blueContestant.getRoleType());
                picUrl = this.blueVideo.getFrontCover();
            }
            map.put("title", String.format(getResources().getString(R.string.tag_format), versus.getTagName()));
            map.put("desc", "我参加了这个短视频PK比赛，大家快进来看看吧！");
            map.put("targetUrl", url);
            map.put("imageUrl", picUrl);
            map.put("appName", getResources().getString(R.string.mainAppName));
        }
        return map;
    }

    public String getShareVedioUrl(){
        // Builds the same link as targetUrl in getShareParameter, but without the null check, so
        // it needs a completed setData.
        VersusContestantRoleType roleType = redSelected ? redContestant.getRoleType() : blueContestant.getRoleType();
        return buildShareUrl(versus.getId(), roleType);
    }

    public void release() {
        // Clearing the pending runnable keeps it from changing the praise icons after release; the
        // countdown field is cleared so a later setData creates a new timer.
        if (videoView != null) videoView.releaseAll();
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
        handler.removeCallbacks(timeOverRunnable);
    }

    public void setCommentCount(int count) {
        // Appends the count to a fixed prefix, so 12 shows as "评论12".
        commentCount.setText(String.format("评论%s", count));
    }

    public void setData(final VersusBean versus, boolean murmuring, boolean autoPlay) {
        this.versus = versus;
        redContestant = UriHelper.findContestantByRole(versus, VersusContestantRoleType.RED);
        blueContestant = UriHelper.findContestantByRole(versus, VersusContestantRoleType.BLUE);

        // When either role is missing, versus and the contestant fields have already been
        // replaced, but nothing is drawn and praise state is not reloaded.
        if (this.redContestant == null || blueContestant == null) return;

        redVideo = redContestant.getVideo();
        blueVideo = blueContestant.getVideo();

        // Placed after the contestants are assigned because computePraiseCooldown compares the
        // praised id with the red contestant's id.
        loadPraiseInfo();

        ImageHelper.showAvatar(redAvatar, redRolesImage, redNickName, R.drawable.ic_default_avatar, redVideo.getMid());
        ImageHelper.showAvatar(blueAvatar, blueRolesImage, blueNickName, R.drawable.ic_default_avatar, blueVideo.getMid());

        int redPraiseCnt = redContestant.getPraiseCnt();
        int bluePraiseCnt = blueContestant.getPraiseCnt();
        redBeanCount.setText(String.valueOf(redPraiseCnt));
        blueBeanCount.setText(String.valueOf(bluePraiseCnt));
        // The bar receives both raw counts, and praise success later updates it the same way.
        progressBar.setProgress(redPraiseCnt, bluePraiseCnt);

        if (versus.isEnd()) {
            timeText.setText("已结束");
            redWin = versus.isRedWin();
            // The highlight arrays are filled only when isRedWin or isBlueWin is true. An ended
            // versus with neither flag leaves both win flags false, so switchSide never indexes
            // the arrays.
            blueWin = versus.isBlueWin();
            // A red win puts the queen frame on red and makes both frames visible; a blue win
            // mirrors this. Neither array is filled for an ended versus with no winner.
            if (versus.isRedWin()) {
                redHighlightImage.setImageResource(R.drawable.ic_queen_left);
                redHighlightImage.setVisibility(View.VISIBLE);
                blueHighlightImage.setVisibility(View.VISIBLE);
                redHighlightResIds = new int[]{R.drawable.ic_queen_left, R.drawable.ic_queen_left};
                blueHighlightResIds = new int[]{R.drawable.ic_pk_loser_un, R.drawable.ic_pk_loser_blue};
            } else if (versus.isBlueWin()) {
                blueHighlightImage.setImageResource(R.drawable.ic_queen_right);
                redHighlightImage.setVisibility(View.VISIBLE);
                blueHighlightImage.setVisibility(View.VISIBLE);
                redHighlightResIds = new int[]{R.drawable.ic_pk_loser_red, R.drawable.ic_pk_loser_un};
                blueHighlightResIds = new int[]{R.drawable.ic_queen_right, R.drawable.ic_queen_right};
            }
        } else {
            // The timer is reused across setData calls and simply pointed at the new deadline.
            long time = versus.getDeadline().getTime();
            if (countdownTimer == null) {
                countdownTimer = new CountdownTimer();
            }
            countdownTimer.setEndTime(timeText, time);
        }

        // The switch listener is registered only here, so side changes made in the video view
        // reach switchSide only after the first successful setData.
        if (!videoInitialized) {
            videoView.setData(
                    redVideo.getFrontCover(), redVideo.getM3u8SRC(),
                    blueVideo.getFrontCover(), blueVideo.getM3u8SRC(),
                    murmuring, autoPlay
            );
            videoInitialized = true;

            videoView.setOnSwitchVideoListener(new HoVideoView.SwitchListener() {
                @Override
                public void onSwitch(boolean isRedSelected, boolean shouldAutoPlay) {
                    switchSide(isRedSelected, shouldAutoPlay);
                }
            });

            // videoView.setData takes (autoStart, showRed), so murmuring starts playback and
            // autoPlay picks the red side; the header selects the same side and counts a play
            // only when it starts by itself.
            switchSide(autoPlay, murmuring);
        }

    }

}
