/*
 * Builds the screen for buying tom豆 and adds it to the shared ViewFlipper, then flips to it. One
 * instance is reused, and getInstance rebinds it to the current activity and flipper before
 * display is called. The OK button checks the typed amount, rounds it up to a multiple of 200,
 * asks for confirmation and passes the charge to the charge service. That service's callback shows
 * a timed notice and then goes back, while Cancel goes back at once.
 */
package com.norvavel.pkgame.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.NextUI;
import com.norvavel.pkgame.model.User;
import com.norvavel.pkgame.utils.ConverUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * tom豆充值页面
 * 
 */
public class GoldExchangeView extends AbsView {

	private static final String TITLE = "充tom豆";
	/**
	 * Created when the class loads; the private constructor means no other instance is made.
	 */
	private static GoldExchangeView VIEW = new GoldExchangeView();

	private GoldExchangeView() {
	}

	/**
	 * 获取实例
	 */
	public synchronized static GoldExchangeView getInstance(PKGame _activity,
			ViewFlipper _main) {
		// Each call overwrites both references, so the instance uses the pair from the most recent
		// caller; synchronized keeps the two writes together.
		VIEW._activity = _activity;
		VIEW._main = _main;
		return VIEW;
	}

	/**
	 * Uses _activity and _main, so getInstance must run first. Each call adds a new layout to the
	 * flipper instead of reusing an earlier one.
	 */
	public void display(final User user) {
		checkAdState();
		LinearLayout layout = createLinearLayout(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);

		LayoutParams FPWC = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		FPWC.gravity = Gravity.CENTER_VERTICAL;

		Drawable background_noEditText = _activity.getResources().getDrawable(
				android.R.drawable.editbox_background);
		background_noEditText.setAlpha(0);

		View top = this.createTopView(TITLE);
		
		LinearLayout layout_main = new LinearLayout(_activity);
		layout_main.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp_main = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layout_main.setLayoutParams(lp_main);
		layout_main.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL);
		
		
		TextView tv_top = new TextView(_activity);
		// The balance is read from the User object once, when the screen is built.
		tv_top.setText("您目前拥有的tom豆数为" + user.gold + ",请输入您要充的tom豆数");

		// 输入tom豆数
		final EditText input_exchange = new EditText(_activity);
		LayoutParams lp_input = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp_input.setMargins(0, 30, 0, 0);
		lp_input.gravity = Gravity.CENTER_VERTICAL;
		input_exchange.setLayoutParams(lp_input);
		// Number-class input brings up a digit keyboard, and the click handler still validates the
		// text.
		input_exchange.setInputType(InputType.TYPE_CLASS_NUMBER);
		input_exchange.setHint("请输入要充的tom豆数");

		TextView tv_hint = new TextView(_activity);
		tv_hint.setText("*您输入的tom豆数应为200的整数倍\n\n\n*充200tom豆资费2元，请输入准确的tom豆数");

		TextView tv_noti = new TextView(_activity);
		// Weight 1 lets this empty text view take the leftover height, which pushes the button row
		// to the bottom.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		lp.gravity = Gravity.CENTER_VERTICAL;
		tv_noti.setText("");
		tv_noti.setLayoutParams(lp);
		
		/**
		 * 按钮的布局
		 */
		LinearLayout layout_down = new LinearLayout(_activity);
		layout_down.setLayoutParams(FPWC);
		layout_down.setOrientation(LinearLayout.HORIZONTAL);
		layout_down.setGravity(Gravity.CENTER);

		Button btn_ok = new Button(_activity);
		btn_ok.setText("确认");
		btn_ok.setTextSize(24);
		Global.initButtonPadding(btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {
			/**
			 * 校验输入, 确认后提交充值
			 */
			public void onClick(View v) {

				// Hides the soft keyboard before any alert appears.
				InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input_exchange.getWindowToken(), 0); 
				
				// 数字验证
				String gold_str = input_exchange.getText().toString();
				// [0-9]* also matches an empty string, so empty input passes here and must be
				// caught by the gold <= 0 check below.
				Pattern pattern = Pattern.compile("[0-9]*");
				Matcher m = pattern.matcher(gold_str);

				// One alert is prepared up front and shown only when a check fails; its button
				// does nothing beyond closing it.
				AlertDialog dialog = new AlertDialog.Builder(_activity).create();
				dialog.setButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 不作任何动作
					}
				});
				dialog.setTitle("注意!");
				if (!m.matches()) {
					input_exchange.requestFocus();
					dialog.setMessage("输入只能为数字!");
					dialog.show();
					return;
				}
				// 大于0验证
				int gold = ConverUtil.toInt(gold_str, 0);
				if (gold <= 0) {
					input_exchange.requestFocus();
					dialog.setMessage("对不起，请重新输入一个大于0的数字!");
					dialog.show();
					return;
				} else {
					// 主动补齐
					if (gold % 200 != 0) {
						gold = gold - gold % 200 + 200;
					}

				}

				// Copied to a final local so the anonymous listener can capture the rounded
				// amount.
				final int glod_t = gold;
				AlertDialog dialog_do = new AlertDialog.Builder(_activity).create();
				dialog_do.setTitle("充豆");
				dialog_do.setMessage("您需要充的tom豆数为:" + gold);
				dialog_do.setButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The service gets the activity, amount and user. Its forwardTo callback
						// shows a TimerDialog built with 3, whose onOver calls _activity.back().
						Apis.getInstance().getChargeService()
						.pay4gold(_activity, glod_t, user,
								new NextUI() {

									@Override
									public void forwardTo() {

										new TimerDialog(
												"充豆已成功，存在延时现象，稍候请打开个人资料查看结果",
												3).show(
												_activity, false,
												new AbsView.TimerDialog.OnOver() {

													@Override
													public void onOver() {
														_activity.back();
													}
												});
									}
								});

					}
				});
				dialog_do.show();

			}
		});

		// An empty view 20 pixels wide spaces the two buttons apart.
		View divlder = new View(_activity);
		divlder.setLayoutParams(new LayoutParams(20,LayoutParams.WRAP_CONTENT));
		
		Button btn_cancel = new Button(_activity);
		btn_cancel.setText("取消");
		btn_cancel.setTextSize(24);
		Global.initButtonPadding(btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_activity.back();
			}
		});

		layout_down.addView(btn_ok);
		layout_down.addView(divlder);
		layout_down.addView(btn_cancel);
		
		layout_main.addView(tv_top);
		layout_main.addView(input_exchange);
		layout_main.addView(tv_hint);
		layout_main.addView(tv_noti);
		layout_main.addView(layout_down);
		
		layout.addView(top);
		layout.addView(layout_main);
		// showNext moves to the following child of the flipper, which is the layout just added
		// when the current screen is the last child.
		_main.addView(layout);
		_main.showNext();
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
