/*
 * Builds a read-only profile screen for a User inside the shared ViewFlipper. getInstance binds
 * the one shared instance to an activity and flipper, and display then builds label and value rows
 * from the user's fields, wraps them in a scroll view under the title bar and head, and adds the
 * tree to _main. ctv makes a sized TextView, and cll pairs a size-20 label with a size-16 value in
 * one row. The modify button jumps to ProfileEditView with the same user, and that screen jumps
 * back here after saving or cancelling.
 */
package com.norvavel.pkgame.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.model.User;

public class ProfileView extends AbsView {

	private static final String TITLE_PROFILE = "我的个人资料";
	private static final String BTN_MODIFY = " 修  改 ";
	private static final String TOP_PROFILE = "个人资料";
	/**
	 * Labels are padded with spaces so the values start near the same column; longer labels get
	 * fewer spaces, e.g. four after "金牌数:" and eight after "昵称:".
	 */
	public static final String LABEL_GOLD = "tom豆:    ";
	public static final String LABEL_MEDAL = "金牌数:    ";
	private static final String LABEL_MOBILE = "手机号:    ";
	private static final String LABEL_LEVEL = "等级:        ";
	private static final String LABEL_NICK = "昵称:        ";
	private static final String LABEL_SEX = "性别:        ";
	private static final String LABEL_AGE = "年龄:        ";
	private static final String LABEL_ADDRESS = "住址:        ";
	private static final String LABEL_QQ = "QQ号:        ";
	private static final String LABEL_TOTAL_SCORE = "总积分:    ";

	/**
	 * Single shared instance whose _activity and _main are replaced on each getInstance call.
	 */
	private static ProfileView VIEW = new ProfileView();

	private ProfileView() {
	}

	public static synchronized ProfileView getInstance(PKGame _activity, ViewFlipper _main) {
		VIEW._activity = _activity;
		VIEW._main = _main;
		return VIEW;
	}

	/**
	 * Returns a new TextView with the given text; size goes to setTextSize, which reads it as
	 * scaled pixels.
	 */
	public TextView ctv(String name, int size) {
		TextView nick = new TextView(_activity);
		nick.setText(name);
		nick.setTextSize(size);
		return nick;
	}

	/**
	 * Row variant that fills the row with a background color and sets no margins, unlike the
	 * two-argument form.
	 */
	public LinearLayout cll(String name, String value, int background) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout t1 = new LinearLayout(_activity);
		t1.setOrientation(LinearLayout.HORIZONTAL);
		t1.setLayoutParams(params);
		t1.setBackgroundColor(background);
		t1.addView(ctv(name, 20));
		t1.addView(ctv(value, 16));
		return t1;
	}
	
	/**
	 * Row builder used for most profile lines: a full-width horizontal row with PADDING_GLOBAL / 3
	 * above and below, a label at size 20 and a value at size 16.
	 */
	public LinearLayout cll(String name, String value) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, Global.PADDING_GLOBAL / 3, 0, Global.PADDING_GLOBAL / 3);
		LinearLayout t1 = new LinearLayout(_activity);
		t1.setOrientation(LinearLayout.HORIZONTAL);
		t1.setLayoutParams(params);
		t1.addView(ctv(name, 20));
		t1.addView(ctv(value, 16));
		return t1;
	}

	@Override
	public String getViewId() {
		return "p05";
	}

	/**
	 * Builds a new tree on each call from the user's current fields, so values saved by
	 * ProfileEditView show up when it jumps back here.
	 */
	public void display(final User user) {
		checkAdState();
		LinearLayout layout = createLinearLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);
		View top = createTopView(TOP_PROFILE);
		
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayoutParams.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4
				, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		TextView head = new TextView(_activity);
		head.setBackgroundResource(Global.PKGAME_LAYOUT_BG_HEAD);
		head.setText(TITLE_PROFILE);
		head.setTextColor(Color.WHITE);
		head.setGravity(Gravity.CENTER_VERTICAL);
		head.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4
				, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		
		LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		listViewLayoutParams.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4
				, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		RelativeLayout rl = new RelativeLayout(_activity);
		rl.setLayoutParams(listViewLayoutParams);

		LinearLayout info_layout = new LinearLayout(_activity);
		info_layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		info_layout.setOrientation(LinearLayout.VERTICAL);

		info_layout.addView(cll(LABEL_NICK, user.name));
		info_layout.addView(cll(LABEL_LEVEL, user.level_score));

		// The gold row is built by hand rather than with cll: it has no vertical margins, and its
		// value gets weight 1.0 so it takes the width left after the label.
		LinearLayout bean_layout = new LinearLayout(_activity);
		bean_layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		bean_layout.setOrientation(LinearLayout.HORIZONTAL);
	
		bean_layout.addView(ctv(LABEL_GOLD, 20));
		TextView beanvalue = ctv(user.gold + "", 16);
		bean_layout.addView(beanvalue);
		beanvalue.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT , 1.0f));
		info_layout.addView(bean_layout);
		info_layout.addView(cll(LABEL_MEDAL, user.medal+""));
		
		info_layout.addView(cll(LABEL_TOTAL_SCORE, user.score));
		info_layout.addView(cll(LABEL_MOBILE, user.mobile));
		info_layout.addView(cll(LABEL_AGE, user.age));
		// Sex is shown through getSex rather than as the raw code that ProfileEditView stores.
		info_layout.addView(cll(LABEL_SEX, user.getSex()));
		info_layout.addView(cll(LABEL_ADDRESS, user.address));
		info_layout.addView(cll(LABEL_QQ, user.qq));

		TextView textView = new TextView(_activity);
		textView.setText(BTN_MODIFY);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(17);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundResource(Global.PKGAME_BTN_BG_R);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT));
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the same User on, so the edit screen starts from these values.
				jump(ProfileEditView.class, false, user);
			}
		});
		
		layout.addView(top);
		LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpText.gravity= Gravity.CENTER_HORIZONTAL;
		// The modify button is the last child of the scrolling list and is centred horizontally by
		// lpText.
		info_layout.addView(textView,lpText);
		
		// info_layout goes into a ScrollView so the rows and button can scroll when they are
		// taller than the space; that sits inside layoutContent, which carries the background and
		// padding.
		ScrollView sv = new ScrollView(_activity);
		sv.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
		sv.addView(info_layout);
		LinearLayout layoutContent = new LinearLayout(_activity);
		layoutContent.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4
				, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		layoutContent.setBackgroundResource(Global.PKGAME_LAYOUT_BG_DOWN);
		LayoutParams lpContent=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpContent.setMargins(Global.PADDING_GLOBAL / 2,0, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		layoutContent.addView(sv);
		LayoutParams lpHead=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lpHead.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4
				, Global.PADDING_GLOBAL / 2,0);
		layout.addView(head,lpHead);
		layout.addView(layoutContent,lpContent);
		
		// The new tree becomes another child of _main before showPrevious moves the flipper, as in
		// ProfileEditView.
		_main.addView(layout);
		_main.showPrevious();
	}

	@Override
	public AbsView getView() {
		return VIEW;
	}

}
