/*
 * Builds a scrolling screen from a ULE record that lets the player trade medals for card balance,
 * adds it to the shared ViewFlipper and flips to it. The one static instance is re-pointed at the
 * caller's activity and flipper by getInstance, so getInstance must run before display. display
 * lays out read-only rows (card number, balance, rate, remaining medals), then a numeric input
 * with an exchange button, then a lower section with a store link, an embedded web page and a
 * password-recovery link. The exchange and recovery requests go through doAsync, and their result
 * callbacks update the labels, currentMedal and dialogs, while LockBtn blocks the recovery link
 * during a countdown.
 */
package com.norvavel.pkgame.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.cmds.ExchangeULE;
import com.norvavel.pkgame.model.ULE;
import com.norvavel.pkgame.utils.ConverUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 功能：金牌兑换view
 * 
 */
public class ULEExchangeView extends AbsView {

	private final static String MEDAL_BALANCE = "剩余金牌数:";
	private final static String EXCHANGE_LABLE = "需要兑换的金牌数:";
	private final static String ULE_CARDMONEY = "邮乐卡余额:";

	private final static String ULE_CARDID = "邮乐卡号:";
	private final static String TITLE = "我要兑换";

	/**
	 * Single shared instance; each getInstance call overwrites its activity and flipper, so
	 * display uses whichever context was set last.
	 */
	private static ULEExchangeView VIEW = new ULEExchangeView();

	/**
	 * Medals the player holds as far as this screen knows; reset from the record on each display
	 * and lowered after each successful exchange, so the upper-limit check follows exchanges made
	 * on this screen.
	 */
	private int currentMedal = 0;

	/**
	 * Private so instances come only through the static field and getInstance.
	 */
	private ULEExchangeView() {

	};

	/**
	 * The synchronized lock covers only these two assignments; display itself takes no lock.
	 */
	public static synchronized ULEExchangeView getInstance(PKGame _activity,
			ViewFlipper _main) {
		VIEW._activity = _activity;
		VIEW._main = _main;
		return VIEW;
	}

	public void display(final ULE ule) {

		checkAdState();

		// Reset here so a new display does not carry over deductions made against an earlier
		// record.
		currentMedal = ule.getMedal();

		LinearLayout layout = createLinearLayout(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
				LinearLayout.VERTICAL); // 创建Layout

		final LinearLayout.LayoutParams FPWC = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		FPWC.gravity = Gravity.CENTER_VERTICAL;

		Drawable backgroundDrawable = _activity.getResources().getDrawable(
				android.R.drawable.editbox_background);
		backgroundDrawable.setAlpha(0);// 将背景颜色设置为透明

		View top = createTopView(TITLE);// 创建头部
		ScrollView sv = createScrollView(); // 创建滚动滚动部分

		// 滚动部分 
		LinearLayout layout_main = new LinearLayout(_activity);
		layout_main.setOrientation(LinearLayout.VERTICAL);
		layout_main.setLayoutParams(FPWC);
		layout_main.setPadding(0, 0, 0, Global.PADDING_GLOBAL * 2);

		// 邮乐卡号
		LinearLayout layout_01 = new LinearLayout(_activity);
		layout_01.setLayoutParams(FPWC);
		layout_01.setOrientation(LinearLayout.VERTICAL);

		TextView ule_cardId = new TextView(_activity);
		ule_cardId.setText(ULE_CARDID + ule.getCardNum());
		ule_cardId.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
		ule_cardId.setTextSize(18);
		ule_cardId.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
		
		layout_01.addView(ule_cardId);

		// 邮乐卡余额
		LinearLayout layout_02 = new LinearLayout(_activity);
		layout_02.setLayoutParams(FPWC);
		layout_02.setOrientation(LinearLayout.VERTICAL);

		final TextView ule_cardMoney = new TextView(_activity);
		ule_cardMoney.setText(ULE_CARDMONEY + ule.getCardMoney() + "元");
		ule_cardMoney.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_11);
		ule_cardMoney.setTextSize(18);
		ule_cardMoney.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
		
		layout_02.addView(ule_cardMoney);

		// 比例
		LinearLayout layout_03 = new LinearLayout(_activity);
		layout_03.setLayoutParams(FPWC);
		layout_03.setOrientation(LinearLayout.VERTICAL);

		TextView rate_des = new TextView(_activity);
		// Rate line built from two record values; with rate_medal 10 and rate_ule 1 it reads that
		// 10 medals exchange for 1 yuan today.
		rate_des.setText("今日" + ule.getRate_medal() + "块金牌可兑换"
				+ ule.getRate_ule() + "元邮乐卡");
		rate_des.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
		rate_des.setTextSize(18);
		rate_des.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
		layout_03.addView(rate_des);

		// 剩余金牌
		LinearLayout layout_04 = new LinearLayout(_activity);
		layout_04.setLayoutParams(FPWC);
		layout_04.setOrientation(LinearLayout.VERTICAL);

		final TextView medal_balance = new TextView(_activity);
		medal_balance.setText(MEDAL_BALANCE + ule.getMedal());
		medal_balance.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_11);
		medal_balance.setTextSize(18);
		medal_balance.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
		layout_04.addView(medal_balance);

		// 需要兑换的金牌数
		LinearLayout layout_05 = new LinearLayout(_activity);
		layout_05.setLayoutParams(FPWC);
		layout_05.setOrientation(LinearLayout.VERTICAL);

		TextView exchange_label = new TextView(_activity);
		exchange_label.setText(EXCHANGE_LABLE);
		exchange_label.setPadding(0,Global.PADDING_GLOBAL,0,0);
		exchange_label.setTextSize(18);
		exchange_label.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
		layout_05.addView(exchange_label);

		// 金牌输入框和兑换按钮
		LinearLayout layout_06 = new LinearLayout(_activity);
		layout_06.setLayoutParams(FPWC);
		layout_06.setOrientation(LinearLayout.HORIZONTAL);
		layout_06.setGravity(Gravity.CENTER_VERTICAL);
		layout_06.setPadding(Global.PADDING_GLOBAL,0,Global.PADDING_GLOBAL, 0);

		final EditText input_exchange = new EditText(_activity);
		LinearLayout.LayoutParams lp_input = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		lp_input.gravity = Gravity.CENTER_VERTICAL;
		input_exchange.setLayoutParams(lp_input);
		input_exchange.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Caps typed digits at the digit count of the starting medal total: with 350 medals at
		// most 3 digits fit, so 999 can still be typed and the range check in the click handler
		// rejects 351 to 999.
		input_exchange.setFilters(new InputFilter[] { new InputFilter.LengthFilter(String.valueOf(ule.getMedal()).length())  });

		Button btn_exchange = new Button(_activity);
		btn_exchange.setText("兑换");
		Global.initButtonPadding(btn_exchange);
		btn_exchange.setOnClickListener(new OnClickListener() {

		 
			// Hides the keyboard, then checks digits only, then the lower bound rate_medal, then
			// the upper bound currentMedal; each failure refocuses the input, shows the shared
			// failure dialog and returns before any request is made.
			public void onClick(View v) {
				{
					// 隐藏输入法
					InputMethodManager imm = (InputMethodManager) _activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							input_exchange.getWindowToken(), 0);

				}

				String medals = input_exchange.getText().toString();

				// The pattern uses "*", so it also matches an empty field, which then passes on to
				// the number conversion.
				Pattern p = Pattern.compile("[0-9]*");
				Matcher m = p.matcher(medals);
				AlertDialog dialog = new AlertDialog.Builder(_activity).create();
				dialog.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				});
				dialog.setTitle("金牌兑换失败");

				if (!m.matches()) {
					input_exchange.requestFocus();
					dialog.setMessage("金牌数只能为数字!");
					dialog.show();
					return;
				} else {
					// Converted with 0 as the fallback argument, then bounded: with rate_medal 10
					// and currentMedal 350, only entries from 10 through 350 reach the request.
					final int fgnum = ConverUtil.toInt(medals, 0);
					if (fgnum < ule.getRate_medal()) {
						input_exchange.requestFocus();
						dialog.setMessage("您可输入的最小金牌数为"
								+ ule.getRate_medal() + "!");
						dialog.show();
						return;
					} else if (fgnum > currentMedal) {
						input_exchange.requestFocus();
						dialog.setMessage("对不起，您的金牌不足，请重新输入!");
						dialog.show();
						return;
					} else {

						// The request is handed to doAsync with a progress label, and the second
						// task receives the ExchangeULE it returns.
						doAsync("正在兑换", new DoTask<ExchangeULE>() {

					 
							public ExchangeULE callback() {
								return Apis.getInstance().getGamehallService()
										.ExchangeULE(ule.getMobile(), fgnum);
							}
						}, new OverTask<ExchangeULE>() {

					 
							// On success the balance label takes the money value from the
							// response, and currentMedal drops by the response's xf_fgnum rather
							// than the typed count; 350 with xf_fgnum 100 leaves 250. Clearing the
							// input readies the next entry.
							public void callabck(ExchangeULE result) {
								final AlertDialog dialog = new AlertDialog.Builder(
										_activity).create();
								if (result.isSucceed()) {
									dialog.setTitle("金牌兑换成功");
									dialog.setMessage("恭喜您！您已用金牌成功兑换"
											+ result.exchange + "元！快快去邮乐挑选商品吧！");
									ule_cardMoney.setText(ULE_CARDMONEY
											+ result.money + "元");
									currentMedal -= result.xf_fgnum;
									medal_balance.setText(MEDAL_BALANCE + currentMedal);
									input_exchange.setText("");
								} else {
									// Any unsuccessful result shows the same insufficient-medals
									// message.
									dialog.setTitle("金牌兑换失败");
									dialog.setMessage("对不起，您的金牌不足，请重新输入!");
								}
								dialog.setButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}

										});
								dialog.show();
							}
						});
					}
				}

			}
		});

		layout_06.addView(input_exchange);
		layout_06.addView(btn_exchange);

		// 底部
		LinearLayout layout_down = new LinearLayout(_activity);
		layout_down.setLayoutParams(FPWC);
		layout_down.setOrientation(LinearLayout.VERTICAL);
		layout_down.setPadding(0, Global.PADDING_GLOBAL * 2, 0, 0);
		
		

		// Banner row holding the logo and a Button used as a label; both are set not clickable.
		LinearLayout layout_goule = new LinearLayout(_activity);
		LinearLayout.LayoutParams  gouleLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		 
		layout_goule.setLayoutParams(gouleLP);
		layout_goule.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_BTN);
		layout_goule.setOrientation(LinearLayout.HORIZONTAL);
		layout_goule.setGravity(Gravity.CENTER);

		ImageView uleLogo  = new ImageView(_activity);
		uleLogo.setClickable(false);
		uleLogo.setImageDrawable(Global.ULEEXCHANGEVIEW_ULE_LOGO); 
		TextView txt_consume  = new Button(_activity);
		txt_consume.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_BTN);
		txt_consume.setText("到邮乐挑选商品");
		txt_consume.setTextSize(17);
		txt_consume.getPaint().setFakeBoldText(true);//定义字体加粗
		
		txt_consume.setClickable(false);
		layout_goule.addView(uleLogo);
		layout_goule.addView(txt_consume);
		
		
		LinearLayout layout_07 = new LinearLayout(_activity);
		layout_07.setLayoutParams(FPWC);
		layout_07.setOrientation(LinearLayout.VERTICAL);
		layout_07.setBackgroundColor(Color.LTGRAY);

		TextView hot_label = new TextView(_activity);
		hot_label.setText(Html.fromHtml("<u>邮乐热销商品</u>"));
		hot_label.setTextColor(Color.RED);
		hot_label.setPadding(0, Global.PADDING_GLOBAL, 0, 0);
		hot_label.setPadding(Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL, 0);
		// Opens the store's mobile site outside the app through an ACTION_VIEW intent with the
		// browsable category.
		hot_label.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

			 
				
				Intent intent = new Intent();        
				intent.setData(Uri.parse("http://m.ule.com.cn"));//Url 就是你要打开的网址
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				_activity.startActivity(intent);
  
			}
		});
		layout_07.addView(hot_label);

		final TextView txt_findSecret = new TextView(_activity);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(Global.PADDING_GLOBAL,Global.PADDING_GLOBAL,Global.PADDING_GLOBAL, 0);
	 
		txt_findSecret.setLayoutParams(params);
		txt_findSecret.setTextSize(18);
		txt_findSecret.setText(Html.fromHtml("<u>取回邮乐卡密码</u>"));
		txt_findSecret.setOnClickListener(new OnClickListener() {
			
		 
			public void onClick(View v) {
				
				
				// Locks the link for 60 seconds with a countdown, beside the request, so repeated
				// taps cannot send several requests.
				new LockBtn(txt_findSecret, 60).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				
				// The request is sent on the same tap that starts the lock, so it runs alongside
				// the countdown.
				doAsync("正在找回密码", new DoTask<Boolean>() {

			 
					public Boolean callback() {
						return Apis.getInstance().getGamehallService()
								.findULESecret(ule.getMobile());
					}
				}, new OverTask<Boolean>() {

			 
					public void callabck(Boolean result) {

						final AlertDialog dialog = new AlertDialog.Builder(_activity).create();

					
						// Only an explicit false counts as failure; a null or true result shows
						// the success dialog.
						if (result!=null && !result) {
							dialog.setTitle("金牌兑换失败");
							dialog.setMessage("很抱歉，密码找回失败，请重试！");
						} else {
							dialog.setTitle("密码找回成功");
							dialog.setMessage("恭喜您！密码找回成功,请注意查收短信");
						}
						dialog.setButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog11,
											int which) {
										// Dismisses through the outer final dialog reference
										// rather than the callback parameter.
										dialog.dismiss();
									}
								});
						dialog.show();
						
					}
				});
			}
		});
		
		layout_down.addView(layout_goule);
		layout_down.addView(layout_07);
		
		
		
		// Embedded recommendation page inside the scroll area, with JavaScript and plugins on and
		// file access, saved form data and saved passwords off.
		WebView mWebView = new WebView(_activity);
		mWebView.setLayoutParams(FPWC);
		
	    WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultFixedFontSize(13);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setMinimumFontSize(8);
		webSettings.setMinimumLogicalFontSize(8);
		webSettings.setDefaultFontSize(16);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setNavDump(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setLightTouchEnabled(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setPluginsEnabled(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
		webSettings.setLightTouchEnabled(true);
		webSettings.setBuiltInZoomControls(false);// 是否允许网页缩放
		mWebView.loadUrl( "http://www.ule.com.cn/mobile/110825/recommend.html");
		// Keeps every navigation inside this WebView: http and https links are loaded here, other
		// schemes are dropped, and returning true stops the system from handling any of them.
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
				String scheme = url == null ? null : Uri.parse(url).getScheme();
				if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
					view.loadUrl(url);
				}
				return true;
			}
		});

		layout_down.addView(mWebView);
		layout_down.addView(txt_findSecret);
	 

		// The order of these addView calls sets the top-to-bottom order on screen, ending with the
		// lower section.
		layout_main.addView(layout_01);
		layout_main.addView(layout_02);
		layout_main.addView(layout_03);
		layout_main.addView(layout_04);
		layout_main.addView(layout_05);
		layout_main.addView(layout_06);
		layout_main.addView(layout_down);

		sv.addView(layout_main);

		layout.addView(top);// 头部
		layout.addView(sv);// 滚动部分

		// Adds the finished page to the flipper and advances it so the new page shows.
		_main.addView(layout);
		_main.showNext();
	}

	// 锁定文本按钮若干秒，并显示倒计时
	private class LockBtn extends AsyncTask<Object, Integer, Object> {

		/**
		 * The link being locked; tv_text keeps its text from construction so the countdown suffix
		 * can be replaced on finish.
		 */
		private TextView textView;
		private int second;
		private String tv_text;

		public LockBtn(TextView textView, int second) {
			this.textView = textView;
			if(textView!=null){
				tv_text = textView.getText().toString();
			}
			this.second = second;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background loop starts, so the link is unclickable
			// from the first moment.
			textView.setClickable(false);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Sleeps one second per pass and then publishes the pass index; with second 60 it
			// publishes 0 to 59, so the label counts 60 down to 1. An interrupted sleep skips that
			// tick's update, but the loop goes on.
			for (int i = 0; i < second; i++) {
				try {
					Thread.sleep(1000);
					publishProgress(i);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Plain text with the remaining seconds appended, so the underline is absent during
			// the countdown.
			textView.setText(tv_text+" ("+(second-values[0])+"秒后可再次操作)");
		}

		@Override
		protected void onPostExecute(Object result) {
			// After the last tick, restores the underlined original text and turns taps back on.
			textView.setText(Html.fromHtml("<u>"+tv_text+"</u>"));
			textView.setClickable(true);
		}
	}

	@Override
	public String getViewId() {
		return "";
	}

	@Override
	public AbsView getView() {
		// Returns the shared instance, not a new view.
		return VIEW;
	}
}
