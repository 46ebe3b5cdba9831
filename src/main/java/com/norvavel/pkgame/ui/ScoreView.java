/*
 * Builds the battle-record screen from one GetBattleHistory result: a title bar, a summary of
 * battles joined and won, then a list of received challenges and a list of sent challenges, all
 * stacked in a scroll view. The finished layout is appended to the shared ViewFlipper and shown.
 * One instance serves every caller, so getInstance must rebind the activity and flipper before
 * display is called. getItem tags each row with its BattleInfo. The click listener reads that tag,
 * loads the challenge detail asynchronously, and then either jumps to ScoreDetailView or shows a
 * toast.
 */
package com.norvavel.pkgame.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.cmds.GetBattleHistory;
import com.norvavel.pkgame.model.BattleInfo;

import java.util.List;
import java.util.Vector;

/**
 * Screen whose single instance is created eagerly and reused, so its fields always hold whatever
 * getInstance last passed in.
 */
public class ScoreView extends AbsView {
	private static ScoreView VIEW = new ScoreView();
	/**
	 * Toast text shown when the detail request returns null.
	 */
	private static final String JUMP_WARN_SCORE_DETAIL = "获取战功详情失败,请重试!";

	private ScoreView() {

	}

	/**
	 * Synchronized so that two callers cannot interleave their writes of _activity and _main on
	 * the shared instance.
	 */
	public static synchronized ScoreView getInstance(PKGame _activity,
			ViewFlipper _main) {
		VIEW._activity = _activity;
		VIEW._main = _main;
		return VIEW;
	}

	/**
	 * Needs a prior getInstance call, because every view here is created against _activity and the
	 * result is added to _main.
	 */
	public void display(final GetBattleHistory getBattleHistory) {
		checkAdState();

		LinearLayout layout = createLinearLayout(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);

		int socre_height = Global.SCOREVIEW_SOCRE_HEIGHT;
		Rect frame = new Rect();
		_activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is used as the status bar height.
		int statusBarHeight = frame.top;
		// Half of the height left after the fixed bars, with integer division. Example: screen
		// 800, top 60, status 25, notification 40 counted twice, score 100 gives
		// (800-60-25-80-100)/2 = 267. This height is used when a list is null or empty.
		final int list_height = (Global.HEIGHT_SCREEN
				- Global.HEIGHT_TOP
				- statusBarHeight
				- Global.HEIGHT_NOTIFICATION * 2 - socre_height) / 2;

		View top = createTopView("我的战功");

		ScrollView sv = createScrollView();

		LinearLayout layout_main = new LinearLayout(_activity);
		layout_main.setOrientation(LinearLayout.VERTICAL);
		layout_main.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// 创建“我的PK战局”
		LinearLayout myScore = new LinearLayout(_activity);
		myScore.setOrientation(LinearLayout.VERTICAL);
		TextView myPK = new TextView(_activity);
		myPK.setBackgroundResource(Global.PKGAME_LAYOUT_BG_HEAD);
		myPK.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4,
				Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		myPK.setGravity(Gravity.CENTER_VERTICAL);
		myPK.setText("PK战局");
		myPK.setTextColor(Color.WHITE);

		LinearLayout myPKinfo = new LinearLayout(_activity);
		myPKinfo.setOrientation(LinearLayout.HORIZONTAL);
		myPKinfo.setBackgroundResource(Global.PKGAME_LAYOUT_BG_DOWN);
		myPKinfo.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Global.HEIGHT_SCORE_ITEM));
		myPKinfo.setGravity(Gravity.CENTER_VERTICAL);
		myPKinfo.setPadding(Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL, 0);

		TextView allPK = new TextView(_activity);
		allPK.setTextSize(16);
		// Counts are formatted with %s, so whatever type the fields hold is printed through its
		// string value.
		allPK.setText(String.format("参与战局: %s战", getBattleHistory.currentBattlesCount));

		TextView winPK = new TextView(_activity);
		winPK.setText(String.format("获胜战局: %s战", getBattleHistory.winCount));
		winPK.setTextSize(16);

		// The joined count has weight 1 and takes the spare width, which pushes the won count
		// (weight 0) to the right edge.
		myPKinfo.addView(allPK, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
		myPKinfo.addView(winPK, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0F));

		myScore.addView(myPK);
		myScore.addView(myPKinfo);

		LinearLayout myPKreceiver = new LinearLayout(_activity);
		myPKreceiver.setOrientation(LinearLayout.VERTICAL);
		TextView myReceiver = new TextView(_activity);
		myReceiver.setBackgroundResource(Global.PKGAME_LAYOUT_BG_HEAD);
		myReceiver.setPadding(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);
		myReceiver.setGravity(Gravity.CENTER_VERTICAL);
		myReceiver.setText("我接受的战书");
		myReceiver.setTextColor(Color.WHITE);
		ListView listView_bepked = createListView();
		// A non-empty list is made tall enough for every row plus a 1px divider, matching
		// setDividerHeight(1) below. Example: 3 rows of 60 gives 3*61 = 183, so the outer
		// ScrollView carries all rows.
		if (getBattleHistory.receiverBattleInfo != null) {
			if (getBattleHistory.receiverBattleInfo.size() == 0)
				listView_bepked.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, list_height));
			else
				listView_bepked
						.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								getBattleHistory.receiverBattleInfo.size()
										* (Global.HEIGHT_SCORE_ITEM + 1)));
		} else
			listView_bepked.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, list_height));

		listView_bepked.setFadingEdgeLength(0);
		listView_bepked.setAdapter(new Adapter(getItems(
				getBattleHistory.receiverBattleInfo, false)));
		listView_bepked.setOnItemClickListener(listener_challenge_detail);
		listView_bepked.setScrollingCacheEnabled(false);
		listView_bepked.setDivider(new ColorDrawable(Color.BLACK));
		listView_bepked.setDividerHeight(1);
		listView_bepked.setBackgroundResource(Global.PKGAME_LAYOUT_BG_DOWN);
		myPKreceiver.addView(myReceiver);
		myPKreceiver.addView(listView_bepked);

		LinearLayout myPKInvite = new LinearLayout(_activity);
		myPKInvite.setOrientation(LinearLayout.VERTICAL);
		TextView myInvite = new TextView(_activity);
		myInvite.setBackgroundResource(Global.PKGAME_LAYOUT_BG_HEAD);
		myInvite.setGravity(Gravity.CENTER_VERTICAL);
		myInvite.setText("我发送的战书");
		myInvite.setTextColor(Color.WHITE);
		ListView listView_pked = createListView();
		// The same sizing as the received list, except that the per-row extra comes from DIVIDER's
		// minimum height instead of a fixed 1.
		if (getBattleHistory.inviteBattleInfo != null) {
			if (getBattleHistory.inviteBattleInfo.size() == 0)
				listView_pked.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, list_height));
			else
				listView_pked.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						getBattleHistory.inviteBattleInfo.size()
								* (Global.HEIGHT_SCORE_ITEM + Global.DIVIDER
										.getMinimumHeight())));
		} else
			listView_pked.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, list_height));

		// isInvite=true makes rows show a running number instead of the owner name.
		listView_pked.setAdapter(new Adapter(getItems(
				getBattleHistory.inviteBattleInfo, true)));
		listView_pked.setOnItemClickListener(listener_challenge_detail);
		listView_pked.setScrollingCacheEnabled(false);
		listView_pked.setFadingEdgeLength(0);
		listView_pked.setDivider(new ColorDrawable(Color.BLACK));
		listView_pked.setDividerHeight(1);
		listView_pked.setBackgroundResource(Global.PKGAME_LAYOUT_BG_DOWN);
		myPKInvite.addView(myInvite);
		myPKInvite.addView(listView_pked);

		LinearLayout.LayoutParams lpScore = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lpBepked = null;
		LinearLayout.LayoutParams lpPked = null;
		if (getBattleHistory.receiverBattleInfo != null) {
			if (getBattleHistory.receiverBattleInfo.size() == 0) {
				lpBepked = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, list_height);
			} else {
				lpBepked = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						getBattleHistory.receiverBattleInfo.size()
								* (Global.HEIGHT_SCORE_ITEM + Global.DIVIDER
										.getMinimumHeight()));
			}
		} else {
			lpBepked = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, list_height);
		}

		if (getBattleHistory.inviteBattleInfo != null) {
			if (getBattleHistory.inviteBattleInfo.size() == 0) {
				lpPked = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				lpPked = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		} else {
			lpPked = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// With PADDING_GLOBAL at 20, each section gets 10 on the left and right and 5 on the top
		// and bottom.
		lpScore.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4,
				Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		lpBepked.setMargins(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);
		lpPked.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4,
				Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		// All three sections share the single lpScore instance, so all of them get the same full
		// width, wrapped height and margins.
		layout_main.addView(myScore, lpScore);
		layout_main.addView(myPKreceiver, lpScore);
		layout_main.addView(myPKInvite, lpScore);

		sv.addView(layout_main);

		layout.addView(top);
		layout.addView(sv);

		_main.addView(layout);
		// showNext moves one child forward, so the new screen appears when the flipper was on its
		// last child before the add.
		_main.showNext();
	}

	/**
	 * Returns an empty list rather than null for a null input, so the Adapter always receives a
	 * list. The running index starts at 1.
	 */
	private List<View> getItems(List<BattleInfo> battleInfosResult,
			boolean isInvite) {
		List<View> list = new Vector<View>();
		if (battleInfosResult != null) {
			int i = 1;
			for (BattleInfo result : battleInfosResult) {
				list.add(getItem(result, isInvite, i));
				i++;
			}
			return list;
		}
		return list;
	}

	/**
	 * Builds one fixed-height row whose root carries the BattleInfo as its tag, for the click
	 * listener to read back.
	 */
	private View getItem(final BattleInfo result, boolean isInvite, int i) {
		StateListDrawable background_item_main = new StateListDrawable();
		// The drawable picks the first state set that matches. Pressed and focused map to the
		// highlighted drawable, and the empty set acts as the fallback, so it must be added last.
		background_item_main.addState(new int[] { android.R.attr.state_pressed },
				Global.BACKGROUND_ITEM_MAIN_P);
		background_item_main.addState(new int[] { android.R.attr.state_focused },
				Global.BACKGROUND_ITEM_MAIN_P);
		background_item_main.addState(new int[] {}, Global.BACKGROUND_ITEM_MAIN_N);

		// AbsListView.LayoutParams are used because the row is placed directly inside a ListView.
		LinearLayout layout = createLinearLayout(
				new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						Global.HEIGHT_SCORE_ITEM), LinearLayout.HORIZONTAL);
		layout.setBackgroundDrawable(background_item_main);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL, 0);
		layout.setTag(result);

		TextView text = new TextView(_activity);
		text.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
		text.setGravity(Gravity.TOP);
		String state = "进行中";
		// State text defaults to in progress and switches to ended only when hasEnd is set.
		if (result.hasEnd)
			state = "已结束";
		// Received rows name the owner. Sent rows use the 1-based position instead, so the second
		// sent entry with num 5 shows index 2 and count 5.
		if (!isInvite)
			text.setText(result.ownername + "  ( " + result.num + "人 ) - "
					+ state);
		else
			text.setText("战书 " + i + "  ( " + result.num + "人 ) - " + state);
		text.setTextSize(16);
		// One line with an end ellipsis keeps long owner names inside the fixed row height. The
		// arrow image follows with its own width.
		text.setSingleLine();
		text.setEllipsize(TextUtils.TruncateAt.END);

		ImageView image = new ImageView(_activity);
		image.setImageDrawable(Global.BOULT_SCORE);

		layout.addView(text);
		layout.addView(image);

		return layout;
	}

	/**
	 * Shared by both lists, so it relies only on the tag and not on position or on which list was
	 * clicked.
	 */
	private AdapterView.OnItemClickListener listener_challenge_detail = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Views without a tag are ignored, so only rows built by getItem start a request.
			if (view == null || view.getTag() == null)
				return;

			final BattleInfo result = (BattleInfo) view.getTag();
			// The first task fetches the detail by bid. The second receives that result, which may
			// be null.
			doAsync("这里头, 都是亮点", new DoTask<BattleInfo>() {
				@Override
				public BattleInfo callback() {
					return Apis.getInstance().getGamehallService()
							.getChallengeDetail(result.bid);
				}
			}, new OverTask<BattleInfo>() {
				@Override
				public void callabck(BattleInfo challenge) {
					// A null detail means the fetch failed, and the user stays on this screen with
					// a toast.
					if (challenge == null) {
						toast(JUMP_WARN_SCORE_DETAIL);
					} else {
						jump(ScoreDetailView.class, true, challenge);
					}
				}
			});
		}
	};

	@Override
	public String getViewId() {
		// Fixed identifier returned for this screen.
		return "p10";
	}

	@Override
	public AbsView getView() {
		// Returns the shared instance, the same object that getInstance hands out.
		return VIEW;
	}
}
