/*
 * Builds a profile editing screen for a User inside the shared ViewFlipper and sends the edited
 * fields to the user service. getInstance binds the one shared instance to an activity and
 * flipper, and display must run after it, since every widget is created from _activity and the
 * finished tree is added to _main. Level, gold, medal, score and mobile are shown read-only, while
 * nickname, age, sex, address and QQ can be edited. Saving validates age, copies the edits into
 * the same User, hands the update to doAsync and jumps to ProfileView on success.
 */
package com.norvavel.pkgame.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.model.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ProfileEditView extends AbsView{
	
/**
 * Single shared instance whose _activity and _main are overwritten by each getInstance call, so it
 * works with whichever activity and flipper were bound last.
 */
private static ProfileEditView VIEW = new ProfileEditView();
	
	private ProfileEditView(){
	}
	
	/**
	 * Synchronized so two callers cannot interleave the two field writes; the same object is
	 * returned every time.
	 */
	public static synchronized ProfileEditView getInstance(PKGame _activity,ViewFlipper _main){
		VIEW._activity = _activity;
		VIEW._main=_main;
		return VIEW;
	}
	
	/**
	 * Builds a new view tree on each call from the given user and appends it to _main; the click
	 * handlers keep a reference to user and edit that object in place.
	 */
	public void display(final User user) {
		 
		checkAdState();
		LinearLayout layout = createLinearLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);	//主布局
		LayoutParams FPWC=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		FPWC.gravity = Gravity.CENTER_VERTICAL;
		// One background with alpha set to 0 is shared by every read-only field, so those fields
		// use the standard edit box background but draw nothing visible.
		Drawable background_noEditText=_activity.getResources().getDrawable(android.R.drawable.editbox_background);
		background_noEditText.setAlpha(0);
		ScrollView sv = createScrollView();
		View top = createTopView("个人资料");
	
		TextView head = new TextView(_activity);
		head.setBackgroundResource(Global.PKGAME_LAYOUT_BG_HEAD);
		head.setText("我的个人资料");
		head.setTextColor(Color.WHITE);
		head.setGravity(Gravity.CENTER_VERTICAL);
		head.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4
				, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		LinearLayout center = new LinearLayout(_activity);
		center.setOrientation(LinearLayout.VERTICAL);
		center.setLayoutParams(FPWC);
		center.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4
				, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		center.setBackgroundResource(Global.PKGAME_LAYOUT_BG_DOWN);
		
		//内容布局
		//昵称
		LinearLayout nick_layout = new LinearLayout(_activity);
		nick_layout.setLayoutParams(FPWC);
		nick_layout.setOrientation(LinearLayout.HORIZONTAL);
		nick_layout.setGravity(Gravity.CENTER_VERTICAL);
		TextView nick_title = new TextView(_activity);
		nick_title.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
		nick_title.setText("昵称:");
		final EditText nick_edit = new EditText(_activity);
		nick_edit.setLayoutParams(FPWC);
		nick_edit.setBackgroundResource(android.R.drawable.editbox_background);
		nick_edit.setText(user.name);
		nick_edit.setSingleLine(); //限制为单行
		// Only the nickname box gets the character filter; the other editable fields are limited
		// only by their input type and length filters.
		nick_edit.addTextChangedListener(new SearchWather(nick_edit));
		nick_layout.addView(nick_title);
		nick_layout.addView(nick_edit);
		//等级
			LinearLayout level_layout = new LinearLayout(_activity);
			level_layout.setLayoutParams(FPWC);
			level_layout.setOrientation(LinearLayout.HORIZONTAL);
			level_layout.setGravity(Gravity.CENTER_VERTICAL);
			TextView level_title = new TextView(_activity);
			level_title.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
			level_title.setText("等级:");
			EditText level_edit = new EditText(_activity);
			level_edit.setLayoutParams(FPWC);
			level_edit.setBackgroundDrawable(background_noEditText);
			level_edit.setText(user.level_score);
			// Disabled and unfocusable, so the value is shown but cannot be edited or take the
			// keyboard; the other read-only rows repeat this pair.
			level_edit.setEnabled(false);
			level_edit.setFocusable(false);
			level_layout.addView(level_title);
			level_layout.addView(level_edit);
		//年龄
			LinearLayout age_layout = new LinearLayout(_activity);
			age_layout.setLayoutParams(FPWC);
			age_layout.setOrientation(LinearLayout.HORIZONTAL);
			age_layout.setGravity(Gravity.CENTER_VERTICAL);
			TextView age_title = new TextView(_activity);
			age_title.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
			age_title.setText("年龄:");
			final EditText age_edit = new EditText(_activity);
			age_edit.setLayoutParams(FPWC);
			age_edit.setBackgroundResource(android.R.drawable.editbox_background);
			age_edit.setText(user.age);
			// Numeric input type limits entry to digits; the one- or two-digit range is checked
			// only when the modify button is pressed.
			age_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			age_layout.addView(age_title);
			age_layout.addView(age_edit);
		//性别
			LinearLayout sex_layout = new LinearLayout(_activity);
			sex_layout.setLayoutParams(FPWC);
			sex_layout.setOrientation(LinearLayout.HORIZONTAL);
			sex_layout.setGravity(Gravity.CENTER_VERTICAL);
			TextView sex_title = new TextView(_activity);
			sex_title.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
			sex_title.setText("性别:");
			final RadioGroup group_sex = new RadioGroup(_activity); 
			group_sex.setOrientation(LinearLayout.HORIZONTAL); 
			final RadioButton radio_f = new RadioButton(_activity); 
			radio_f.setText("女");
			// Tags hold the sex code that is saved: 1 for the first button, 2 for the second and 0
			// for the third; the modify handler reads the tag back as a string.
			radio_f.setTag(1);
			final RadioButton radio_m = new RadioButton(_activity);
			radio_m .setText("男");
			radio_m.setTag(2);
			final RadioButton radio_s = new RadioButton(_activity);
			radio_s .setText("保密");
			radio_s.setTag(0);
			group_sex.addView(radio_f);
			group_sex.addView(radio_m);
			group_sex.addView(radio_s);
			//默认选中项  
			if ("1".equals(user.sex)) {
				group_sex.check(radio_f.getId());
			}
			if ("2".equals(user.sex)) {
				group_sex.check(radio_m.getId());
			}
			// Any value other than "1" or "2", including null, selects the third button, so one
			// button is checked before the modify handler reads the checked id.
			if (!"1".equals(user.sex) && !"2".equals(user.sex)) {
				group_sex. check(radio_s.getId());
			}
			sex_layout.addView(sex_title);
			sex_layout.addView(group_sex);
		//豆
			LinearLayout gold_layout = new LinearLayout(_activity);
			gold_layout.setLayoutParams(FPWC);
			gold_layout.setOrientation(LinearLayout.HORIZONTAL);
			gold_layout.setGravity(Gravity.CENTER_VERTICAL);
			TextView gold_title = new TextView(_activity);
			gold_title.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
			gold_title.setText("tom豆:");
			EditText gold_edit = new EditText(_activity);
			gold_edit.setLayoutParams(FPWC);
			gold_edit.setBackgroundDrawable(background_noEditText);
			gold_edit.setText(user.gold + "");
			gold_edit.setEnabled(false);
			gold_edit.setFocusable(false);
			gold_layout.addView(gold_title);
			gold_layout.addView(gold_edit);
		//金牌
			LinearLayout medal_layout = new LinearLayout(_activity);
			medal_layout.setLayoutParams(FPWC);
			medal_layout.setOrientation(LinearLayout.HORIZONTAL);
			medal_layout.setGravity(Gravity.CENTER_VERTICAL);
			TextView medal_title = new TextView(_activity);
			medal_title.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
			medal_title.setText("金牌数:");
			EditText medal_edit = new EditText(_activity);
			medal_edit.setLayoutParams(FPWC);
			medal_edit.setBackgroundDrawable(background_noEditText);
			medal_edit.setText(user.medal + "");
			medal_edit.setEnabled(false);
			medal_edit.setFocusable(false);
			medal_layout.addView(medal_title);
			medal_layout.addView(medal_edit);
		//积分
			LinearLayout score_layout = new LinearLayout(_activity);
			score_layout.setLayoutParams(FPWC);
			score_layout.setOrientation(LinearLayout.HORIZONTAL);
			score_layout.setGravity(Gravity.CENTER_VERTICAL);
			TextView score_title = new TextView(_activity);
			score_title.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
			score_title.setText("总积分:");
			EditText score_edit = new EditText(_activity);
			score_edit.setLayoutParams(FPWC);
			score_edit.setBackgroundDrawable(background_noEditText);
			score_edit.setText(user.score);
			score_edit.setEnabled(false);
			score_edit.setFocusable(false);
			score_layout.addView(score_title);
			score_layout.addView(score_edit);
		//住址
			LinearLayout address_layout = new LinearLayout(_activity);
			address_layout.setLayoutParams(FPWC);
			address_layout.setOrientation(LinearLayout.HORIZONTAL);
			address_layout.setGravity(Gravity.CENTER_VERTICAL);
			TextView address_title = new TextView(_activity);
			address_title.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
			address_title.setText("住址:");
			final EditText address_edit = new EditText(_activity);
			address_edit.setLayoutParams(FPWC);
			address_edit.setBackgroundResource(android.R.drawable.editbox_background);
			address_edit.setText(user.address);
			address_edit.setSingleLine(); //限制为单行
			// Caps the address at 35 characters; setFilters replaces the box's filter array with
			// this single filter.
			address_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
			address_layout.addView(address_title);
			address_layout.addView(address_edit);
		//手机
			LinearLayout mobile_layout = new LinearLayout(_activity);
			mobile_layout.setLayoutParams(FPWC);
			mobile_layout.setOrientation(LinearLayout.HORIZONTAL);
			mobile_layout.setGravity(Gravity.CENTER_VERTICAL);
			TextView mobile_title = new TextView(_activity);
			mobile_title.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
			mobile_title.setText("手机号:");
			EditText mobile_edit = new EditText(_activity);
			mobile_edit.setLayoutParams(FPWC);
			mobile_edit.setBackgroundDrawable(background_noEditText);
			mobile_edit.setText(user.mobile);
			mobile_edit.setEnabled(false);
			mobile_edit.setFocusable(false);
			mobile_layout.addView(mobile_title);
			mobile_layout.addView(mobile_edit);
		//QQ
			LinearLayout qq_layout = new LinearLayout(_activity);
			qq_layout.setLayoutParams(FPWC);
			qq_layout.setOrientation(LinearLayout.HORIZONTAL);
			qq_layout.setGravity(Gravity.CENTER_VERTICAL);
			TextView qq_title = new TextView(_activity);
			qq_title.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
			qq_title.setText("QQ号:");
			final EditText qq_edit = new EditText(_activity);
			qq_edit.setLayoutParams(FPWC);
			qq_edit.setBackgroundResource(android.R.drawable.editbox_background);
			qq_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			qq_edit.setText(user.qq);
			qq_edit.setSingleLine(); //限制为单行
			// Caps QQ at 15 characters, on top of the digits-only input type set above.
			qq_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
			qq_layout.addView(qq_title);
			qq_layout.addView(qq_edit);
		//修改取消
			LinearLayout button_layout = new LinearLayout(_activity);
			button_layout.setLayoutParams(FPWC);
			button_layout.setGravity(Gravity.CENTER_HORIZONTAL);
			button_layout.setOrientation(LinearLayout.HORIZONTAL);
			button_layout.setPadding(0, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			
			TextView textOK = new TextView(_activity);
			textOK.setText(" 修  改 ");
			textOK.setGravity(Gravity.CENTER_VERTICAL);
			textOK.setTextSize(17);
			textOK.setTextColor(Color.WHITE);
			textOK.setBackgroundResource(Global.PKGAME_BTN_BG_R);
			textOK.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			textOK.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nickname is taken as shown; SearchWather filters it only when its text
					// changes, so an untouched name is saved as loaded.
					final String nick = nick_edit.getText().toString();
					String age = age_edit.getText().toString().trim();
					// The checked button's tag is the saved code, e.g. the second button yields
					// "2"; this relies on display having checked one button.
					String sex = group_sex.findViewById(group_sex.getCheckedRadioButtonId()).getTag().toString(); // 获取选中的哪项，get获取的是tag 
					String address = address_edit.getText().toString();
					String qq = qq_edit.getText().toString();
					//判断年龄
					Pattern pattern = Pattern.compile("[0-9][0-9]?");
					Matcher m = pattern.matcher(age);
					if (!m.matches()) {
						toast("年龄范围:0-99");
						age_edit.requestFocus();
						return;
					}
					// The same User passed to display is changed here before the request runs, so
					// these values stay on it whether or not the update succeeds.
					user.name = nick;
					user.age = age;
					user.sex = sex;
					user.address = address;
					user.qq = qq;
					// doAsync receives a label, a task whose callback calls updateUserInfo with
					// the edited user, and a handler that is given that Boolean result.
					doAsync("修改资料最有爱了", new DoTask<Boolean>() {
						@Override
						public Boolean callback() {
							return Apis.getInstance().getUserService().updateUserInfo(user);
						}
					}, new OverTask<Boolean>() {
						@Override
						public void callabck(Boolean isOk) {
							// On success ProfileView is shown with the updated user; on failure
							// only a toast is shown and this screen stays open.
							if (isOk) {
								toast("更新个人信息成功");
								jump(ProfileView.class, false, user);
							} else {
								toast("更新个人信息失败");
							}
						}
					});
				}
			});
			TextView textCancel = new TextView(_activity);
			textCancel.setText(" 取  消 ");
			textCancel.setGravity(Gravity.CENTER_VERTICAL);
			textCancel.setTextSize(17);
			textCancel.setTextColor(Color.WHITE);
			textCancel.setBackgroundResource(Global.PKGAME_BTN_BG_R);
			textCancel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			textCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel returns to ProfileView with the same user; fields are copied into it
					// only by the modify handler, so edits made here are dropped.
					jump(ProfileView.class, false, user);
				}
			});
			// Empty spacer, PADDING_GLOBAL * 3 wide, that separates the two buttons.
			TextView textnull = new TextView(_activity);
			textnull.setLayoutParams(new LinearLayout.LayoutParams(Global.PADDING_GLOBAL * 3,LayoutParams.WRAP_CONTENT));
			button_layout.addView(textOK);
			button_layout.addView(textnull);
			button_layout.addView(textCancel);
		
		// Rows are added in display order, which differs from build order: the read-only rows
		// follow the nickname, and age, sex, address and QQ come after mobile.
		center.addView(nick_layout);
		center.addView(level_layout);
		center.addView(gold_layout);
		center.addView(medal_layout);
		center.addView(score_layout);
		center.addView(mobile_layout);
		center.addView(age_layout);
		center.addView(sex_layout);
		center.addView(address_layout);
		center.addView(qq_layout);
		center.addView(button_layout);
		
		sv.addView(center);
		LayoutParams lpHead=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lpHead.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4
				, Global.PADDING_GLOBAL / 2,0);
		LayoutParams layout_sv_lp= new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		layout_sv_lp.setMargins(Global.PADDING_GLOBAL / 2,0, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		layout.addView(top);		
		layout.addView(head,lpHead);
		layout.addView(sv,layout_sv_lp); 
		// The new tree becomes another child of _main, and showPrevious then moves the flipper.
		_main.addView(layout);
		_main.showPrevious();
	}
	
	@Override
	public String getViewId() {
		return "";
	}

	@Override
	public AbsView getView() {
		return VIEW;
	}
    /**
	* 过滤特殊字符
	*/
    public static String stringFilter(String str) throws PatternSyntaxException {
    // 清除掉所有特殊字符
        String regEx = "[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）—|{}【】‘；：”“'。，、？]"; 
    // Removes every character in the class, ASCII and full-width punctuation alike, then trims the
    // ends: "a!b（c） " becomes "abc", while inner spaces and letters are kept.
    Pattern p = Pattern.compile(regEx);
    return p.matcher(str).replaceAll("").trim();
    }
	 /**
	  * Text watcher bound to one EditText that rewrites the box whenever its content holds
	  * characters stringFilter would remove or leading or trailing whitespace.
	  */
	 class SearchWather implements TextWatcher {
		    private EditText editText;// 编辑框
		 
		    public SearchWather(EditText editText)// 构造函数
		    {
		        this.editText = editText;
		    }
		 
		    /**
		     * 编辑框的内容发生改变之后的回调方法
		     */
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		  
		    	String editable = editText.getText().toString();
		    	String str = stringFilter(editable.toString());
		    	// setText fires this watcher again, but filtered text is unchanged by a second
		    	// pass, so the nested call skips this branch and the rewrite stops after one
		    	// round. Because of the trim, a space typed at the end is removed at once ("ab "
		    	// becomes "ab"), and the cursor jumps to the end even after a change in the
		    	// middle.
		    	if(!editable.equals(str)){
		    	editText.setText(str);
		    	//设置新的光标所在位置
		    	editText.setSelection(str.length());
		    	}
		  
		    }
		 
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		 
		    @Override
		    public void afterTextChanged(Editable s) {
		    }
		}
	 }
