/*
 * Shows one versus entry: a header view that plays its videos, a paged comment list below it, and
 * a comment box for new comments or replies. onCreate binds the views, then initData reads the
 * versus id from intent extras or a link, loads the versus without cache, stores the member's
 * permission bans in ConfigPreferences, starts the comment list and registers the noisy-audio
 * receiver. bindListeners then wires row clicks, the send key, keyboard hiding and the
 * scroll-driven pause and resume. replyToUserId and replyToRole hold a reply target from a row
 * click until sendComment or resetCommentInput. The toolbar share menu pauses the video and opens
 * a popup that hands the header's share parameters to WeChat, Weibo, QQ, the clipboard or a
 * dialog, and first starts run a guide through GuideActivity with request code 4097.
 */
package com.taltevo.android.activity;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.model.CommentBean;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.PermissionDeny;
import com.taltevo.android.model.VersusBean;
import com.taltevo.android.model.type.SendItem;
import com.taltevo.android.model.type.VersusContestantRoleType;
import com.taltevo.android.widget.HoEditView;
import com.taltevo.android.widget.pkheaderview.HoPkDetailHeaderView;
import com.taltevo.android.core.UsageTracker;
import com.taltevo.android.core.ApiCallback;
import com.taltevo.android.core.ApiRequest;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.AppPreferences;
import com.taltevo.android.core.CommentAdapter;
import com.taltevo.android.core.ConfigPreferences;
import com.taltevo.android.core.DateFormatter;
import com.taltevo.android.core.DebugLog;
import com.taltevo.android.core.ImageHelper;
import com.taltevo.android.core.KeyboardVisibilityObserver;
import com.taltevo.android.core.Logger;
import com.taltevo.android.core.PagedBaseAdapter;
import com.taltevo.android.core.ResultCallback;
import com.taltevo.android.core.MoreShareDialog;
import com.taltevo.android.core.SharePopupWindow;
import com.taltevo.android.core.StorageConfig;
import com.taltevo.android.core.UriHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PKDetailActivity extends SlidingActivity {
	private TextView titleView;
	Toolbar toolbar;
	private RelativeLayout rootView;
	private FrameLayout fullScreenLayout;
	private ListView listView;
	private HoEditView commentEdit;
	private HoPkDetailHeaderView headerView;
	CommentAdapter commentAdapter;
	private View emptyFooterView;
	private boolean footerAdded;
	private SharePopupWindow sharePopup;
	protected Tencent tencent;
	/**
	 * Id of the shown versus; -1 means readIntent found none and finishes the activity. It builds
	 * comment URIs and filters notifier comments, and onDestroy quits it.
	 */
	private int versusId;
	/**
	 * Mid of the logged-in member, or 0 without one; compared with comment authors so that a click
	 * on one's own comment does not become a reply.
	 */
	private int memberId;
	/**
	 * Set true by every popup choice except "更多"; PopupDismissListener resumes the video only
	 * while it is true.
	 */
	private boolean shareFromMenu;
	/**
	 * 0 while the header video is not paused by scrolling, 1 after the scroll listener paused it,
	 * so pause and resume each fire once per transition.
	 */
	private int scrollState = 0;
	/**
	 * Whether the red side plays by default; taken from the "defaultPlayRed" extra (default true)
	 * or from contestantType "RED" in a link, then used by bindVersus.
	 */
	private boolean defaultPlayRed = true;

	/**
	 * Notifier callback for new comments: a result for this versus reloads page 1 of the list; a
	 * null result, a result without a versus id or one for another versus is ignored, as is the
	 * error argument.
	 */
	private ResultCallback<CommentBean> commentListener = new ResultCallback<CommentBean>() {
		@Override
		public void onResult(CommentBean r, Map<String, Object> requestParams,
				Exception error) {
			if (r != null && commentAdapter != null
					&& r.getVersusId() != null
					&& r.getVersusId().intValue() == versusId) {
				commentAdapter.load(ApiRequests.buildCommentsUri(versusId, 1));
			}
		}
	};

	/**
	 * -1 means a plain comment; otherwise the mid of the comment author being replied to, set by a
	 * row click and cleared by resetCommentInput.
	 */
	private int replyToUserId = -1;
	private String replyToRole = null;

	/**
	 * Runs when the share popup closes: hides the overlay, resets its color to white, and resumes
	 * the video unless the "更多" choice cleared shareFromMenu.
	 */
	class PopupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			setOverlayVisibility(View.GONE,
					getResources().getColor(R.color.white));
			if (shareFromMenu)
				headerView.resumeVideo();
		}
	}

	/**
	 * 调用微博的分享功能
	 * 
	 * @param shareTitle
	 *            是否分享文本
	 * @param shareImage
	 *            是否分享图片
	 */
	private void shareToWeibo(boolean shareTitle, boolean shareImage,
			boolean shareLink, boolean shareUrlToText, boolean container, boolean shareVideo) {
		// A null parameter map from the header ends the share without any message.
		Map p = getShareParameters();
		if (p != null) {
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

			if (shareTitle) {
				TextObject textObject = buildTextObject(p);
				weiboMessage.textObject = textObject;
			}

			if (shareImage) {
				ImageObject imageObject = buildImageObject(p);
				weiboMessage.imageObject = imageObject;
			}

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The current time in milliseconds serves as a per-request transaction id.
			request.transaction = String.valueOf(System.currentTimeMillis());

			request.multiMessage = weiboMessage;
			// weiboApi is created and registered by shareToWeiboSdk, the only caller, just before
			// this call.
			weiboApi.sendRequest(PKDetailActivity.this, request);
		}
	}

	/**
	 * 构造文本内容
	 */
	private TextObject buildTextObject(Map params) {
		// The text joins a fixed invitation, the toolbar title, a fixed credit, the share target
		// URL and a fixed footer; a missing targetUrl is appended as the text "null".
		StringBuilder sb = new StringBuilder();
		sb.append("来左右跟我PK吧！");
		sb.append(titleView.getText().toString());
		sb.append("by左右视频");
		sb.append(params.get("targetUrl"));
		sb.append("（@左右视频APP http://versus-video.example/）");

		TextObject textObject = new TextObject();
		textObject.text = sb.toString();
		return textObject;
	}

	/**
	 * Created anew by each shareToWeiboSdk call and kept for shareToWeibo.
	 */
	private IWeiboShareAPI weiboApi = null;

	/**
	 * 微信分享功能
	 * 
	 * @param flag
	 *            0 分享到会话，其它分享到朋友圈
	 */
	private void shareToWeixin(int flag) {
		Map p = getShareParameters();
		if (p != null) {
			IWXAPI iwxapi = App.getInstance().getWxApi();

			// Without the WeChat client installed, a toast is shown and nothing is sent.
			if (!iwxapi.isWXAppInstalled()) {
				UriHelper.showToast("您未安装微信客户端");
				return;
			}

			WXWebpageObject webpage = new WXWebpageObject();

			WXMediaMessage msg = new WXMediaMessage(webpage);
			// The casts expect String values in the map; any other type throws ClassCastException.
			msg.title = (String) p.get("title"); // 要分享的标题
			webpage.webpageUrl = (String) p.get("targetUrl"); // 要分享的链接
			msg.description = (String) p.get("desc"); // 要分享的内容

			// The thumbnail is scaled before it is attached to the message. The app icon is used
			// when the image fails to load.
			Bitmap originBitmap = ImageHelper.imageLoader
					.loadImageSync((String) p.get("imageUrl"));
			if (originBitmap == null)
				originBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
			Bitmap thumbBitmap = ImageHelper.scalePhoto(originBitmap);

			Logger.debug("分享图片的大小---->" + thumbBitmap.getByteCount());
			msg.setThumbImage(thumbBitmap);// 要分享的缩略图

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// flag 0 sends to a chat session and any other value to the timeline; the menu passes
			// 1 for "朋友圈" and 0 for "微信".
			req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			iwxapi.sendReq(req);
		}
	}

	/**
	 * The full-screen layout works as a dim overlay: the menu shows it in the trans color while
	 * the popup is open, and the popup's dismiss listener hides it again.
	 */
	private void setOverlayVisibility(int visibility, int color) {
		fullScreenLayout.setVisibility(visibility);
		fullScreenLayout.setBackgroundColor(color);
	}

	/**
	 * Handles GuideActivity results for request code 4097, ignoring other codes. Result 1 ends
	 * step 1: scroll toward the comments, play the video and show step 2 after 250 ms, keeping the
	 * first-start flag set; result 2 clears the flag and calls praise(false); any other result,
	 * including a cancel, only clears the flag.
	 */
	private void onGuideResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4097) {
			if (resultCode == 1) {
				// 页面滚动到评论区
				listView.scrollTo(0, 150);

				// 同时开始播放video
				headerView.playVideo();

				// 延迟出现评论引导
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showGuide(2);
					}
				}, 250);

			} else if (resultCode == 2) {
				AppPreferences.getInstance().setFirstStart(false);
				headerView.praise(false);

			} else {
				// 直接退出引导
				AppPreferences.getInstance().setFirstStart(false);
			}
		}
	}

	/**
	 * Validates and posts the comment box text, as a reply when replyToUserId is not -1. A banned
	 * member gets a toast and a disabled box; otherwise the hint saved below is put back, so a
	 * "回复…" hint survives this call.
	 */
	private void sendComment(int replyToUserId, String role) {

		CharSequence hint = commentEdit.getHint();
		if (isCommentBanned()) {
			UriHelper.showToast("您被禁言中");
			// 如果用户被禁言，评论框提示为：禁言中
			commentEdit.setHint("禁言中");
			commentEdit.setEnabled(false);
			return;
		} else {
			commentEdit.setHint(hint);
			commentEdit.setEnabled(true);
		}
		Editable edit = commentEdit.getText();
		String text = edit == null ? null : edit.toString();
		// Text that is empty after trimming blank lines gets a toast; one character returns
		// silently; over 1000 characters is cut to the first 1000 in the box with a toast and is
		// not sent, so the member must send again.
		text = UriHelper.trimBlankLines(text);
		Logger.debug("commet:%s", text);
		if (TextUtils.isEmpty(text)) {
			showToast("请填写评论内容");
			return;
		}

		if (text.length() < 2)
			return;

		if (text.length() > 1000) {
			commentEdit
					.setText(text.substring(0, 1000));
			showToast("评论内容不可超过1000字");
			return;
		}
		// The keyboard is hidden before the request so it does not stay open while the result is
		// pending.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, 0);
		hideKeyboard();

		ApiCallback<JSONObject> cb = new ApiCallback<JSONObject>() {

			@Override
			public void onFailure(AppException e) {
				showToast(e == null ? "评论失败" : e.getErrMsg());
			}

			@Override
			public void handleError(Throwable error) {
				showToast(error == null ? "评论失败" : error.getMessage());
			}

			@Override
			public void onSuccess(JSONObject response) {
				showToast("评论成功");
				// On success the reply target and hint are reset and the box cleared; failures
				// only show a toast and keep the text for another try.
				resetCommentInput(false);
				commentEdit.setText("");
				DebugLog.logError("评论成功回调" + response);

			}
		};
		// The reply id is sent as a string, with the role name of the replied comment, which may
		// be null.
		if (replyToUserId == -1)
			ApiRequests.postComment(text, versusId, cb);
		else
			ApiRequests.postReplyComment(text, versusId, "" + replyToUserId,
					role, cb);
	}

	@Override
	boolean requiresLogin() {
		return true;
	}

	/**
	 * Fills the title and the header. Example: on a first start blueAutoPlay is false and
	 * singleVideo true whatever the other settings; otherwise blueAutoPlay follows the
	 * "wifi_auto_play" preference (default true) and singleVideo follows defaultPlayRed.
	 */
	private void bindVersus(VersusBean versus) {
		titleView.setText(String.format(getString(R.string.tag_format),
				versus.getTagName()));

		boolean isFirstStart = AppPreferences.getInstance().isFirstStart();
		boolean blueAutoPlay = !isFirstStart
				&& ConfigPreferences.getBoolean(PKDetailActivity.this, "wifi_auto_play", true);
		boolean singleVideo = defaultPlayRed || isFirstStart;

		headerView.setData(versus, blueAutoPlay, singleVideo);
	}

	/**
	 * Loads the versus and binds it on success. Only error code 3001 is handled, by showing its
	 * message and finishing; other failures and errors leave the screen as it is.
	 */
	private void loadVersus(boolean skipCache) {
		ApiRequest<VersusBean> loadVersusRequest = ApiRequests.loadVersus(
				new ApiCallback<VersusBean>() {

					@Override
					public void onFailure(AppException exception) {
						if (null != exception
								&& exception.getErrCode() == 3001) {
							showToast(exception.getErrMsg());
							finish();
						}
					}

					@Override
					public void onSuccess(VersusBean object) {
						// Stored app-wide as the current versus; onDestroy clears it.
						App.getInstance().setCurrentVersus(object);

						bindVersus(object);
					}

					@Override
					public void handleError(Throwable error) {
					}
				}, versusId);
		if (skipCache)
			loadVersusRequest.setShouldCache(false);

		App.getInstance().getRequestQueue().add(loadVersusRequest);
	}

	/**
	 * readIntent must run before loadVersus and initCommentList, since both use versusId, and
	 * memberId must be set before row clicks compare authors.
	 */
	private void initData() {
		initToolbar();
		readIntent();
		MemberBean member = App.getInstance().getMember();
		memberId = (member == null ? 0 : member.getMid().intValue());
		loadVersus(true);
		loadPermissions();
		initCommentList();
		registerNoisyReceiver();
	}

	/**
	 * Fetches the member by token and records comment bans. getMember() is dereferenced directly,
	 * so a member must be present. On success each deny pattern is stored with its expiry; with no
	 * list every known pattern is written as an empty string, clearing earlier bans; then the box
	 * is enabled or disabled by isCommentBanned. Failures and errors enable the box.
	 */
	private void loadPermissions() {
		App.getInstance().getRequestQueue()
				.add(ApiRequests.loadMemberWithToken(
						App.getInstance().getMember().getToken(),
						new ApiCallback<MemberBean>() {

							@Override
							public void onFailure(AppException exception) {
								commentEdit.setHint(R.string.comment_hint);
								commentEdit.setEnabled(true);
							}

							@Override
							public void onSuccess(MemberBean response) {
								List<PermissionDeny> permissions = response
										.getPermissionDenyList();
								if (permissions != null) {
									for (PermissionDeny pd : permissions) {
										String pattern = pd.getPattern();
										String expireAt = pd.getExpireAt();
										ConfigPreferences.putString(App.getInstance(), pattern, expireAt);
									}
								} else {
									// An empty expiry string makes isCommentBanned return false
									// for that pattern.
									for (int i = 0; i < StorageConfig.PERMISSION_PATTERNS.length; i++) {
										ConfigPreferences.putString(App.getInstance(), StorageConfig.PERMISSION_PATTERNS[i], "");
									}
								}
								if (isCommentBanned()) {
									// 如果用户被禁言，评论框提示为：禁言中
									commentEdit.setHint("禁言中");
									commentEdit.setEnabled(false);
									return;
								} else {
									commentEdit.setHint(R.string.comment_hint);
									commentEdit.setEnabled(true);
								}
							}

							@Override
							public void handleError(Throwable error) {
								commentEdit.setHint(R.string.comment_hint);
								commentEdit.setEnabled(true);
							}
						}));
	}

	/**
	 * Creates the adapter for page 1 and keeps at most one footer in sync with its load state,
	 * tracked by footerAdded and emptyFooterView.
	 */
	private void initCommentList() {
		commentAdapter = new CommentAdapter(this, ApiRequests
				.buildCommentsUri(versusId, 1), true);
		listView.setAdapter(commentAdapter);
		commentAdapter.setLoadStateListener(new PagedBaseAdapter.LoadStateListener() {

			@Override
			public void onLoadStateChanged(boolean loaded, boolean hasMore,
					int count) {
				headerView.setCommentCount(count);
				// Once comments exist the old footer is removed, so a later state can add a fresh
				// one.
				if (count != 0 && footerAdded) {
					listView.removeFooterView(emptyFooterView);
					footerAdded = false;
				}
				// More pages to come means no footer. Otherwise: zero comments after a successful
				// load shows the empty image; zero without a load shows a retry text; comments
				// with no more pages show an end text.
				if (count != 0 && hasMore)
					return;
				if (count == 0 && loaded) {
					// 没有评论时，出一张空评论的图片
					if (!footerAdded) {
						ImageView noData = new ImageView(PKDetailActivity.this);
						noData.setImageResource(R.drawable.ic_nocomment);
						noData.setPadding(12, 60, 12, 60);
						noData.setOnClickListener(null);
						listView.addFooterView(noData);
						emptyFooterView = noData;
						footerAdded = true;
					}
				} else {
					final TextView textView = new TextView(PKDetailActivity.this);
					textView.setTextColor(0xFF999999);
					textView.setGravity(Gravity.CENTER);
					textView.setPadding(12, 20, 12, 20);
					textView.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							AbsListView.LayoutParams.MATCH_PARENT));
					// Zero comments that did not load counts as a failure; a click shows the
					// loading text and reloads page 1.
					if (count == 0) {
						textView.setText("评论加载失败，点击重新加载");
						textView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								textView.setText(R.string.loading);
								commentAdapter
										.load(ApiRequests.buildCommentsUri(
												versusId, 1));
							}
						});
					} else {
						textView.setText("别拉啦，全都给你啦~");
						textView.setOnClickListener(null);
					}

					// While a footer is already present the newly built text view is dropped, so
					// the earlier footer keeps its text.
					if (!footerAdded) {
						listView.addFooterView(textView);
						emptyFooterView = textView;
						footerAdded = true;
					}
				}
			}
		});
		commentAdapter.loadIfEmpty();
	}

	/**
	 * Hides the keyboard through the comment box's window token and again through the focused
	 * view, covering the case where focus has moved elsewhere.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromInputMethod(commentEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);

		View focusView = getCurrentFocus();
		if (focusView != null)
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
	}

	private void initToolbar() {
		toolbar = findViewById(R.id.toolbar);
		titleView = findViewById(R.id.tv_custome_title);
		setSupportActionBar(toolbar);
		toolbar.setOnMenuItemClickListener(menuListener);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Reads the versus id from the "id" extra; without it the activity was opened from a link and
	 * reads the query instead. Example: "?id=12&contestantType=BLUE" gives versusId 12 and
	 * defaultPlayRed false; a missing contestantType also gives false.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		versusId = intent.getIntExtra("id", -1);
		if (versusId == -1) {
			// 从链接打开时，从uri中读取参数
			Uri uri = getIntent().getData();
			if (uri != null) {
				String id = uri.getQueryParameter("id");
				// A link without a numeric "id" leaves versusId at -1.
				try {
					// Integer.parseInt throws NumberFormatException for a null id too, so a link
					// without "id" also ends at -1 and finishes.
					versusId = Integer.parseInt(id);
				} catch (NumberFormatException e) {
					versusId = -1;
				}
				String type = uri.getQueryParameter("contestantType");
				defaultPlayRed = "RED".equals(type);
			}

			if (versusId == -1) {
				Logger.debug("mVersusId==-1,finish()");
				finish();
			}

		} else {
			defaultPlayRed = intent.getBooleanExtra("defaultPlayRed", true);
		}
	}

	/**
	 * The header is added as list header, so it takes adapter position 0 and comment rows start at
	 * position 1.
	 */
	private void bindViews() {
		rootView = findViewById(R.id.rl_pkRootView);
		fullScreenLayout = findViewById(R.id.fl_full);
		listView = findViewById(R.id.pull_refresh_list);
		commentEdit = findViewById(R.id.et_comment);
		toolbar = findViewById(R.id.toolbar);

		headerView = new HoPkDetailHeaderView(this);
		listView.addHeaderView(headerView);
	}

	/**
	 * Reads the stored expiry for the "/comment/post" pattern written by loadPermissions. A
	 * missing key or empty value means not banned; otherwise the member is banned while
	 * DateFormatter.elapsedSince, given the current time and the expiry in "yyyy-MM-dd HH:mm:ss",
	 * returns a negative value.
	 */
	public boolean isCommentBanned() {
		String ts = "/comment/post";
		if (ConfigPreferences.contains(App.getInstance(), ts)) {
			String expireAt = ConfigPreferences.getString(App.getInstance(), ts, null);
			if (!TextUtils.isEmpty(expireAt)) {
				long diff = DateFormatter.elapsedSince(System.currentTimeMillis(), expireAt,
						"yyyy-MM-dd HH:mm:ss");
				return diff < 0;
			}
		}
		return false;
	}

	public void bindListeners() {
		// Paired with the reset in onDestroy, so the notifier does not keep calling this activity.
		App.getInstance().getNotifier().setCommentListener(commentListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ban is checked on every row click, so the box reflects a ban that began
				// after loadPermissions.
				if (isCommentBanned()) {
					UriHelper.showToast("您被禁言中");
					// 如果用户被禁言，评论框提示为：禁言中
					commentEdit.setHint("禁言中");
					commentEdit.setEnabled(false);
					return;
				} else {
					commentEdit.setHint(R.string.comment_hint);
					commentEdit.setEnabled(true);
				}
				// 第0项是头部视图
				if (position <= 0)
					return;

				// Position minus the header gives the adapter index, e.g. position 3 is comment 2;
				// indexes past the adapter count belong to the footer and are ignored.
				int pos = position - 1;
				if (pos > commentAdapter.getCount() - 1) {
					return;
				}

				CommentBean comment = commentAdapter.getItem(pos);
				if (null == comment) {
					return;
				}

				replyToUserId = comment.getCreatedBy(); // 保存回复目标的mid
				// A click on one's own comment cancels any reply and closes the keyboard instead
				// of replying.
				if (replyToUserId == memberId) {
					hideKeyboard();
					resetCommentInput(true);
					return;
				}

				VersusContestantRoleType role = comment.getContestantType();
				// The contestant role of the replied comment is kept by name for postReplyComment;
				// a comment without one leaves null.
				replyToRole = role == null ? null : role.name();

				// The displayed name is read from the clicked row's tv_name view to build the
				// reply hint.
				String name = ((TextView) view.findViewById(R.id.tv_name))
						.getText().toString();
				commentEdit.setHint(String.format("回复%s:", name));
				commentEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm
						.showSoftInput(commentEdit,
								InputMethodManager.SHOW_FORCED);
			}
		});

		commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Fires on the IME send action or an Enter key. With a key event only ACTION_DOWN
				// sends, so the matching key-up does not post a second time; both are consumed.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
						sendComment(replyToUserId, replyToRole);
					return true;
				}

				return false;
			}
		});

		// When the keyboard hides with a blank box, the reply target is dropped, so dismissing the
		// keyboard abandons a reply. The same callback is attached to the box and to an observer
		// on the list.
		KeyboardVisibilityObserver.Callback2 callback = new KeyboardVisibilityObserver.Callback2() {

			@Override
			public void onKeyboardShown(int height) {
			}

			@Override
			public void onKeyboardHidden() {
				if (commentEdit != null) {
					Editable editor = commentEdit.getText();
					if (editor == null
							|| editor.toString().trim().length() == 0) {
						resetCommentInput(false);
					}
				}
			}
		};
		commentEdit.setSoftKeyboardStateListener(callback);
		KeyboardVisibilityObserver keyboardVisibilityObserver = new KeyboardVisibilityObserver(
				listView);
		keyboardVisibilityObserver.addListener(callback);

		// Checked on each scroll state change: the video pauses when the header leaves the screen
		// and resumes when it returns, with scrollState preventing repeated calls.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				boolean offscreen = headerView.isOffScreen();
				if (offscreen && PKDetailActivity.this.scrollState == 0) {
					headerView.pauseVideo();
					PKDetailActivity.this.scrollState = 1;
				} else if (!offscreen && PKDetailActivity.this.scrollState > 0) {
					headerView.resumeVideo();
					PKDetailActivity.this.scrollState = 0;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});

	}

	/**
	 * Returns the box to a plain comment: clears the reply target and hint and, when asked, hides
	 * the keyboard and restarts input on the box.
	 */
	private void resetCommentInput(boolean hideSoftInput) {
		replyToUserId = -1;
		replyToRole = null;

		commentEdit.setHint(R.string.comment_hint);
		if (hideSoftInput) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commentEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			imm.restartInput(commentEdit);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// tencent is non-null only between a QQ share call and its listener callback, which sets
		// it back to null.
		if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, data);
			Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
		}

		// Every result also reaches the guide handler and the header, which filter by request code
		// themselves.
		onGuideResult(requestCode, resultCode, data);

		if (headerView != null)
			headerView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back presses are ignored while the header video is playing.
		if (headerView.isVideoPlaying()) {
			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_test);

		// Views must exist before initData uses the list and header, and bindListeners comes after
		// initData so the notifier callback and scroll logic see a built adapter.
		bindViews();
		initData();
		bindListeners();

		showGuideDelayed();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * 退出PK
	 */
	@Override
	protected void onDestroy() {
		headerView.release();

		try {
			ApiRequests.quitVersus(versusId);
		} catch (Exception e) {
			Logger.error(e, e.getMessage());
		}

		App app = App.getInstance();

		app.getNotifier().setCommentListener((ResultCallback) null);

		app.getNotifier().setVersusListener(null);
		App.getInstance().setCurrentVersus((VersusBean) null);

		commentAdapter.reset();
		app.setSendItem((SendItem) null);

		unregisterReceiver(noisyReceiver);

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();

		headerView.pauseVideoIfReady();
	}

	@Override
	protected void onResume() {
		super.onResume();

		headerView.resumeVideoIfReady();

		// A share popup still open on return, e.g. after switching to a share app, is dismissed,
		// which also runs PopupDismissListener.
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}
	}

	@Override
	protected void onStop() {
		// Focus is cleared so the box does not reopen the keyboard when the activity returns.
		hideKeyboard();

		commentEdit.clearFocus();

		super.onStop();
	}

	/**
	 * The share item pauses the video, shows the overlay and builds a new popup on each press.
	 * Positions map to 0 timeline, 1 chat, 2 Weibo, 3 QQ, 4 QZone, 5 copy link, 6 more; the popup
	 * is dismissed after any choice.
	 */
	private Toolbar.OnMenuItemClickListener menuListener = new Toolbar.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			int id = item.getItemId();
			if (id == R.id.action_share) {
				headerView.pauseVideo();
				setOverlayVisibility(View.VISIBLE, getResources().getColor(
						R.color.trans));
				sharePopup = new SharePopupWindow(PKDetailActivity.this,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> parent, View view, int position, long itemId) {
								String category = getString(
										R.string.category_PKDetial);
								String action = getString(
										R.string.action_Share);
								shareFromMenu = true;
								switch (position) {
								case 0:
									UsageTracker.trackEvent(category, action, "朋友圈");
									shareToWeixin(1);
									break;
								case 1:
									UsageTracker.trackEvent(category, action, "微信");
									shareToWeixin(0);
									break;
								case 2:
									UsageTracker.trackEvent(category, action, "微博");
									shareToWeiboSdk();
									break;
								case 3:
									UsageTracker.trackEvent(category, action, "QQ");
									shareToQQ();
									break;
								case 4:
									UsageTracker.trackEvent(category, action, "QQ空间");
									shareToQZone();
									break;
								case 5:
									UsageTracker.trackEvent(category, action, "复制链接");
									copyVideoLink();
									break;
								case 6: {
									// Cleared here so the popup's dismissal leaves the video
									// paused; the dialog's cancel listener resumes it instead.
									shareFromMenu = false;
									UsageTracker.trackEvent(category, action, "更多");
									showMoreDialog();
								}
									break;
								}
								sharePopup.dismiss();
							}

						});
				sharePopup.setOutsideTouchable(false);
				sharePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				sharePopup.setOnDismissListener(new PopupDismissListener());
			} else if (id == R.id.action_report) {
				// Reporting gives only a success toast.
				UriHelper.showToast("举报成功");
			}
			return true;
		}
	};

	/**
	 * Each outcome shows a toast and sets tencent to null, which stops onActivityResult from
	 * forwarding results; a completed share also runs UriHelper.runServerUpdateTask.
	 */
	IUiListener qqListener = new IUiListener() {

		@Override
		public void onCancel() {
			String s = getResources().getString(R.string.errcode_cancel);
			showToast(s);
			tencent = null;
		}

		@Override
		public void onComplete(Object arg0) {
			String s = getResources().getString(R.string.errcode_success_share);
			showToast(s);
			UriHelper.runServerUpdateTask();
			tencent = null;
		}

		@Override
		public void onError(UiError arg0) {
			String s = getResources().getString(R.string.errcode_deny);
			showToast(s);
			tencent = null;
		}
	};

	/**
	 * 更多分享弹窗
	 */
	private void showMoreDialog() {
		// Canceling the dialog resumes the video through dismissCancelListener.
		final Map p = getShareParameters();
		if (p != null) {
			MoreShareDialog dialog = new MoreShareDialog(this,p);
			dialog.setOnCancelListener(dismissCancelListener);
			dialog.show();
		}
	}

	/**
	 * 复制视频链接
	 */
	private void copyVideoLink() {
		// Copies the header's share video URL to the system clipboard.
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		String link = headerView.getShareVedioUrl();
		clipboard.setText(link);
		showToast("视频连接已经复制到剪贴板");
	}

	private DialogInterface.OnCancelListener dismissCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			headerView.resumeVideo();
		}
	};


	/**
	 * Creates and registers a Weibo API instance on every share, then sends a message with the
	 * toolbar text and the share image.
	 */
	private void shareToWeiboSdk() {
		weiboApi = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY");

		weiboApi.registerApp();
		// 是否分享微博标题
		boolean shareTitle = true;
		// 是否分享图片
		boolean shareImage = true;
		// 是否分享链接
		boolean shareLink = true;
		// 是否分享整个链接
		boolean shareUrlToText = false;
		// 是否使用wap页
		boolean container = false;
		// 是否分享视频
		boolean shareVideo = false;

		shareToWeibo(shareTitle, shareImage, shareLink,shareUrlToText, container, shareVideo);
	}

	/**
	 * 构造图片内容，图片加载失败时使用应用图标
	 */
	private ImageObject buildImageObject(Map map) {
		// A null bitmap from the loader is replaced by the app icon, so the message carries an
		// image in both cases.
		Bitmap originBitmap = ImageHelper.imageLoader.loadImageSync((String) map
				.get("imageUrl"));

		ImageObject imageObject = new ImageObject();
		Bitmap defaultImage = BitmapFactory.decodeResource(getResources(),
				R.mipmap.ic_launcher);

		if (originBitmap == null) {
			imageObject.setImageObject(defaultImage);
		} else {
			imageObject.setImageObject(originBitmap);
		}

		return imageObject;
	}

	private void shareToQQ() {
		Map p = getShareParameters();
		if (p != null) {
			// A new Tencent instance is created per share; the result comes back through
			// onActivityResult and qqListener.
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					App.getInstance());
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title",
					(String) p.get("title"));
			params.putString("summary",
					(String) p.get("desc"));
			params.putString("targetUrl",
					(String) p.get("targetUrl"));
			params.putString("imageUrl",
					(String) p.get("imageUrl"));
			params.putString("appName",
					(String) p.get("appName"));
			// 结果通过 onActivityResult 回调
			tencent.shareToQQ(this, params, qqListener);
		}
	}

	private void shareToQZone() {
		Map p = getShareParameters();
		if (p != null) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					App.getInstance());
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			// Same as the QQ share except for the extra cflag 1, passed through the same shareToQQ
			// call.
			params.putInt("cflag", 1);
			params.putString("title",
					(String) p.get("title"));
			params.putString("summary",
					(String) p.get("desc"));
			params.putString("imageUrl",
					(String) p.get("imageUrl"));
			params.putString("targetUrl",
					(String) p.get("targetUrl"));
			params.putString("appName",
					(String) p.get("appName"));
			tencent.shareToQQ(this, params, qqListener);
		}
	}


	/**
	 * Every share path reads its title, description, target URL, image URL and app name from this
	 * map; null stops the share.
	 */
	private Map getShareParameters() {
		Map p = headerView.getShareParameter();
		return p;
	}

	/**
	 * 首次启动时延迟显示引导
	 */
	private void showGuideDelayed() {
		// Only on a first start; the 200 ms delay lets the header lay out before its rects are
		// measured, and a finishing activity skips the guide.
		if (AppPreferences.getInstance().isFirstStart()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isFinishing())
						return;

					showGuide(1);
				}
			}, 200);
		}
	}

	/**
	 * The guide gets the highlighted rect and step, and reports back through onGuideResult;
	 * without a view no guide starts.
	 */
	private void showGuide(int step) {
		int[] location = getGuideRect(step);
		if (location != null) {
			Intent g = new Intent(this, GuideActivity.class);
			g.putExtra("location", location);
			g.putExtra("step", step);
			startActivityForResult(g, 4097);
		}
	}

	/**
	 * 获取引导步骤对应的视图区域：第一步为蓝方视频缩略图，其后为蓝方条目。
	 */
	private int[] getGuideRect(int step) {

		View view;
		int adjust;
		// Step 1 highlights the blue thumbnail with a 32 px margin; any other step highlights the
		// blue item with 22 px.
		if (step == 1) {
			view = headerView.getBlueThumb();
			adjust = 32;
		} else {
			view = headerView.getBlueItem();
			adjust = 22;
		}

		if (view == null)
			return null;

		return getViewRect(view, adjust);
	}

	/**
	 * Returns left, top, right, bottom in window coordinates, widened by adjust. Example: a 200×80
	 * view at screen (100, 300), frame top 50, adjust 22 gives [78, 228, 322, 352].
	 */
	private int[] getViewRect(View view, int adjust) {
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int w = view.getWidth();
		int h = view.getHeight();
		// Subtracting the visible frame top moves the screen position into window coordinates,
		// below the status bar.
		location[1] -= rect.top;
		return new int[] { location[0] - adjust, location[1] - adjust,
				location[0] + w + adjust, location[1] + h + adjust };
	}

	private int playMode = 1;

	/**
	 * Pauses the header video on ACTION_AUDIO_BECOMING_NOISY, e.g. when headphones are unplugged;
	 * registered in initData and unregistered in onDestroy.
	 */
	private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
				headerView.pauseVideo();
			}
		}
	};

	private void registerNoisyReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(noisyReceiver, intentFilter);
	}
}
