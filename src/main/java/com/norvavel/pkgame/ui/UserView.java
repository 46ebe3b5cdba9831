/*
 * Shows a user's profile as a column of labelled fields with a follow/unfollow button pinned
 * right, and adds the page to the shared ViewFlipper. One static instance is kept, and each
 * getInstance call replaces its activity and flipper. The class is itself the button's click
 * listener: display stores the User in the button's tag, and onClick reads it back, calls
 * delFriend or addFriend according to isFriend, and on a true result flips isFriend and the button
 * text.
 */
package com.norvavel.pkgame.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.model.User;

/**
 * 
 * 功能：用户信息view
 * 
 */
public class UserView extends AbsView implements OnClickListener{

	private static UserView VIEW = new UserView();
	/**
	 * Holds the most recently built button; onClick works from the view it is given, not from this
	 * field.
	 */
	private Button button;

	private UserView() {

	};

	public static synchronized UserView getInstance(PKGame _activity,
			ViewFlipper _main) {
		VIEW._activity = _activity;
		VIEW._main = _main;
		return VIEW;
	}

	public void display(User user) {

		checkAdState();

		LinearLayout layout = createLinearLayout(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
				LinearLayout.VERTICAL);// 创建Layout
		View top = createTopView(user.name);// 创建头部

		RelativeLayout relative_layout = new RelativeLayout(_activity);
		relative_layout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		relative_layout.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL,
				Global.PADDING_GLOBAL, 0);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// 8-pixel top margin shared by every field except the nickname, spacing the rows apart.
		params.setMargins(0, 8, 0, 0);

		LinearLayout info_layout = new LinearLayout(_activity);
		info_layout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		info_layout.setOrientation(LinearLayout.VERTICAL);

		TextView nick = new TextView(_activity);
		nick.setText(user.name);
		nick.getPaint().setFakeBoldText(true);// 定义字体加粗

		TextView sex = new TextView(_activity);
		sex.setLayoutParams(params);
		sex.setText("性别:" + user.getSex());

		TextView age = new TextView(_activity);
		age.setLayoutParams(params);
		age.setText("年龄:" + user.age + "岁");

		TextView score = new TextView(_activity);
		score.setLayoutParams(params);
		score.setText("总积分:" + user.score);

		TextView level = new TextView(_activity);
		level.setLayoutParams(params);
		level.setText("等级:" + user.level_score);

		TextView gold = new TextView(_activity);
		gold.setLayoutParams(params);
		gold.setText("tom豆:" + user.gold);

		TextView medal = new TextView(_activity);
		medal.setLayoutParams(params);
		medal.setText("金牌:" + user.medal);

		TextView mobile = new TextView(_activity);
		mobile.setLayoutParams(params);
		mobile.setText("手机号:" + user.mobile);

		TextView qq = new TextView(_activity);
		qq.setLayoutParams(params);
		qq.setText("QQ号:" + user.qq);

		TextView address = new TextView(_activity);
		address.setLayoutParams(params);
		address.setText("住址:" + user.address);

		// The order of these addView calls, not the creation order above, sets the on-screen order
		// of the fields.
		info_layout.addView(nick);
		info_layout.addView(level);
		info_layout.addView(gold);
		info_layout.addView(medal);
		info_layout.addView(score);
		info_layout.addView(mobile);
		info_layout.addView(age);
		info_layout.addView(sex);
		info_layout.addView(address);
		info_layout.addView(qq);

		RelativeLayout.LayoutParams rul_button = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Pins the button to the parent's right edge over the info column.
		rul_button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		button = new Button(_activity);
		// The tag carries the User to onClick, so the shared listener knows which user and which
		// follow state the tap refers to.
		button.setTag(user);

		Global.initButtonPadding(button);

		button.setOnClickListener(this);
		// The initial label follows isFriend, so it matches the action a tap will request.
		button.setText(user.isFriend ? "取消关注" : "关注");

		relative_layout.addView(info_layout);
		relative_layout.addView(button, rul_button);

		layout.addView(top);// 头部
		layout.addView(relative_layout);

		_main.addView(layout);
	}
	
	public void onClick(final View v) {
		// Taps on views without a User tag do nothing.
		if(v!=null && v.getTag()!=null){
			final User user = (User)v.getTag();
			if(user!=null){
				doAsync("操作中...", new DoTask<Boolean>() {

					public Boolean callback() {
						// Removes the friend when already followed, adds otherwise; the choice
						// reads isFriend at call time.
						return user.isFriend? Apis.getInstance().getUserService().delFriend(user.uid): Apis.getInstance().getUserService().addFriend(user.uid);
					}
				}, new OverTask<Boolean>() {

					public void callabck(Boolean isOK) {
						if(isOK){
							toast("操作成功");
							// isFriend is flipped locally only on success, keeping it and the
							// tapped button's text in line with the last confirmed state.
							if(user.isFriend){
								user.isFriend=false;
								((Button) v).setText("关注");
							}else{
								user.isFriend=true;
								((Button) v).setText("取消关注");
							}
						}else{
							toast("操作失败");
						}
					}
				});
			}
		}
	}


	@Override
	public String getViewId() {
		return "";
	}

	@Override
	public AbsView getView() {
		return VIEW;
	}

}
