/*
 * Builds and shows the leaderboard screen: a top bar, the player's own name, score and rank, a
 * list of ranked players with checkboxes, and a box for a challenge message with a send button.
 * display() adds the finished layout to the shared ViewFlipper and flips to it. One list of
 * RankUser objects is shared by the adapter, the row click listener and the send handler, so a
 * checkbox toggled in a row is the same flag that onClick later reads. initStandingsList must run
 * on that list before it is shown: it pre-selects the first three players and hides the checkbox
 * of the current user. On send, the uids of checked, visible players and the trimmed message go to
 * the game hall service's pk call.
 */
package com.norvavel.pkgame.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.NextUI;
import com.norvavel.pkgame.apis.cmds.GetStandingsList;
import com.norvavel.pkgame.apis.cmds.GetStandingsList.RankUser;
import com.norvavel.pkgame.apis.cmds.PreCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class StandingsView extends AbsView implements View.OnClickListener {
	/**
	 * Single shared instance; getInstance rebinds its activity and flipper on every call, so a
	 * caller must go through getInstance before display so that _activity is set.
	 */
	private static StandingsView VIEW = new StandingsView();
	static int PADDING_LEFT = 3;
	static int PADDING_RIGHT = 3;
	static int PADDING_TOP = 0;
	static int PADDING_BOTTOM = 0;
	/**
	 * Integer keys that newView stores with setTag and bindView finds again with findViewWithTag;
	 * the autoboxed Integer matches by equals, so the same int value finds the view.
	 */
	static int TAG_RANK = 1;
	static int TAG_NAME = 2;
	static int TAG_SCORE = 3;
	static int TAG_CHECK = 4;
	static int TAG_PHOTO = 5;
	/**
	 * Message box rebuilt by each display(); onClick reads the most recent one.
	 */
	EditText content;
	/**
	 * Same list object that the adapter and the item click listener hold, so changes to isChecked
	 * are seen by onClick; it is null when display got no list.
	 */
	ArrayList<RankUser> rankUserList;

	private StandingsView() {
	}

	public static synchronized StandingsView getInstance(PKGame _activity,
			ViewFlipper _main) {
		VIEW._activity = _activity;
		VIEW._main = _main;
		return VIEW;
	}

	public void display(GetStandingsList standingsList) {
		checkAdState();
		// Must run before the adapter is built, because it sets the isChecked and isShow flags
		// that the rows draw.
		rankUserList = initStandingsList(standingsList);
		LinearLayout layout = createLinearLayout(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		View top = createTopView("排行榜");
		LinearLayout infoLinear = new LinearLayout(_activity);
		infoLinear.setOrientation(LinearLayout.VERTICAL);
		LinearLayout userInfo = new LinearLayout(_activity);
		userInfo.setOrientation(LinearLayout.HORIZONTAL);
		userInfo.setBackgroundResource(Global.PKGAME_LAYOUT_BG_HEAD);
		userInfo.setPadding(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);
		userInfo.setGravity(Gravity.CENTER_VERTICAL);
		TextView userName = new TextView(_activity);
		// The three header TextViews each have weight 1, so name, score and rank split the row
		// into equal thirds.
		userName.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		userName.setGravity(Gravity.CENTER);
		userName.setEllipsize(TextUtils.TruncateAt.END);
		userName.setTextSize(16);
		userName.setTextColor(0xffffffff);
		userName.setSingleLine(true);
		userName.setText(standingsList.getUserName());
		TextView userScore = new TextView(_activity);
		userScore.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		userScore.setGravity(Gravity.CENTER);
		userScore.setSingleLine(true);
		userScore.setTextColor(0xffffffff);
		userScore.setEllipsize(TextUtils.TruncateAt.END);
		userScore.setTextSize(16);
		userScore.setText(standingsList.getUserScore());
		TextView userRank = new TextView(_activity);
		userRank.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		userRank.setGravity(Gravity.CENTER);
		userRank.setSingleLine(true);
		userRank.setTextColor(0xffffffff);
		userRank.setEllipsize(TextUtils.TruncateAt.END);
		userRank.setTextSize(16);
		userRank.setText(standingsList.getUserRank());
		userInfo.addView(userName);
		userInfo.addView(userScore);
		userInfo.addView(userRank);

		TextView titleRank = new TextView(_activity);
		titleRank.setTextColor(0xff000000);
		titleRank.setGravity(Gravity.CENTER_HORIZONTAL);
		titleRank.setTextSize(16);
		titleRank.setText(standingsList.getNotification());
		// The column header row reuses the list-row layout so its columns line up with the
		// entries; with isShow false its checkbox is INVISIBLE, keeping the space without showing
		// a box.
		LinearLayout listTitle = newView(true);
		listTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		bindView(listTitle, "排名", 0xffffffff, "昵称", "积分", false, false);

		infoLinear.addView(titleRank);
		infoLinear.addView(listTitle);

		LinearLayout down = new LinearLayout(_activity);
		down.setPadding(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);
		down.setOrientation(LinearLayout.VERTICAL);
		down.setBackgroundResource(Global.PKGAME_LAYOUT_BG);
		TextView text = new TextView(_activity);
		text.setText("输入您的挑战宣言:");
		down.addView(text);
		LinearLayout sendLayout = new LinearLayout(_activity);
		sendLayout
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		sendLayout.setOrientation(LinearLayout.HORIZONTAL);
		sendLayout.setGravity(Gravity.CENTER_VERTICAL);
		content = new EditText(_activity);
		content.setText(standingsList.getAnnounce());
		content.setLines(2);
		content.setGravity(Gravity.TOP);
		// Caps the challenge message at 64 characters; longer typed or pasted text is cut at the
		// filter.
		content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
		sendLayout.addView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button button = new Button(_activity);
		button.setBackgroundResource(Global.PKGAME_BTN_BG_R);
		button.setText("挑  战");
		button.setTextColor(Color.WHITE);
		button.setTextSize(20);
		// The button sends through this view's onClick, which checks selection and message before
		// calling pk.
		button.setOnClickListener(this);

		sendLayout.addView(button, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		down.addView(sendLayout);

		ListView listView = createListView();
		listView.setAdapter(new StandingsAdapter(rankUserList));
		listView.setOnItemClickListener(new OnStandingsItemClickListener(
				rankUserList));
		listView.setScrollingCacheEnabled(false);
		// Multiple choice matches the model, where any number of players can be flagged at once;
		// the flags that count are the isChecked fields, which the item click listener updates.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setPadding(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);
		listView.setDivider(new ColorDrawable(0xff000000));
		listView.setDividerHeight(1);
		LinearLayout list = new LinearLayout(_activity);
		list.setOrientation(LinearLayout.VERTICAL);
		list.addView(infoLinear);
		list.addView(listView);
		list.setPadding(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);
		list.setBackgroundResource(Global.PKGAME_LAYOUT_BG_DOWN);
		LinearLayout.LayoutParams lpInfo = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpInfo.setMargins(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, 0);
		// The list panel has weight 1 and the bottom panel weight 0, so any extra height goes to
		// the list and the message area keeps its natural size.
		LinearLayout.LayoutParams lpList = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		lpList.setMargins(Global.PADDING_GLOBAL / 2, 0,
				Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		LinearLayout.LayoutParams lpDown = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0);
		lpDown.setMargins(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 4);
		layout.addView(top);
		layout.addView(userInfo, lpInfo);
		layout.addView(list, lpList);
		layout.addView(down, lpDown);
		// The new layout is appended to the flipper and showNext moves one child forward to show
		// it.
		_main.addView(layout);
		_main.showNext();
	}

	/**
	 * Builds the title bar: a message button with an unread-count badge on the right, a lobby
	 * button on the left and the title centred.
	 */
	protected View createTopView(String title) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout layout = new RelativeLayout(_activity);
		layout.setPadding(Global.PADDING_GLOBAL / 2, 0,
				Global.PADDING_GLOBAL / 2, 0);
		layout.setLayoutParams(params);
		layout.setBackgroundDrawable(Global.BACKGROUND_TOP);
		ProgressBar progress_bar = new ProgressBar(_activity, null,
				android.R.style.Widget_ProgressBar_Small);
		progress_bar.setVisibility(View.VISIBLE);
		TextView title_view = new TextView(_activity);
		title_view.setText(title);
		title_view.setTextColor(0xffffffff);
		title_view.setTextSize(22);
		// message btn
		TextView image_message = new TextView(_activity);
		image_message.setText("   信  息   ");
		image_message.setPadding(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 3, Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL / 3);
		image_message.getPaint().setFakeBoldText(true);
		image_message.setTextColor(Global.PKGAME_BTN_BG_B_COLOR);
		image_message.setBackgroundResource(Global.PKGAME_BTN_BG_B);
		image_message.setVisibility(View.VISIBLE);
		RelativeLayout message_layout = new RelativeLayout(_activity);
		message_layout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Does nothing while the current view tag is null or already the message list; from a
		// message detail it goes back one step instead of opening a second message list.
		image_message.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (_activity.getCurrentViewTag() != null
						&& !_activity.getCurrentViewTag().clazz
								.equals(MessageView.class)) {
					if (_activity.getCurrentViewTag().clazz
							.equals(MessageDetailView.class)) {
						_activity.back();
					} else {
						jump(MessageView.class, true, null);
					}
				}
			}
		});
		// message count
		final TextView message = new TextView(_activity);

		// Badge is shown only for a count above zero; with zero it is GONE, so it takes no space
		// over the button.
		int msgCount = Apis.getInstance().getGamehallService()
				.getMessageBox().getNewMsgCount();
		if (msgCount > 0) {
			message.setVisibility(View.VISIBLE);
		} else {
			message.setVisibility(View.GONE);
		}
		message.setText(String.valueOf(msgCount));
		message.setTextSize(12f);
		message.setBackgroundDrawable(Global.BACKGROUND_MESSAGE_COUNT);
		message.setGravity(Gravity.CENTER);
		message.setTextColor(Global.COLOR_MESSAGE_FONT);
		RelativeLayout.LayoutParams rul_image = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rul_image.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams rul_message = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Badge and button both align to the parent's right edge inside message_layout, so the
		// badge is drawn on top of the button's right side.
		rul_message.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		message_layout.addView(image_message, rul_image);
		message_layout.addView(message, rul_message);

		TextView topStandings = new TextView(_activity);
		topStandings.setText("对战大厅");
		topStandings.getPaint().setFakeBoldText(true);
		topStandings.setTextColor(Global.PKGAME_BTN_BG_B_COLOR);
		topStandings.setBackgroundResource(Global.PKGAME_BTN_BG_B);
		topStandings.setVisibility(View.VISIBLE);
		topStandings.setPadding(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL * 3 / 5,
				Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL * 3 / 5);
		topStandings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Goes to the lobby through the activity's static instance and content flipper,
				// not through this view's fields.
				MainView.getInstance(PKGame._inst, PKGame._content).display(0);
			}
		});
		RelativeLayout.LayoutParams rul_message_layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rul_message_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rul_message_layout.setMargins(0, Global.PADDING_GLOBAL/5,
				Global.PADDING_GLOBAL / 2, 0);
		RelativeLayout.LayoutParams rul_progress = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rul_progress.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rul_progress.setMargins(Global.PADDING_GLOBAL / 2,
				Global.PADDING_GLOBAL/5, 0, 0);
		RelativeLayout.LayoutParams rul_title_view = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rul_title_view.setMargins(0, Global.PADDING_GLOBAL / 2, 0, 0);
		rul_title_view.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(message_layout, rul_message_layout);
		// The lobby button uses the left-aligned parameters, so it sits at the left edge, opposite
		// the message button.
		layout.addView(topStandings, rul_progress);
		layout.addView(title_view, rul_title_view);
		// OnBack callback stored as the bar's tag; doback re-reads the unread count and updates
		// the badge the same way as at build time, so it is current when this screen shows again.
		layout.setTag(new PKGame.OnBack() {
			public void doback() {
				int msgCount = Apis.getInstance().getGamehallService()
						.getMessageBox().getNewMsgCount();
				message.setText(String.valueOf(msgCount));
				if (msgCount > 0) {
					message.setVisibility(View.VISIBLE);
				} else {
					message.setVisibility(View.GONE);
				}
			}
		});
		return layout;
	}

	/**
	 * Changes the given list in place and returns that same list, or null when the response or its
	 * list is null. Example: with five entries and the current user at index 1, indices 0 to 2 get
	 * isChecked true and index 1 gets isShow false, so a send with no changes targets the players
	 * at indices 0 and 2.
	 */
	public ArrayList<RankUser> initStandingsList(GetStandingsList standingsList) {
		if (standingsList != null && standingsList.rankUserList != null) {

			for (int i = 0; i < standingsList.rankUserList.size(); i++) {
				if (i < 3) {
					standingsList.rankUserList.get(i).isChecked = true;
				}
				// Compares with getUid() as the receiver, so the current user's own entry is found
				// by uid, not by position.
				if (standingsList.getUid()
						.equals(standingsList.rankUserList.get(i).user.uid)) {
					standingsList.rankUserList.get(i).isShow = false;
				}

			}
			return standingsList.rankUserList;
		} else {
			return null;
		}
	}

	/**
	 * Adapter over the shared rank list; a null list shows as an empty list.
	 */
	public class StandingsAdapter extends BaseAdapter {
		ArrayList<RankUser> ranks;

		public StandingsAdapter(ArrayList<RankUser> ranks) {
			this.ranks = ranks;
		}

		@Override
		public int getCount() {
			return ranks == null ? 0 : ranks.size();
		}

		@Override
		public Object getItem(int position) {
			return ranks == null ? null : ranks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are created only when no recycled view is given, so every row, new or
				// reused, comes from newView and has the tags bindView needs.
				convertView = newView(false);
			}
			// Binding sets every field, including checkbox visibility, so a recycled row drops
			// whatever the previous player left on it.
			bindView(convertView, ranks.get(position));

			return convertView;
		}
	}

	/**
	 * Toggles a row on tap; the checkbox is neither clickable nor focusable, so the row click is
	 * the only way its state changes.
	 */
	public class OnStandingsItemClickListener implements AdapterView.OnItemClickListener {
		List<RankUser> ranks;

		public OnStandingsItemClickListener(List<RankUser> ranks) {
			this.ranks = ranks;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// newView stores the row's CheckBox as the row tag, so this cast holds for every row
			// the adapter makes.
			CheckBox check = (CheckBox) view.getTag();
			check.setChecked(!check.isChecked());
			// Writes the new state back to the model so a scrolled-away and recycled row redraws
			// with the right check; a hidden row still toggles its flag, but onClick ignores
			// entries whose isShow is false.
			this.ranks.get(position).isChecked = check.isChecked();
		}

	}

	@Override
	public void onClick(View arg0) {
		List<String> ids = new Vector<String>();
		if (rankUserList != null) {
			for (int i = 0; i < rankUserList.size(); i++) {
				// Requires both flags, so the current user's own entry, hidden by
				// initStandingsList, is never sent even though it may be checked.
				if (rankUserList.get(i).isChecked && rankUserList.get(i).isShow) {
					ids.add(rankUserList.get(i).user.uid);
				}
			}

			if (ids.size() <= 0) {
				toast("请选择作战对象!");
			} else {
				if (content.getText() == null
						|| content.getText().toString() == null
						|| content.getText().toString().trim().length() == 0) {
					toast("战书宣言为空");
				} else {
					// The pre-check gets the number of selected opponents, and its result is
					// passed to pk together with the untrimmed message text and the uid list.
					PreCheck result = Apis
							.getInstance()
							.getGamehallService()
							.preCheckCmd(1,
									ids.size());
					Apis.getInstance()
							.getGamehallService()
							.pk(_activity, content.getText().toString(), ids,
									new NextUI() {

										@Override
										public void forwardTo() {

										}

									}, "c11", result);
				}
			}

		}
	}

	private void bindView(View item, RankUser rankItem) {
		if (item != null) {
			// The int rank is turned into text by string concatenation; name and score are passed
			// on as given.
			bindView(item, "" + rankItem.rank, 0xffffffff, rankItem.user.name,
					rankItem.user.score, rankItem.isShow, rankItem.isChecked);
		}
	}

	/**
	 * color is accepted but not used. item must come from newView, which provides the tagged text
	 * views and a CheckBox as the row tag.
	 */
	private void bindView(View item, String rank, int color, String name,
			String score, boolean isShow, boolean isChecked) {
		TextView rankV = (TextView) item.findViewWithTag(TAG_RANK);
		TextView nameV = (TextView) item.findViewWithTag(TAG_NAME);
		TextView scoreV = (TextView) item.findViewWithTag(TAG_SCORE);
		CheckBox check = (CheckBox) item.getTag();
		rankV.setText(rank);
		nameV.setText(name);
		scoreV.setText(score);
		// Visibility is set back to VISIBLE first, because a recycled row may have been hidden for
		// the current user.
		check.setVisibility(View.VISIBLE);
		if (!isShow) {
			// INVISIBLE rather than GONE keeps the checkbox's width, so the score column stays in
			// line with the other rows.
			check.setVisibility(View.INVISIBLE);
		}
		check.setChecked(isChecked);
	}

	private LinearLayout newView(boolean isString) {
		// Pressed and focused states share one drawable; the empty state set is added last because
		// StateListDrawable uses the first state set that matches and an empty set matches every
		// state.
		StateListDrawable background_item_main = new StateListDrawable();
		background_item_main.addState(new int[] { android.R.attr.state_pressed },
				Global.BACKGROUND_ITEM_MAIN_P);
		background_item_main.addState(new int[] { android.R.attr.state_focused },
				Global.BACKGROUND_ITEM_MAIN_P);
		background_item_main
				.addState(new int[] {}, Global.BACKGROUND_ITEM_MAIN_N);
		LinearLayout item = new LinearLayout(_activity);
		item.setBackgroundDrawable(background_item_main);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.CENTER);
		// Left half has weight 2 and right half weight 3; inside them rank and name weigh 4 and 2,
		// and score and checkbox weigh 2 and 3.
		LinearLayout itemLeft = new LinearLayout(_activity);
		itemLeft.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 2));
		itemLeft.setGravity(Gravity.CENTER);
		itemLeft.setOrientation(LinearLayout.HORIZONTAL);
		TextView text01 = new TextView(_activity);
		text01.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 4));
		text01.setSingleLine(true);
		text01.setGravity(Gravity.CENTER);
		text01.setPadding(0, 0, PADDING_RIGHT, 0);
		text01.setTag(TAG_RANK);
		text01.getPaint().setFakeBoldText(true);
		text01.setTextSize(16);
		itemLeft.addView(text01);

		TextView text02 = new TextView(_activity);
		text02.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 2));
		text02.setSingleLine(true);
		text02.setGravity(Gravity.CENTER);
		text02.setPadding(PADDING_LEFT, 0, 0, 0);
		text02.setTag(TAG_NAME);
		text02.getPaint().setFakeBoldText(true);

		text02.setTextSize(16);
		itemLeft.addView(text02);
		item.addView(itemLeft);
		LinearLayout itemRight = new LinearLayout(_activity);
		itemRight.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 3));
		itemRight.setGravity(Gravity.CENTER);
		itemRight.setOrientation(LinearLayout.HORIZONTAL);
		TextView text03 = new TextView(_activity);
		text03.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 2));
		text03.setSingleLine(true);
		text03.setGravity(Gravity.CENTER);
		text03.setPadding(0, 0, PADDING_RIGHT, 0);
		text03.setTag(TAG_SCORE);
		text03.getPaint().setFakeBoldText(true);
		text03.setTextSize(16);
		itemRight.addView(text03);
		CheckBox box = new CheckBox(_activity);
		// Turning off focus and click on the checkbox lets the touch go to the ListView row, so
		// OnStandingsItemClickListener gets the item click.
		box.setFocusable(false);
		box.setClickable(false);
		box.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 3));
		itemRight.addView(box);
		// The row tag is the CheckBox itself; bindView and the item click listener both get it
		// back with getTag.
		item.setTag(box);
		item.addView(itemRight);
		return item;
	}

	/**
	 * Holds one row's display values; the field defaults of shown and unchecked are replaced by
	 * the constructor arguments.
	 */
	public class RankItem {
		String id;
		String rank;
		String name;
		String score;
		boolean isShow = true;
		boolean isChecked = false;

		public RankItem(String id, String rank, String name, String score,
				boolean isShow, boolean isChecked) {
			this.id = id;
			this.rank = rank;
			this.name = name;
			this.score = score;
			this.isShow = isShow;
			this.isChecked = isChecked;
		}
	}

	@Override
	public String getViewId() {
		return "p06";
	}

	@Override
	public AbsView getView() {
		return VIEW;
	}
}
