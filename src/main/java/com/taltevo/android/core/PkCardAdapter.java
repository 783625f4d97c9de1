/*
 * Binds versus cards: a tag title, optional outline and win reward, plus, when both red and blue
 * contestants have videos, their covers, avatars, praise counts, a progress bar and either a live
 * countdown or the result. Ended cards move the pk icon over the winner using margins measured
 * once and cached in redMargin and blueMargin. A single CountdownTimer is shared by all rows;
 * release stops and nulls it, so getView must not run afterwards. Taps lead to the pk click
 * listener, the versus detail screen or the tag screen.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.activity.PKDetailActivity;
import com.taltevo.android.activity.TagActivity;
import com.taltevo.android.model.ContestantBean;
import com.taltevo.android.model.VersusBean;
import com.taltevo.android.model.VideoBean;
import com.taltevo.android.model.type.VersusContestantRoleType;
import com.taltevo.android.widget.PkProgressBar;
import com.taltevo.android.widget.shapeImage.ShapedImageView;

import java.util.Date;

/**
 * Vs Card Adapter
 */
public class PkCardAdapter extends BaseListAdapter<VersusBean> {

	/**
	 * Holds only the item of the latest getView call; each call overwrites it before use.
	 */
	VersusBean item;
	protected Context context;
	private int redMargin;
	private int blueMargin;

	/**
	 * One timer serves every row; running rows register their time view through setEndTime, and
	 * ended or empty rows remove it.
	 */
	private CountdownTimer countdown = new CountdownTimer();
	private ChallengeListener pkClickListener;
	/**
	 * The icon's bounds are set to its intrinsic size in the constructor, because
	 * setCompoundDrawables draws a drawable at its bounds.
	 */
	private Drawable activeIcon;

	public PkCardAdapter(Context context, HeaderedListRequest<VersusBean> req) {
		super(req);
		this.context = context;
		this.activeIcon = this.context.getResources().getDrawable(R.drawable.ic_tag_activity);
		activeIcon.setBounds(0, 0, activeIcon.getIntrinsicWidth(), activeIcon.getIntrinsicHeight());
	}

	/**
	 * Receives the winning video id, tag id and tag name when an ended card's pk icon is tapped by
	 * anyone other than the winner.
	 */
	public void setPkClickListener(ChallengeListener pkClickListener) {
		this.pkClickListener = pkClickListener;
	}

	@Override
	public void release() {
		// activeIcon is cleared before the parent release; the timer is stopped and dropped after
		// it.
		activeIcon = null;
		super.release();
		countdown.stop();
		countdown = null;
	}

	/**
	 * Built once per inflated row and stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		/** 标签名,简介,奖金数 **/
		private TextView pkName, outline, goldWinCount;
		/** 时间,红蓝双方昵称 **/
		private TextView time, redNickName, blueNickName;
		/** 红蓝双方的金豆数 **/
		private TextView redBeanCount, blueBeanCount;
		/** 红蓝头像 **/
		private ImageView redHead, redRoles;
		private ImageView redQueen;
		private ImageView blueHead, blueRoles;
		private ImageView blueQueen;
		private ImageView winnerRed, winnerBlue;
		private View vsIcon, pkIcon;
		private ShapedImageView redFrontCover, blueFrontCover;

		private PkProgressBar progressBar;

		public View tagSection;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (null == convertView) {
			holder = new ViewHolder();

			// Inflated with no parent, so the root's layout params from XML are not applied.
			convertView = View.inflate(context, R.layout.item_pk_card, null);

			holder.pkName = convertView.findViewById(R.id.tv_pkName);
			holder.outline = convertView.findViewById(R.id.tv_outline);
			holder.goldWinCount = convertView.findViewById(R.id.tv_goldWinCount);
			holder.time = convertView.findViewById(R.id.tvTime);
			holder.redNickName = convertView.findViewById(R.id.tv_redNickName);
			holder.blueNickName = convertView.findViewById(R.id.tv_blueNickName);
			holder.redBeanCount = convertView.findViewById(R.id.tv_redBeanCount);
			holder.blueBeanCount = convertView.findViewById(R.id.tv_blueBeanCount);
			holder.redHead = convertView.findViewById(R.id.iv_redHead);
			holder.redRoles = convertView.findViewById(R.id.iv_red_roles);
			holder.redQueen = convertView.findViewById(R.id.iv_redQueen);
			holder.blueHead = convertView.findViewById(R.id.iv_blueHead);
			holder.blueRoles = convertView.findViewById(R.id.iv_blue_roles);
			holder.blueQueen = convertView.findViewById(R.id.iv_blueQueen);
			holder.winnerBlue = convertView.findViewById(R.id.iv_winner_blue);
			holder.winnerRed = convertView.findViewById(R.id.iv_winner_red);
			holder.vsIcon = convertView.findViewById(R.id.ic_vs);
			holder.pkIcon = convertView.findViewById(R.id.ic_pk);
			holder.progressBar = convertView.findViewById(R.id.pbar_pk);
			holder.redFrontCover = convertView.findViewById(R.id.red_front_cover);
			holder.blueFrontCover = convertView.findViewById(R.id.blue_front_cover);
			holder.tagSection = convertView.findViewById(R.id.tag_section);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null item returns the recycled row unchanged, still showing whatever it displayed
		// before.
		item = getItem(position);

		if (null == item) {
			return convertView;
		}

		// Either contestant may be missing; a missing contestant or video sends the card to the
		// empty branch below.
		ContestantBean redContestant = UriHelper.findContestantByRole(item, VersusContestantRoleType.RED);
		ContestantBean blueContestant = UriHelper.findContestantByRole(item, VersusContestantRoleType.BLUE);
		final VideoBean redVideo = redContestant != null ? redContestant.getVideo() : null;
		final VideoBean blueVideo = blueContestant != null ? blueContestant.getVideo() : null;

		holder.pkName.setText(String.format(context.getString(R.string.tag_format), item.getTagName()));
		// Activity tags get their own text color and the active icon at the end; other tags get
		// another color and no icon, so a recycled row never keeps a stale icon.
		if (item.isActivity()) {
			holder.pkName.setTextColor(0xffff4a4b);
			holder.pkName.setCompoundDrawables(null, null, activeIcon, null);
		} else {
			holder.pkName.setTextColor(0xffcb7ee1);
			holder.pkName.setCompoundDrawables(null, null, null, null);
		}

		final String outline = item.getOutline();
		if (TextUtils.isEmpty(outline)) {
			holder.outline.setVisibility(View.GONE);
		} else {
			holder.outline.setVisibility(View.VISIBLE);
			holder.outline.setText(outline);
		}
		holder.goldWinCount.setText(String.format("%s", item.getWinBounds()));

		final String tagName = item.getTagName();
		// The tag id arrives as a string and must be a decimal int; otherwise parseInt throws
		// NumberFormatException and the row fails to bind.
		final int tagId = Integer.parseInt(item.getTagId());

		/** 红蓝双方都有视频时才展示对战信息 */
		if (redVideo != null && blueVideo != null) {
			int redBeanCount = redContestant.getPraiseCnt();
			int blueBeanCount = blueContestant.getPraiseCnt();
			// Praise counts serve as the bean counts; the progress bar is given red first, then
			// blue.
			holder.progressBar.setProgress(redBeanCount, blueBeanCount);

			holder.redBeanCount.setText(String.format("%s", redBeanCount));
			holder.blueBeanCount.setText(String.format("%s", blueBeanCount));

			/** 是否结束? */
			if (item.isEnd()) {
				// The time view leaves the countdown and gets fixed ended text instead.
				countdown.remove(holder.time);
				holder.time.setText("已结束");
				boolean redWin = item.isRedWin();
				boolean blueWin = item.isBlueWin();
				holder.vsIcon.setVisibility(View.GONE);
				holder.pkIcon.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams pkIconLayoutParams = (RelativeLayout.LayoutParams) holder.pkIcon.getLayoutParams();
				// Margins are measured only while either is still zero; measure(0, 0) passes an
				// unspecified spec, so each view reports the width it wants. Example: a 400 px
				// parent and a 40 px icon give red 400/4 - 40/2 = 80 and blue 400/4*3 - 40/4 =
				// 290.
				if (redMargin == 0 || blueMargin == 0) {
					/**
					 * <pre>
					 * red-margin: parent-width/4-pk-width/2 
					 * blue-margin: parent-width/4*3 - pk-width/4
					 * </pre>
					 */
					View pkIconParent = (View) holder.pkIcon.getParent();
					pkIconParent.measure(0, 0);
					int parentWidth = pkIconParent.getMeasuredWidth();
					holder.pkIcon.measure(0, 0);
					int pkWidth = holder.pkIcon.getMeasuredWidth();
					redMargin = parentWidth / 4 - pkWidth / 2;
					blueMargin = parentWidth / 4 * 3 - pkWidth / 4;
				}
				// If neither side won, tempVideoId stays 0 and the icon margin is left as it was.
				final int winnerMid;
				int tempVideoId = 0;
				if (redWin) {
					holder.redQueen.setVisibility(View.VISIBLE);
					holder.winnerRed.setVisibility(View.VISIBLE);
					holder.blueQueen.setVisibility(View.GONE);
					holder.winnerBlue.setVisibility(View.GONE);
					tempVideoId = redVideo.getId();
					pkIconLayoutParams.leftMargin = redMargin;
				} else if (blueWin) {
					holder.blueQueen.setVisibility(View.VISIBLE);
					holder.winnerBlue.setVisibility(View.VISIBLE);
					holder.redQueen.setVisibility(View.GONE);
					holder.winnerRed.setVisibility(View.GONE);
					tempVideoId = blueVideo.getId();
					pkIconLayoutParams.leftMargin = blueMargin;
				}
				holder.pkIcon.setLayoutParams(pkIconLayoutParams);

				// Any result other than a red win takes the blue side's mid, including when
				// neither flag is set.
				winnerMid = redWin ? redVideo.getMid() : blueVideo.getMid();
				final int clickVideoId = tempVideoId;
				holder.pkIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The winner tapping their own card gets a toast instead of a challenge;
						// with no listener set, other taps do nothing.
						if (App.getInstance().isCurrentUser(winnerMid)) {
							UriHelper.showToast("试试挑战别人吧~");
						}else if (pkClickListener != null) {
							pkClickListener.onResult(clickVideoId, tagId, tagName);
						}
					}
				});
			} else {
				/** set countdown if time not expired yet */
				holder.pkIcon.setVisibility(View.GONE);
				holder.vsIcon.setVisibility(View.VISIBLE);
				holder.redQueen.setVisibility(View.GONE);
				holder.blueQueen.setVisibility(View.GONE);
				holder.winnerRed.setVisibility(View.GONE);
				holder.winnerBlue.setVisibility(View.GONE);
				// A missing deadline falls back to the current time, so the countdown end equals
				// the moment of binding.
				Date deadline = item.getDeadline();
				if (deadline == null) {
					deadline = new Date();
				}
				long countdownDate = deadline.getTime();
				countdown.setEndTime(holder.time, countdownDate);
			}

			// Both covers use the default video shape as placeholder and get a new
			// FadeInDisplayer(300) on each bind.
			String redUrl = redVideo.getFrontCover();
			String blueUrl = blueVideo.getFrontCover();
			ImageHelper.displayImageWithDisplayer(holder.redFrontCover, redUrl, R.drawable.shape_default_video, new FadeInDisplayer(300));
			ImageHelper.displayImageWithDisplayer(holder.blueFrontCover, blueUrl, R.drawable.shape_default_video, new FadeInDisplayer(300));

			ImageHelper.showAvatar(holder.redHead, holder.redRoles, holder.redNickName, R.drawable.ic_default_avatar, redVideo.getMid());
			ImageHelper.showAvatar(holder.blueHead, holder.blueRoles, holder.blueNickName, R.drawable.ic_default_avatar, blueVideo.getMid());

			final int versusId = item.getId();
			// Only the blue cover opens the detail screen, with defaultPlayRed set to false,
			// launched through ActivityLauncher.startWithBlur.
			holder.blueFrontCover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PKDetailActivity.class);
					intent.putExtra("id", versusId);
					intent.putExtra("defaultPlayRed", false);
					ActivityLauncher.getInstance().startWithBlur(context, intent);
				}
			});
		} else {
			// Cards lacking either video are reset to empty text, zero progress and default
			// covers, and their click listeners are removed so a recycled row cannot open a
			// previous versus.
			countdown.remove(holder.time);
			holder.time.setText("");
			holder.redBeanCount.setText("");
			holder.blueBeanCount.setText("");
			holder.progressBar.setProgress(0, 0);
			ImageHelper.displayImage(holder.redFrontCover, null, R.drawable.shape_default_video);
			ImageHelper.displayImage(holder.blueFrontCover, null, R.drawable.shape_default_video);
			holder.pkIcon.setOnClickListener(null);
			holder.blueFrontCover.setOnClickListener(null);
		}

		// Set on every bind; taps are ignored when the context already is a TagActivity, and
		// otherwise the context must be an Activity for the cast.
		holder.tagSection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof TagActivity)
					return;
				TagActivity.start((Activity) context, tagId, tagName);
			}
		});
		return convertView;
	}

}
