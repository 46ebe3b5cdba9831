/*
 * Builds and drives the game hall screen. A single shared instance assembles a view tree in code
 * (title bar, a player row with name, level and bean count, a prize row, and a menu list) and
 * pushes it into the host ViewFlipper. After display adds the screen, it blocks list clicks, shows
 * a progress dialog when the network check passes, and loads hall data in the background; the
 * callback fills the count labels, may raise a non-cancelable update dialog and re-enables clicks.
 * Each menu row carries its target view class as its tag, and onItemClick matches that tag,
 * fetches the target screen's data in the background, then either jumps to that screen or shows a
 * toast. Returning to the screen through doback reloads the hall data.
 */
package com.norvavel.pkgame.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.MsgPushInfoService;
import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.Tool;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.PreviousOKAfterSMS;
import com.norvavel.pkgame.apis.cmds.GetBattleHistory;
import com.norvavel.pkgame.apis.cmds.GetGameDownlist;
import com.norvavel.pkgame.apis.cmds.GetMorePKList;
import com.norvavel.pkgame.apis.cmds.GetPrizeInfo;
import com.norvavel.pkgame.apis.cmds.GetWelcome;
import com.norvavel.pkgame.model.HallData;
import com.norvavel.pkgame.model.Tag;
import com.norvavel.pkgame.model.User;
import com.norvavel.pkgame.utils.FileService;

import java.util.List;
import java.util.Vector;

/**
 * 主界面
 */
public class MainView extends AbsView implements AdapterView.OnItemClickListener, PKGame.OnBack {
	/**
	 * Eagerly created sole instance. The constructor is private, so getInstance is the only way to
	 * reach it, and the widget fields below persist across every call to display.
	 */
	private static MainView VIEW = new MainView();
	
	// 是否显示需要更新的对话框
	public static boolean isShowUpdateDialog = false;

	/**
	 * Title bar from createTopView; initHallData reads its tag as a PKGame.OnBack to notify.
	 */
	View top;
	/**
	 * tv1, tv2 and tv3 are the count labels appended to the receiver, invite and score rows;
	 * initHallData writes their text.
	 */
	TextView tv1;
	TextView tv2;
	TextView tv3;
	/**
	 * Count label for the optional more-games row. getItems creates it on every call, even when
	 * that row is left out, so initHallData can write to it without a null check.
	 */
	TextView gameTxtView;
	/**
	 * Origin passed to display. A value of 0 lets initHallData re-enable list clicks, and 1 makes
	 * the update dialog's cancel button finish the activity.
	 */
	int fromWhere;
	/**
	 * Progress dialog opened by showProgressBar and dismissed by the initHallData callback if it
	 * is still showing.
	 */
	ProgressDialog dialog;

	/**
	 * Player row widgets, rebuilt by display and refreshed by refreshGetBeanView; getBeanBt is
	 * built only when no 11-character mobile number was known at build time.
	 */
	TextView beanvalue;
	TextView userName;
	TextView getBeanBt;
	/**
	 * Prize row text, set to HallData.headMsg or cleared when that message is blank.
	 */
	TextView prizeInfoTV;

	/**
	 * Toast texts shown when a background fetch returns no usable data; JUMP_WARN_RECEIVER also
	 * serves the prize row and JUMP_WARN_INVITE the prizes row.
	 */
	private static final String JUMP_WARN_RECEIVER = "获取战书信息失败, 请重试!";
	private static final String JUMP_WARN_INVITE = "获取信息失败, 请重试!";
	private static final String JUMP_WARN_SCORE = "获取战功信息失败, 请重试!";
	private static final String JUMP_WARN_PROFILE = "获取个人资料失败, 请重试!";
	private static final String JUMP_WARN_OTHERGAME = "获取更多游戏失败, 请重试!";

	/**
	 * Menu row labels. BEANVALUE is a format pattern, so String.format(BEANVALUE, 0) gives "0豆".
	 */
	private static final String SCORE = "我的战功";
	private static final String RECEIVER = "我要应战";
	private static final String INVITE = "下战书";
	private static final String PRIZES = "奖品专区";
	private static final String PROFILE = "个人资料";
	private static final String BEANVALUE = "%d豆";

	/**
	 * Created lazily the first time showUpdateDialog runs.
	 */
	private FileService fileService;

	/**
	 * Private so that VIEW stays the only instance.
	 */
	private MainView() {
	}

	/**
	 * 获取单实例对象
	 * 
	 * @param _activity
	 *            上下文
	 * @param _main
	 *            所在的ViewFlipper
	 * @return 单实例对象
	 */
	public static synchronized MainView getInstance(PKGame _activity, ViewFlipper _main) {
		// Each call rebinds the shared instance to the given activity and flipper, so later
		// callbacks use the most recently passed context.
		VIEW._activity = _activity;
		VIEW._main = _main;
		return VIEW;
	}

	/**
	 * Shows the new-version prompt from HallData.newVersionInfo. The dialog cannot be cancelled
	 * with the back key, and its key listener also swallows search and menu, so the user has to
	 * press one of its two buttons.
	 */
	private void showUpdateDialog(final HallData data) {
		if (fileService == null) {
			fileService = new FileService(_activity);
		}
		final AlertDialog updateDialog = new AlertDialog.Builder(_activity).setTitle("提示").setMessage(data.newVersionInfo).create();
		updateDialog.setButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				updateDialog.cancel();
				// With fromWhere 1, declining the update closes the whole activity, not only the
				// dialog.
				if (1 == fromWhere) {
					_activity.finish();
				}
			}
		});
		updateDialog.setButton2("更新", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Hands the download off by broadcast. The action is the package name followed by
				// CMD_START_UPDATE_TASK, and the extras carry the download URL, the HallData hash
				// code and the command code.
				Intent intent = new Intent();
				intent.putExtra("update_url", data.newVersionURL);
				intent.putExtra("hashCode", data.hashCode());
				intent.setAction(Tool.getPackageName() + "CMD_START_UPDATE_TASK");
				intent.putExtra("cmd", MsgPushInfoService.CMD_START_UPDATE_TASK);
				VIEW._activity.sendBroadcast(intent);
			}
		});
		updateDialog.setCancelable(false);
		updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes these three keys so they never reach the dialog's
				// default handling.
				return (KeyEvent.KEYCODE_BACK == keyCode) || (KeyEvent.KEYCODE_SEARCH == keyCode) || (KeyEvent.KEYCODE_MENU == keyCode);
			}
		});
		updateDialog.show();
		// Static flag: while it stays true, initHallData skips the dialog on later loads.
		isShowUpdateDialog = true;
	}

	/**
	 * Copies the current user's bean count and name into the player row, then hides the bind-phone
	 * button once the user's mobile trims to exactly 11 characters. Does nothing when no user is
	 * known, and skips any widget that display has not built yet.
	 */
	public void refreshGetBeanView() {
		if (Apis.MYSELF != null) {
			if (beanvalue != null) {
				beanvalue.setText(String.format(BEANVALUE, Apis.MYSELF.gold) );
			}

			if (userName != null) {
				userName.setText(Apis.MYSELF.name);
			}


			// Length is measured after trim, so 11 digits with surrounding spaces still count.
			if (Apis.MYSELF.mobile != null && Apis.MYSELF.mobile.trim().length() == 11) {
				if (beanvalue != null) {
					beanvalue.setText(String.format(BEANVALUE, Apis.MYSELF.gold));
				}
				if (getBeanBt != null) {
					getBeanBt.setVisibility(android.view.View.GONE);
				}

			} 
		}
	}

	/**
	 * Builds the whole hall screen afresh on each call and appends it to the flipper. The widget
	 * fields are replaced by the new instances, so the labels of any earlier screen stop being
	 * updated.
	 */
	public void display(int fromWhere) {
		checkAdState();
		this.fromWhere = fromWhere;


		LinearLayout layout = createLinearLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(Global.BACKGROUND_MAIN);
		// Casts the layout's tag to Tag and stores this view as the back handler in it; doback
		// then reloads hall data.
		Tag tag = (Tag) layout.getTag();
		tag.pkgame_onBack = this;

		top = createTopView("对战大厅");
		ListView listView = createListView();
		listView.setBackgroundResource(Global.PKGAME_LAYOUT_BG);
		LinearLayout.LayoutParams listView_lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Half the global padding sideways and a quarter vertically. The prize/bean block below
		// uses the same margins, so both panels line up.
		listView_lp.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		listView.setLayoutParams(listView_lp);
		Adapter adapter = new Adapter(getItems());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setScrollingCacheEnabled(false);
		listView.setDivider(new ColorDrawable(0xff000000));
		listView.setDividerHeight(1);

		layout.addView(top);

		LinearLayout prize_bean_layout = new LinearLayout(_activity);
		LinearLayout.LayoutParams prize_bean_layout_lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		prize_bean_layout_lp.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		prize_bean_layout.setLayoutParams(prize_bean_layout_lp);
		prize_bean_layout.setOrientation(LinearLayout.VERTICAL);
		prize_bean_layout.setBackgroundResource(Global.PKGAME_LAYOUT_BG);
		
		// Pressed and focused share the highlighted drawable. The empty state set matches every
		// state, so it must be added last to act as the default.
		StateListDrawable background_item_main = new StateListDrawable();
		background_item_main.addState(new int[] { android.R.attr.state_pressed }, Global.BACKGROUND_ITEM_MAIN_P);
		background_item_main.addState(new int[] { android.R.attr.state_focused }, Global.BACKGROUND_ITEM_MAIN_P);
		background_item_main.addState(new int[0], Global.BACKGROUND_ITEM_MAIN_N);
		// 奖品提示以及动作
		LinearLayout prize_layout = new LinearLayout(_activity);
		prize_layout.setBackgroundDrawable(background_item_main);
		prize_layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		prize_layout.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		prize_layout.setOrientation(LinearLayout.HORIZONTAL);
		prize_layout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView prizeicon = new ImageView(_activity);
		LinearLayout.LayoutParams prizeicon_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		prizeicon_lp.setMargins(0, 0, Global.PADDING_GLOBAL, 0);
		prizeicon.setLayoutParams(prizeicon_lp);
		prizeicon.setImageDrawable(Global.ICON_INDEX_GIFT);

		prize_layout.addView(prizeicon);

		prizeInfoTV = ctv("", 14);
		prizeInfoTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
		prizeInfoTV.getPaint().setFakeBoldText(true);
		prize_layout.addView(prizeInfoTV);

		// 奖品界面相关
		prize_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fetches the same list as the receiver row but with source code c04, then opens
				// ReceiverView with that source recorded; an empty or missing battle list only
				// shows a toast.
				doAsync("好游戏，一起玩", new DoTask<GetMorePKList>() {

					@Override
					public GetMorePKList callback() {
						return Apis.getInstance().getGamehallService().getMorePKList(1, "c04");
					}
				}, new OverTask<GetMorePKList>() {

					@Override
					public void callabck(GetMorePKList data) {
						if (data.battles == null || data.battles.size() == 0) {
							toast(JUMP_WARN_RECEIVER);
						} else {
							ReceiverView.setFrom("c04");
							jump(ReceiverView.class, true, data);

						}
					}
				});

			}
		});

		
		// 豆相关
		LinearLayout beanDivider_layout = new LinearLayout(_activity);
		beanDivider_layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		beanDivider_layout.setPadding(Global.PADDING_GLOBAL / 3, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 3, Global.PADDING_GLOBAL / 4);
		beanDivider_layout.setOrientation(LinearLayout.HORIZONTAL);

		ImageView beanDivider = new ImageView(_activity);
		// A one-pixel black line spanning the row separates the player row from the prize row.
		beanDivider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
		beanDivider.setBackgroundColor(0xff000000);
		beanDivider_layout.addView(beanDivider);

		LinearLayout bean_layout = new LinearLayout(_activity);
		bean_layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		bean_layout.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		bean_layout.setOrientation(LinearLayout.HORIZONTAL);
		bean_layout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView beanicon = new ImageView(_activity);
		LinearLayout.LayoutParams beanicon_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		beanicon_lp.setMargins(0, 0, Global.PADDING_GLOBAL, 0);
		beanicon.setLayoutParams(beanicon_lp);
		beanicon.setImageDrawable(Global.ICON_INDEX_TOMDOU);

		bean_layout.addView(beanicon);

		// Without a logged-in user, the name and level fall back to fixed placeholder texts.
		if (Apis.MYSELF == null) {
			userName = ctv("无名英雄", 14);
		} else {
			userName = ctv(Apis.MYSELF.name, 14);
		}

		// Name, level and bean count each take weight 1, so they split the row's spare width
		// equally; single-line ellipsizing keeps long values from wrapping.
		userName.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
		userName.setPadding(0, 0, Global.PADDING_GLOBAL / 4, 0);
 
		userName.getPaint().setFakeBoldText(true);
		userName.setEllipsize(TextUtils.TruncateAt.END);
		userName.setSingleLine();
		bean_layout.addView(userName);

		TextView userLever;
		if (Apis.MYSELF == null) {
			userLever = ctv("平民", 14);
		} else {
			userLever = ctv(Apis.MYSELF.level_score, 14);
		}
		userLever.setPadding(Global.PADDING_GLOBAL / 4, 0, Global.PADDING_GLOBAL / 4, 0);
		userLever.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
 
		userLever.getPaint().setFakeBoldText(true);
		userLever.setGravity(Gravity.CENTER_HORIZONTAL);
		userLever.setEllipsize(TextUtils.TruncateAt.END);
		userLever.setSingleLine();
		bean_layout.addView(userLever);

		// Starts at zero beans; the real count arrives through refreshGetBeanView after the hall
		// data loads.
		beanvalue = ctv(String.format(BEANVALUE, 0), 14);
		beanvalue.setPadding(Global.PADDING_GLOBAL / 4, 0, Global.PADDING_GLOBAL / 4, 0);
		beanvalue.setSingleLine();
		beanvalue.setEllipsize(TextUtils.TruncateAt.END);
		beanvalue.getPaint().setFakeBoldText(true);
		beanvalue.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
		bean_layout.addView(beanvalue);

		// The bind-phone button is only built when there is no user or the user has no
		// 11-character mobile.
		if (Apis.MYSELF == null || Apis.MYSELF.mobile == null || Apis.MYSELF.mobile.trim().length() != 11) {

			getBeanBt = new TextView(_activity);
			getBeanBt.setText("绑定手机");
			getBeanBt.setTextSize(12);
			getBeanBt.setTextColor(0xffffffff);
			getBeanBt.setBackgroundResource(Global.PKGAME_BTN_BG_R);
			getBeanBt.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			getBeanBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Runs the SMS binding flow with this screen's id p01. When it reports
					// success, nextAction shows an informational dialog whose only button
					// dismisses it.
					Apis.getInstance().getGamehallService().doSendSmsProcess(_activity, "大奖和你,一个手机号的距离...", 2, 1, "p01", new PreviousOKAfterSMS() {

						@Override
						public void nextAction() {
							AlertDialog dialog = new AlertDialog.Builder(_activity).setTitle("正在绑定").setMessage("\"对战大厅\"可查看送你的豆!\n\n\n豆不是万能的,没有豆是万万不能的!").create();
							dialog.setButton("继续", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							dialog.show();

						}
					}, null, true);

				}
			});
			bean_layout.addView(getBeanBt);
		}

		// Stacking order inside the block is player row, divider, then prize row. The whole block
		// and then the menu list go below the title bar.
		prize_bean_layout.addView(bean_layout);
		prize_bean_layout.addView(beanDivider_layout);
		prize_bean_layout.addView(prize_layout);
		layout.addView(prize_bean_layout);
		layout.addView(listView);

		// Appends the finished screen to the flipper and advances the flipper to its next child.
		_main.addView(layout);
		_main.showNext();
		// 如果网络可用
		if (netCheck()) {
			showProgressBar();
		}

		// Clicks stay blocked until the hall data callback receives a result and fromWhere is 0.
		canClick = false;
		
		// 初始化大厅页面
		initHallData();

	}

	/**
	 * Opens a non-cancelable progress dialog held in dialog; the initHallData callback is what
	 * dismisses it.
	 */
	public void showProgressBar() {
		
		dialog = new ProgressDialog(_activity);
		dialog.setCancelable(false);
		dialog.setMessage("来PK, 赢金牌, 得大奖!");
		dialog.show();
	}

	/**
	 * 大厅的列表布局填充
	 * 
	 * @return 列表项
	 */
	private List<View> getItems() {
		// The row order is fixed: the optional more-games row first, then receiver, invite, score,
		// profile and prizes, so the list has five or six rows.
		List<View> list = new Vector<View>();

		gameTxtView = getTextView();
		if (GetWelcome.isShowGameDownlist) {
			list.add(getItem(Global.ICON_OTHERGAME, GetWelcome.gameDownlistTitle, gameTxtView, OtherGameView.class));
		}

		tv1 = getTextView();
		list.add(getItem(Global.ICON_RECEIVER, RECEIVER, tv1, ReceiverView.class));

		tv2 = getTextView();
		list.add(getItem(Global.ICON_INVITE, INVITE, tv2, InviteView.class));

		tv3 = getTextView();
		list.add(getItem(Global.ICON_SCORE, SCORE, tv3, ScoreView.class));

		// The profile and prizes rows carry no count label.
		list.add(getItem(Global.ICON_PROFILE, PROFILE, null, ProfileView.class));
		 
		list.add(getItem(Global.ICON_PRIZES, PRIZES, null, PrizesView.class));
		return list;
	}

	/**
	 * Builds the small grey single-line count label placed after a row's title.
	 */
	private TextView getTextView() {
		TextView view = new TextView(_activity);
		view.setSingleLine();
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setTextSize(12);
		view.setPadding(5, 0, 0, 0);
		view.setTextColor(0xff808069);
		return view;
	}

	/**
	 * Builds one menu row of fixed height Global.HEIGHT_MAIN_ITEM holding the icon, the bold title
	 * and an optional count label. The target class is stored as the row's tag, and onItemClick
	 * compares that tag to choose the action.
	 */
	private View getItem(Drawable icon, String text, View countView, Class target) {

		StateListDrawable background_item_main = new StateListDrawable();

		background_item_main.addState(new int[] { android.R.attr.state_pressed }, Global.BACKGROUND_ITEM_MAIN_P);
		background_item_main.addState(new int[] { android.R.attr.state_focused }, Global.BACKGROUND_ITEM_MAIN_P);
		background_item_main.addState(new int[0], Global.BACKGROUND_ITEM_MAIN_N);

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, Global.HEIGHT_MAIN_ITEM);
		LinearLayout layout = new LinearLayout(_activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		 
		layout.setLayoutParams(params);
		layout.setPadding(Global.PADDING_MAIN / 2, 0, Global.PADDING_MAIN, 0);
		layout.setTag(target);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundDrawable(background_item_main);
		ImageView image = new ImageView(_activity);
		image.setImageDrawable(icon);
		LinearLayout layout_center = new LinearLayout(_activity);
		layout_center.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout_center.setOrientation(LinearLayout.HORIZONTAL);
		// Bottom gravity lines up the larger title and the smaller count label along their bottom
		// edges.
		layout_center.setGravity(Gravity.BOTTOM);
		TextView textView = new TextView(_activity);
		textView.setPadding(Global.PADDING_GLOBAL, 0, 0, 0);
		textView.setText(text);
		textView.getPaint().setFakeBoldText(true);

		textView.setTextSize(17);
		layout_center.addView(textView);

		if (countView != null)
			layout_center.addView(countView);
		layout.addView(image);
		layout.addView(layout_center);
		return layout;
	}

	/**
	 * 初始化大厅的数据
	 */
	private void initHallData() {

		// Fetches HallData off the UI thread and wraps it in Tmp, so the callback can tell an
		// absent HallData apart from the wrapper itself.
		doAsync(new DoTask<Tmp>() {

			@Override
			public Tmp callback() {
				Tmp t = new Tmp();

				t.data = Apis.getInstance().getGamehallService().getHallData();
				return t;
			}
		}, new OverTask<Tmp>() {

			@Override
			public void callabck(Tmp result) {
				
				// Closes the progress dialog first, whether or not data arrived.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// 通知需要返回的LinearList
				if (result != null) {
					// Notifies the back handler carried in the title bar's tag before the labels
					// are filled.
					PKGame.OnBack onBack = (PKGame.OnBack) top.getTag();
					if (onBack != null) {
						onBack.doback();
					}
					if (result.data != null) {
						// gameNum and myBatNum are written only when non-negative, while the
						// challenge and player counts are always written. Example: gameNum 12
						// gives "(12款游戏)", and gameNum -1 leaves the label as it was.
						if (result.data.gameNum >= 0) {
							gameTxtView.setText(String.format("(%d款游戏)", result.data.gameNum));
						}
						tv1.setText(String.format("(%d封战书)", result.data.challengeCount));
						tv2.setText(String.format("(%d个玩家)", result.data.activePlayerCount));
						if (result.data.myBatNum >= 0) {
							tv3.setText(String.format("(%d个战局)", result.data.myBatNum));
						}
						if (result.data.headMsg != null && result.data.headMsg.trim().length() > 0) {
							prizeInfoTV.setText(result.data.headMsg);
						} else {
							prizeInfoTV.setText("");
						}
					}
					// The update prompt appears only when a new version is reported, the game is
					// not finishing, and no update dialog has been shown yet.
					if (result.data != null && result.data.hasNewVersion && !isPKGameFinish && !isShowUpdateDialog) {
						showUpdateDialog(result.data);
					}
					refreshGetBeanView();
					// Only a screen opened with fromWhere 0 becomes clickable; for other origins
					// the list stays blocked.
					if (fromWhere == 0) {
						canClick = true;
						
					}
				}

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Until the hall data has loaded, every tap only shows a long network-failure toast.
		if (!VIEW.canClick) {
			Toast.makeText(VIEW._activity, "网络连接失败，请稍后重试", Toast.LENGTH_LONG).show();
			return;
		}
		// The tag checks are independent ifs, but each row carries a distinct class, so at most
		// one branch runs per tap. Each branch fetches the target screen's data in the background,
		// then jumps there with that data or shows a toast when the result is empty.
		if (view.getTag().equals(PrizesView.class)) {
			doAsync("总有一天, 我会中大奖的", new DoTask<GetPrizeInfo>() {

				@Override
				public GetPrizeInfo callback() {
					return Apis.getInstance().getGamehallService().getPrizeInfo("001");
				}
			}, new OverTask<GetPrizeInfo>() {

				@Override
				public void callabck(GetPrizeInfo data) {
					// A null current issue means there is nothing to show, so no jump happens.
					if (data.thisIssue == null) {
						toast(JUMP_WARN_INVITE);
					} else {
						jump(PrizesView.class, true, data);
					}

				}
			});
		}
		if (view.getTag().equals(ReceiverView.class)) {
			doAsync("翻翻战书更健康", new DoTask<GetMorePKList>() {

				@Override
				public GetMorePKList callback() {
					// Page argument 1 with source code c08; the same code is stored on
					// ReceiverView before the jump.
					return Apis.getInstance().getGamehallService().getMorePKList(1, "c08");
				}
			}, new OverTask<GetMorePKList>() {

				@Override
				public void callabck(GetMorePKList data) {
					if (data.battles == null || data.battles.size() == 0) {
						toast(JUMP_WARN_RECEIVER);
					} else {
						ReceiverView.setFrom("c08");
						jump(ReceiverView.class, true, data);

					}
				}
			});
		}
		if (view.getTag().equals(InviteView.class)) {
			doAsync("好游戏, 一起玩", new DoTask<GetMorePKList>() {

				@Override
				public GetMorePKList callback() {
					// Invite passes 0 as the first argument with source c07, and checks
					// availableChallengers rather than battles.
					return Apis.getInstance().getGamehallService().getMorePKList(0, "c07");
				}
			}, new OverTask<GetMorePKList>() {

				@Override
				public void callabck(GetMorePKList data) {
					if (data.availableChallengers == null || data.availableChallengers.size() == 0) {
						toast(JUMP_WARN_INVITE);
					} else {
						InviteView.setFrom("c07");
						jump(InviteView.class, true, data);

					}
				}
			});
		}
		if (view.getTag().equals(ScoreView.class)) {
			doAsync("战功什么的都是浮云", new DoTask<GetBattleHistory>() {

				@Override
				public GetBattleHistory callback() {

					// Only a null history blocks the jump; an empty history still opens ScoreView.
					return Apis.getInstance().getGamehallService().getChallengeHistory();
				}
			}, new OverTask<GetBattleHistory>() {

				@Override
				public void callabck(GetBattleHistory history) {
					if (history == null) {
						toast(JUMP_WARN_SCORE);
					} else {
						jump(ScoreView.class, true, history);
					}
				}
			});
		}
		if (view.getTag().equals(ProfileView.class)) {
			doAsync("亲, 你的资料全了没", new DoTask<User>() {

				@Override
				public User callback() {
					return Apis.getInstance().getUserService().getUserInfo();
				}
			}, new OverTask<User>() {

				@Override
				public void callabck(User user) {
					if (user == null) {
						toast(JUMP_WARN_PROFILE);
					} else {
						jump(ProfileView.class, true, user);
					}
				}
			});
		}
		if (view.getTag().equals(OtherGameView.class)) {
			doAsync("更多游戏, 更多欢乐", new DoTask<GetGameDownlist>() {

				@Override
				public GetGameDownlist callback() {
					// A null list shows the more-games toast; any non-null result opens
					// OtherGameView.
					return Apis.getInstance().getGamehallService().getOtherGameList(0, 1);
				}
			}, new OverTask<GetGameDownlist>() {

				@Override
				public void callabck(GetGameDownlist getGameDownlist) {
					if (getGameDownlist == null) {
						toast(JUMP_WARN_OTHERGAME);
					} else {
						jump(OtherGameView.class, true, getGameDownlist);
					}

				}
			});
		}

	}

	/**
	 * Builds a plain TextView with the given text and size, which setTextSize interprets as scaled
	 * pixels.
	 */
	public TextView ctv(String name, int size) {
		final TextView nick = new TextView(_activity);
		nick.setText(name);
		nick.setTextSize(size);
		return nick;
	}

	/**
	 * Back handler registered in display. It reloads the hall data, which refreshes the counts and
	 * the player row.
	 */
	@Override
	public void doback() {
		initHallData();
	}

	/**
	 * 异步加载大厅数据的结果
	 */
	class Tmp {
		/**
		 * Filled by initHallData's background task; the callback checks it for null before reading
		 * any field.
		 */
		HallData data;
	}

	/**
	 * Returns p01, the same id this screen passes to the SMS binding flow.
	 */
	@Override
	public String getViewId() {
		return "p01";
	}

	/**
	 * Returns the shared singleton on every call.
	 */
	@Override
	public AbsView getView() {
		return VIEW;
	}

	/**
	 * Gate read by onItemClick. display clears it, and the initHallData callback sets it.
	 */
	boolean canClick = false;

}
