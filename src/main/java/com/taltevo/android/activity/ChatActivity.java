/*
 * Runs a one-to-one chat screen with another member, whose id comes from the launching intent or
 * from a session key in the intent's data URI. `initData` resolves that id and creates the paging
 * message adapter. `loadPeerInfo` fills the title and the blacklist state. Sending adds a local
 * message to the adapter and asks the adapter to send it. The overflow menu, opened by the toolbar
 * button or the hardware menu key, reads and updates `blacklistState`, which stays -1 until the
 * server answers.
 */
package com.taltevo.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.PeopleMsgBean;
import com.taltevo.android.core.ActivityLauncher;
import com.taltevo.android.core.AlertDialogBuilder;
import com.taltevo.android.core.ApiCallback;
import com.taltevo.android.core.ApiRequest;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.MenuDialog;
import com.taltevo.android.core.MessageManager;
import com.taltevo.android.core.PagedRecyclerAdapter;
import com.taltevo.android.core.PeopleMsgAdapter;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Requires a logged-in user; finishes early when no peer id can be resolved.
 */
public class ChatActivity extends SlidingActivity implements View.OnClickListener {

	private RecyclerView messageList;
	private EditText inputEdit;
	private SwipeRefreshLayout refreshLayout;

	private PeopleMsgAdapter chatAdapter;

	/**
	 * True when opened from a detail screen; this suppresses the session report after
	 * blacklisting.
	 */
	private boolean formDetail;

	private int selfMid;
	private int targetMid;
	/**
	 * Y of the last ACTION_DOWN, or 0 once the keyboard has been hidden for the current gesture.
	 */
	float touchStartY;
	private TextView titleView;
	/**
	 * -1 while unknown, 1 when the peer is blacklisted, any other value when not.
	 */
	private int blacklistState = -1;
	private MenuDialog menuDialog;
	/**
	 * Lets the first load callback alone refresh the unread count and scroll to position 0.
	 */
	private boolean firstLoad = true;

	@Override
	boolean requiresLogin() {
		return true;
	}

	public static void start(Activity activity, int targetMid, boolean formDetail) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("mid", targetMid);
		intent.putExtra("formDetail", formDetail);
		ActivityLauncher.getInstance().startWithBlur(activity, intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The reset to 0 below makes the keyboard hide at most once per gesture. For
				// example, a down at 400 followed by a move to 406 gives a delta of 6, which is
				// over 5, so the keyboard hides. Only downward drags count, and a down at exactly
				// Y = 0 never triggers.
				if (touchStartY > 0) {
					float deltaY = ev.getY() - touchStartY;
					if (deltaY > 5) {
						hideKeyboard();
						touchStartY = 0;
					}
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_send) {
			sendMessage();

		} else if (id == R.id.tv_right) {
			showMenu();

		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initViews();
		initData();

	}

	private void initViews() {
		refreshLayout = findViewById(R.id.refresh_layout);
		messageList = findViewById(R.id.rcv_msg);
		inputEdit = findViewById(R.id.et_msg);
		// Reverse layout with stack-from-end puts adapter position 0 at the bottom edge. That is
		// why the first load scrolls to position 0.
		messageList.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setStackFromEnd(true);
		linearLayoutManager.setReverseLayout(true);
		messageList.setLayoutManager(linearLayoutManager);

		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView rightView = findViewById(R.id.tv_right);
		rightView.setBackgroundResource(R.drawable.shape_menu_mre);
		rightView.setVisibility(View.VISIBLE);
		titleView = findViewById(R.id.toolbar_title);

		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ChatActivity.this.finish();
			}
		});

		findViewById(R.id.btn_send).setOnClickListener(this);
		rightView.setOnClickListener(this);
		refreshLayout.setColorSchemeColors(0xffff4a4b, 0xff03a9f3);
		// Pull-to-refresh pages in older data through the adapter. The load state listener in
		// `initData` turns the spinner off again.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				chatAdapter.loadMore();
			}
		});

	}

	private void initData() {
		// Without a "mid" extra, the key is split on "-" and must have exactly three parts. Parts
		// 1 and 2 are the two member ids, and whichever is not the current user becomes the
		// target. For example, "x-12-34" with self 12 gives target 34. If neither id matches self,
		// the first one is used. A parse failure leaves -1.
		targetMid = getIntent().getIntExtra("mid", -1);
		if (targetMid == -1) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				String msgKey = uri.getQueryParameter("messageSessionKey");
				if (!TextUtils.isEmpty(msgKey)) {
					String[] arr = msgKey.split("-");
					if (arr.length == 3) {
						try {
							int id1 = Integer.parseInt(arr[1]);
							int id2 = Integer.parseInt(arr[2]);
							int selfMid = App.getInstance().getSelfMid();

							if (id1 == selfMid) {
								targetMid = id2;
							} else {
								targetMid = id1;
							}
						} catch (Exception e) {

						}
					}
				}
			}
		}
		// An unresolved peer ends the activity before any adapter exists, which is why `onDestroy`
		// null-checks `chatAdapter`.
		if (targetMid == -1) {
			UriHelper.showToast("参数错误");
			finish();
		} else {
			formDetail = getIntent().getBooleanExtra("formDetail", false);

			selfMid = App.getInstance().getSelfMid();

			loadPeerInfo();

			chatAdapter = new PeopleMsgAdapter(this, ApiRequests.sessionLoadMsgUri,
					ApiRequests.buildDialogChannel(selfMid, targetMid), targetMid);
			chatAdapter.setLoadStateListener(new PagedRecyclerAdapter.LoadStateListener() {
				@Override public void onLoadStateChanged(boolean success, boolean hasMore, int count) {
					refreshLayout.setRefreshing(false);

					if (firstLoad) {
						firstLoad = false;
						MessageManager.getInstance().refreshUnread();

						if (chatAdapter.getItemCount() > 0)
							messageList.scrollToPosition(0);
					}
				}
			});
			chatAdapter.setMessageCountListener(new PeopleMsgAdapter.OnMessageCountListener() {
				@Override public void onMessageCountChanged(int count) {
					// An empty conversation reports the current session to the message manager.
					if (count == 0) {
						MessageManager.getInstance().reportCurrentSession();
					}
				}
			});
			messageList.setAdapter(chatAdapter);
			// The adapter receives the list after being attached to it; `loadIfEmpty` then fetches
			// the first page only when nothing is loaded yet.
			chatAdapter.setRecyclerView(messageList);
			chatAdapter.loadIfEmpty();
		}
	}

	/**
	 * Issues two independent requests whose callbacks may arrive in either order. The first
	 * member's name becomes the toolbar title. The `"result"` field becomes `blacklistState`, and
	 * `optInt` yields 0 when that field is absent.
	 */
	private void loadPeerInfo() {
		ApiRequest<List<MemberBean>> request =
				ApiRequests.loadMembersByIds(targetMid, new ApiCallback<List<MemberBean>>() {
					@Override public void onSuccess(List<MemberBean> result) {
						if (result != null && result.size() > 0) {
							MemberBean memberBean = result.get(0);
							titleView.setText(memberBean.getName());
						}
					}
				});
		App.getInstance().getRequestManager().addRequest(request);

		ApiRequests.isInBlacklist(targetMid, new ApiCallback<JSONObject>() {
			@Override public void onSuccess(JSONObject result) {
				if (result != null) {
					int state = result.optInt("result");
					blacklistState = state;
				}
			}
		});

	}

	@Override protected void onDestroy() {
		if (chatAdapter != null) {
			chatAdapter.reset();
		}
		super.onDestroy();
	}

	/**
	 * The message is shown immediately with id -1, state 1 and a local timestamp. The input is
	 * cleared, and `resend` delivers the same bean. Only a zero-length string is rejected, so
	 * whitespace-only text is sent.
	 */
	private void sendMessage() {
		String msg = inputEdit.getText().toString();
		if (TextUtils.isEmpty(msg)) {
			UriHelper.showToast("不能发送空的消息");
		} else {
			PeopleMsgBean messageBean = new PeopleMsgBean();
			messageBean.setId(-1);
			messageBean.setState(1);
			messageBean.setContent(msg);
			messageBean.setFromMid(selfMid);
			messageBean.setToMid(targetMid);
			messageBean.setCreatedDate(DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis())).toString());
			chatAdapter.addMessage(messageBean, true);
			inputEdit.setText("");
			chatAdapter.resend(messageBean);
		}
	}

	/**
	 * Asks to hide the soft keyboard via the input field's token and also via whichever view
	 * currently has focus.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromInputMethod(inputEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showMenu() {
		// A fresh dialog is built on each opening, so the blacklist label reflects the current
		// state. Nothing happens while one is already showing. Item 2 appears only after the
		// blacklist lookup has answered.
		if (menuDialog == null || !menuDialog.isShowing()) {
			menuDialog = new MenuDialog(this);
			menuDialog.addItem(0, "查看对方个人主页").addItem(1, "举报该用户").setOnItemClickListener(menuListener);
			if (blacklistState != -1)
				menuDialog.addItem(2, blacklistState == 1 ? "移除黑名单" : "加入黑名单");
			menuDialog.show();
		}
	}

	private MenuDialog.OnItemClickListener menuListener = new MenuDialog.OnItemClickListener() {
		@Override public boolean onItemClick(MenuDialog.MenuItem item) {
			int id = item.getId();
			if (id == 0) {
				//进入个人资料页
				UserInfoActivity.startFromPrivateMsg(ChatActivity.this, targetMid, true);

			} else if (id == 1) {
				//举报该用户
				UriHelper.showToast("举报成功");

			} else if (id == 2) {
				// Removing takes effect without confirmation. Adding asks for confirmation first,
				// then finishes the chat on success and, unless opened from a detail screen,
				// reports the current session.
				if (blacklistState == 1) {
					ApiRequests.removeBlacklist(targetMid, new ApiCallback<JSONObject>() {
						@Override public void onSuccess(JSONObject result) {
							blacklistState = 0;
							UriHelper.showToast(result == null ? "已移除黑名单" : result.optString("msg"));
						}
					});
				} else {
					//加入黑名单
					new AlertDialogBuilder(ChatActivity.this, "加入黑名单将不再收到TA的消息").setConfirmListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							//加入黑名单
							ApiRequests.addBlacklist(targetMid, new ApiCallback<JSONObject>() {
								@Override public void onSuccess(JSONObject result) {

									blacklistState = 1;
									UriHelper.showToast(result == null ? "已加入黑名单" : result.optString("msg"));
									ChatActivity.this.finish();
									if (!formDetail) {
										MessageManager.getInstance().reportCurrentSession();
									}
								}
							});
						}
					}).show();
				}

			}
			// Every item, including unmatched ids, is reported as handled.
			return true;
		}
	};

}
