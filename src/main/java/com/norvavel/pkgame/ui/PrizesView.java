/*
 * Builds the prize screen as a single shared Android view. display turns a GetPrizeInfo into a
 * scrolling column: a medal header, a previous-winners button, gold prizes with draw and redeem
 * buttons, a medal-to-card exchange row and a standard-prize block, then pushes it onto the
 * ViewFlipper. Button actions reach the server through doAsync, which takes a progress text, a
 * task returning a command result, and a handler that shows a dialog or toast or jumps to another
 * view. State shared on the one instance includes the last GetPrizeInfo, the prize lists and the
 * header TextView, which the draw and redeem handlers rewrite. getInstance must bind the activity
 * and flipper before display runs.
 */
package com.norvavel.pkgame.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.PreviousOKAfterSMS;
import com.norvavel.pkgame.apis.cmds.ExecutePrize;
import com.norvavel.pkgame.apis.cmds.GetMyLottery;
import com.norvavel.pkgame.apis.cmds.GetPrizeHistory;
import com.norvavel.pkgame.apis.cmds.GetPrizeInfo;
import com.norvavel.pkgame.apis.cmds.GetStandardInfo;
import com.norvavel.pkgame.apis.cmds.GetULE;
import com.norvavel.pkgame.model.Gift;
import com.norvavel.pkgame.model.Ticket;
import com.norvavel.pkgame.model.ULE;
import com.norvavel.pkgame.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Also the listener for the int-tagged buttons. The per-prize draw and redeem buttons carry Gift
 * tags, so they get their own anonymous listeners, since onClick casts every tag to Integer.
 */
public class PrizesView extends AbsView implements OnClickListener{
	private static final String TITLE="奖品专区";
	
	/*上期中奖名单*/
	private static final int BTM_02=0x9a000004;
	/**
	 * Filled by initTop with the previous issue number; for example, current issue 7 gives 6.
	 */
	private static final String S_BTM02=" 第%d期中奖名单 ";
	/**
	 * Fallback label used when there is no earlier issue; the row holding it is hidden in that
	 * case.
	 */
	private static final String S_BTM02_="上期中奖名单";
	
	/*我的抽奖券*/
	private static final int BTM_01=0x9a000003;
	private static final String S_BTM01=" 第%d期我的抽奖券 ";
	
	/*邮乐卡-查看详细*/
	private static final int ULE_INFO=0x9a000002;
	private static final String S_ULEINFO=" 查看详情 ";
	
	/*金牌大奖*/
	private static final int GOLDPRIZE_ULE_EXC=0x9a000001;
	/**
	 * Gold-prize title, filled with the current issue index, or 0 when the issue is missing.
	 */
	private static final String S_GOLDPRIZE="*第%d期金牌大奖";
	private static final String S_GOLDPRIZE_01_EXT="抽奖需要%d块金牌";
	private static final String S_GOLDPRIZE_01_EXC="兑奖需要%d块金牌";
	private static final String S_GOLDPRIZE_ULE="%d. 邮乐卡";
	private static final String S_EXT=" 抽 奖 ";
	private static final String S_EXC=" 兑 奖 ";
	private static final String S_ULEEXC=" 兑 换 ";
	/*金牌大奖条目*/
	private static final String S_GOLDPRIZE_01="%d. %s";
	/**
	 * Both placeholders take strings: the two halves of rate_medal2card split on the colon.
	 */
	private static final String S_GOLDPRIZE_ULE_EXC="今日%s块金牌兑换%s元邮乐卡";
	
	/**
	 * Header text showing the user name, then the medal count. Formatted by display and again by
	 * the draw and redeem success handlers.
	 */
	private static final String USERINFO="%s: %d 块金牌";
	
	/**
	 * Created eagerly once. getInstance rebinds its activity and flipper, so field state survives
	 * from one display to the next.
	 */
	private static PrizesView VIEW = new PrizesView();
	
	/**
	 * Kept so initStandardLayout and the ticket dialog can read the current issue after display
	 * returns.
	 */
	GetPrizeInfo tempPrizeInfo;	//数据对象
	
	/**
	 * Replaced by display with the issue's list, or with null when the issue is missing;
	 * getBigPrize reads it.
	 */
	List<Gift> bigPrizes = new ArrayList<Gift>();
	List<Gift> standardPrizes =new ArrayList<Gift>();
	/**
	 * Header from the latest display. Success handlers rewrite its text, so the balance changes
	 * without rebuilding the screen.
	 */
	TextView notification;
	/**
	 * Number shown on the card-exchange row, one past the gold prizes: with 2 prizes numbered 1
	 * and 2, the row reads 3.
	 */
	int goldPrize_Ule_Num;
	/**
	 * 构造函数
	 */
	private PrizesView()
	{
	}
	
	/**
	 * 单例模式.
	 */
	public synchronized static PrizesView getInstance(PKGame _activity, ViewFlipper _main)
	{
		// Each call overwrites these, so all views built afterwards use the latest caller's
		// activity and flipper.
		VIEW._activity =_activity;
		VIEW._main = _main;
		return VIEW;
	}
	
	/**
	 * Builds a fresh screen from data on each call. data must be non-null, but data.thisIssue may
	 * be null; that gives issue index 0, no previous-winners row, no gold-prize entries or title,
	 * and no standard block.
	 */
	public void display(GetPrizeInfo data){
		checkAdState();
		tempPrizeInfo = data;
		
		// Logs the received data at error level under the tag "dev".
		Log.e("dev","GetPrizeInfo data:"+data);
		
		final LayoutParams FPWC = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		View top = createTopView(TITLE);
		
		// Read once for the header; the click handlers reread Apis.MYSELF at click time rather
		// than using this copy.
		User tempUserInfo = Apis.MYSELF;
		
		LinearLayout layout = createLinearLayout(LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);
		
		TextView head = new TextView(_activity);
		// Stored so the async success handlers can later update this exact header view.
		notification = head;
		
		head.setBackgroundResource(Global.PKGAME_LAYOUT_BG_HEAD);
		head.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4, 
				Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4);
		head.setTextColor(Color.WHITE);
		head.setGravity(Gravity.CENTER_VERTICAL);
		head.setTextSize(17.0f);
		
		// With no logged-in user, the header shows a placeholder name and 0 medals.
		if(tempUserInfo != null){
			head.setText(String.format(USERINFO, tempUserInfo.name.trim(), tempUserInfo.medal));
		}else{
			head.setText(String.format(USERINFO, "无名英雄", 0));
		}
		
		// Set before any view receives FPWC, so every view that shares this object gets the
		// vertical centring.
		FPWC.gravity = Gravity.CENTER_VERTICAL;
		ScrollView sv = createScrollView();
		LinearLayout layout_main = new LinearLayout(_activity);
		layout_main.setOrientation(LinearLayout.VERTICAL);
		layout_main.setLayoutParams(FPWC);
		
		// Stays 0 when the issue is missing. It feeds the gold-prize title and the ticket button
		// label.
		int index = 0;
		if(data.thisIssue!=null){
			index = data.thisIssue.index;
		}
		
		LinearLayout bigPrizeTitleLayout = initBigPrizeTitle(FPWC, index);
		bigPrizeTitleLayout.setBackgroundResource(Global.PKGAME_LAYOUT_BG_HEAD);
		
		LinearLayout bigPrizeLayout = new LinearLayout(_activity);
		bigPrizeLayout.setLayoutParams(FPWC);
		bigPrizeLayout.setOrientation(LinearLayout.VERTICAL);
		
		if(tempPrizeInfo.thisIssue!=null){
			bigPrizes = tempPrizeInfo.thisIssue.bigPrizes;
		}else{
			bigPrizes = null;
		}

		// Weight 0 keeps the header at its own height. lpHead is reused later for the gold-prize
		// title.
		LayoutParams lpHead = new LayoutParams(FPWC.FILL_PARENT, FPWC.WRAP_CONTENT, 0); 
		lpHead.setMargins(Global.PADDING_GLOBAL/2, Global.PADDING_GLOBAL/4, 
				Global.PADDING_GLOBAL/2, 0);
		layout_main.addView(head, lpHead);
		
		//上期中奖名单
		LayoutParams lpinitTop = new LayoutParams(FPWC.FILL_PARENT, FPWC.WRAP_CONTENT, 1f); 
		lpinitTop.setMargins(Global.PADDING_GLOBAL/2, 0, 
				Global.PADDING_GLOBAL/2, Global.PADDING_GLOBAL/4);
		// The previous-winners row is added only when an issue exists; initTop may still hide it.
		if(data.thisIssue!=null){
			layout_main.addView(initTop(FPWC, data.thisIssue.index), lpinitTop);
		}
		
		//****************************bigPrize****************************************************
		if(bigPrizes!=null){
			// Computed before the loop, so the exchange row's number always follows the last gold
			// prize.
			goldPrize_Ule_Num = bigPrizes.size()+1;
			if(bigPrizes!=null && bigPrizes.size()>0){
				int i=1;
				// i numbers the entries from 1. Each gift yields a title, a draw row and a redeem
				// row. The buttons carry the Gift as their tag, so each listener knows which prize
				// was clicked.
				for(final Gift g:bigPrizes){
					
					TextView Goldprize_01 = new TextView(_activity);
					Goldprize_01.setText(String.format(S_GOLDPRIZE_01, i, g.name));
					Goldprize_01.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_11);
					Goldprize_01.setTextSize(18.0f);
					Goldprize_01.setPadding(Global.PADDING_GLOBAL, 
							Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
					
					LinearLayout layout_02_01 = new LinearLayout(_activity);
					layout_02_01.setLayoutParams(FPWC);
					layout_02_01.setOrientation(LinearLayout.HORIZONTAL);
					layout_02_01.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
					layout_02_01.setPadding(Global.PADDING_GLOBAL, 
							Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4);
					
					TextView Goldprize_01_EXT_tv = new TextView(_activity);
					Goldprize_01_EXT_tv.setText(String.format(S_GOLDPRIZE_01_EXT, g.lottery_medal));
					Goldprize_01_EXT_tv.setTextSize(18.0f);
					Goldprize_01_EXT_tv.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
					
					layout_02_01.addView(Goldprize_01_EXT_tv);
					
					Button Goldprize_01_EXT_bt = new Button(_activity);
					Goldprize_01_EXT_bt.setTag(g);
					Goldprize_01_EXT_bt.setText(S_EXT);
					Goldprize_01_EXT_bt.setTextColor(Color.WHITE);
					Goldprize_01_EXT_bt.setBackgroundResource(Global.PKGAME_BTN_BG_R);
					Goldprize_01_EXT_bt.setTextSize(16.0f);
					Goldprize_01_EXT_bt.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Takes the prize from the button's tag; it is the same Gift as the
							// loop variable g.
							final Gift tempPrize = (Gift)v.getTag();
							// The negative slot of the confirm dialog carries the proceed action;
							// the positive slot only closes the dialog.
							AlertDialog dialog = new AlertDialog.Builder(_activity)
							.setTitle("抽奖提示").setMessage("抽奖需要消耗"+tempPrize.lottery_medal+"块金牌")
							.setNegativeButton("继续", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Checked locally first: with 30 medals and a draw cost of 50,
									// the shortage dialog appears and no request is sent.
									if(Apis.MYSELF == null || Apis.MYSELF.medal<tempPrize.lottery_medal){
										AlertDialog medalDialog = new AlertDialog.Builder(_activity).setTitle("抽奖结果")
										.setMessage("很抱歉, 您的金牌数不足以支付本次抽奖. ")
										.setPositiveButton("继续", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {

											}
										}).create();
										medalDialog.show();
									}else{
										doAsync("正在获取抽奖信息", new DoTask<ExecutePrize>() {
											@Override
											public ExecutePrize callback() {
												// Draw request, sending the gift id as a string. The
												// third argument is 0 here and 1 in the redeem path.
												return Apis.getInstance().getGamehallService().excutePrize("", 
														tempPrize.id+"", 0, 1);
												
											}
										}, new OverTask<ExecutePrize>() {
											@Override
											public void callabck(ExecutePrize result) {
												if(result.isSucceed()){
													if(Apis.MYSELF!=null){
														// The medal header shows the new balance.
														if(notification!=null){
															notification.setText(String.format(USERINFO, Apis.MYSELF.name, Apis.MYSELF.medal));
														}	
													}
													
													// The message uses the ticket id and the opening
													// time returned by the draw.
													String Goldprize_01_EXT_body = "感谢您的参与!\n\n"
															+"您的金牌奖券的号码是: "+result.ticketid+"\n\n"
															+result.openTime+"  准时开奖!\n敬请关注!\n";
													
													AlertDialog dialog2 = new AlertDialog.Builder(_activity)
													
													.setTitle("抽奖结果").setMessage(Goldprize_01_EXT_body)
													.setPositiveButton("继续", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {

														}
													}).create();
													dialog2.show();
												}else{
													toast("抽奖失败..");
												}
											}
										});
									}
									
								}
							})
							.setPositiveButton("返回", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							}).create();
							dialog.show();
							
						}
					});
					
					layout_02_01.addView(Goldprize_01_EXT_bt);
					
					
					LinearLayout layout_02_02 = new LinearLayout(_activity);
					layout_02_02.setLayoutParams(FPWC);
					layout_02_02.setOrientation(LinearLayout.HORIZONTAL);
					layout_02_02.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
					layout_02_02.setPadding(Global.PADDING_GLOBAL, 
							Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4);
					
					TextView Goldprize_01_EXC_tv = new TextView(_activity);
					Goldprize_01_EXC_tv.setText(String.format(S_GOLDPRIZE_01_EXC, g.exchange_medal));
					Goldprize_01_EXC_tv.setTextSize(18.0f);
					Goldprize_01_EXC_tv.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
					
					layout_02_02.addView(Goldprize_01_EXC_tv);
					
					Button Goldprize_01_EXC_bt = new Button(_activity);
					Goldprize_01_EXC_bt.setTag(g);
					Goldprize_01_EXC_bt.setText(S_EXC);
					Goldprize_01_EXC_bt.setTextColor(Color.WHITE);
					Goldprize_01_EXC_bt.setBackgroundResource(Global.PKGAME_BTN_BG_R);
					Goldprize_01_EXC_bt.setTextSize(16.0f);
					Goldprize_01_EXC_bt.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							final Gift tempPrize = (Gift)v.getTag();
							AlertDialog dialog = new AlertDialog.Builder(_activity)
							.setTitle("兑奖提示").setMessage("兑奖需要消耗"+tempPrize.exchange_medal+"块金牌")
							.setNegativeButton("继续", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Same local check as the draw path, but against the redeem
									// cost.
									if(Apis.MYSELF == null || Apis.MYSELF.medal<tempPrize.exchange_medal){
										AlertDialog medalDialog = new AlertDialog.Builder(_activity).setTitle("兑奖结果")
										.setMessage("很抱歉, 您的金牌数不足以支付本次兑奖.")
										.setPositiveButton("继续", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {

											}
										}).create();
										medalDialog.show();
									}else{
										doAsync("正在获取兑奖信息", new DoTask<ExecutePrize>() {
											@Override
											public ExecutePrize callback() {
												// Redeem request; it differs from the draw call only
												// in the third argument.
												return Apis.getInstance().getGamehallService().excutePrize("", 
														tempPrize.id+"", 1, 1);
												
											}
										}, new OverTask<ExecutePrize>() {
											@Override
											public void callabck(ExecutePrize result) {
												if(result.isSucceed()){
													if(Apis.MYSELF!=null){
														if(notification!=null){
															// Rereads Apis.MYSELF after the request, so the
															// header shows whatever balance it now holds.
															notification.setText(String.format(USERINFO, Apis.MYSELF.name, Apis.MYSELF.medal));
														}	
													}
													
													AlertDialog dialog2 = new AlertDialog.Builder(_activity)
													
													.setTitle("兑奖结果").setMessage("兑奖信息提交成功, 感谢你的参与, 我们工作人员将会与您联系!")
													.setPositiveButton("继续", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {

														}
													}).create();
													dialog2.show();
												}else{
													toast("非常抱歉!\n本周金牌大奖已被其他玩家赢取!");
												}
											}
										});
									}
									
								}
							})
							.setPositiveButton("返回", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							}).create();
							dialog.show();
							
						}
					});
					
					layout_02_02.addView(Goldprize_01_EXC_bt);
					
					// This order sets the on-screen sequence: name, then draw row, then redeem
					// row.
					bigPrizeLayout.addView(Goldprize_01);
					bigPrizeLayout.addView(layout_02_01);
					bigPrizeLayout.addView(layout_02_02);
					
					i++;
				}
			}
			
			/**********************金牌请求邮乐卡***********************/
			TextView Goldprize_03 = new TextView(_activity);
			
			Goldprize_03.setText(String.format(S_GOLDPRIZE_ULE, goldPrize_Ule_Num));
			Goldprize_03.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_11);
			Goldprize_03.setTextSize(18.0f);
			Goldprize_03.setPadding(Global.PADDING_GLOBAL, 
					Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			
			LinearLayout layout_02_05 = new LinearLayout(_activity);
			layout_02_05.setLayoutParams(FPWC);
			layout_02_05.setOrientation(LinearLayout.HORIZONTAL);
			layout_02_05.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
			layout_02_05.setPadding(Global.PADDING_GLOBAL, 
					Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4);
			
			TextView Goldprize_03_EXC_tv = new TextView(_activity);
			// Expects the form "a:b"; for example, "100:10" fills the two placeholders with "100"
			// and "10".
			String[] gold_exc = data.rate_medal2card.split(":");
			Goldprize_03_EXC_tv.setText(String.format(S_GOLDPRIZE_ULE_EXC, gold_exc[0], gold_exc[1]));	
			Goldprize_03_EXC_tv.setTextSize(18.0f);
			Goldprize_03_EXC_tv.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
			
			layout_02_05.addView(Goldprize_03_EXC_tv);
			
			Button Goldprize_03_EXC_bt = new Button(_activity);
			Goldprize_03_EXC_bt.setText(S_ULEEXC);
			Goldprize_03_EXC_bt.setTextColor(Color.WHITE);
			Goldprize_03_EXC_bt.setBackgroundResource(Global.PKGAME_BTN_BG_R);
			Goldprize_03_EXC_bt.setTextSize(16.0f);
			// Routed through the shared onClick by the int tag set below.
			Goldprize_03_EXC_bt.setOnClickListener(this);
			Goldprize_03_EXC_bt.setTag(GOLDPRIZE_ULE_EXC);
			
			layout_02_05.addView(Goldprize_03_EXC_bt);
			
			bigPrizeLayout.addView(Goldprize_03);
			bigPrizeLayout.addView(layout_02_05);
			
			bigPrizeLayout.setBackgroundResource(Global.PKGAME_LAYOUT_BG_DOWN);
			/**********************金牌请求邮乐卡***********************/
			layout_main.addView(bigPrizeTitleLayout, lpHead);
		}
		
		LayoutParams lpPrize = new LayoutParams(FPWC.FILL_PARENT, FPWC.WRAP_CONTENT, 0); 
		lpPrize.setMargins(Global.PADDING_GLOBAL/2, 0, 
				Global.PADDING_GLOBAL/2, Global.PADDING_GLOBAL/4);
		// Added whether or not the block above ran; with no prize list it holds no children.
		layout_main.addView(bigPrizeLayout, lpPrize);
		
		// Appends the standard-prize block after the gold prizes, keeping it last in the column.
		initStandardLayout(FPWC, layout_main, index);
		
		sv.addView(layout_main);

		layout.addView(top);
		layout.addView(sv);
		
		// showNext advances one child. That child is the new screen when the flipper was showing
		// its last child.
		_main.addView(layout);
		_main.showNext();
		
		// Called last, once the screen is already in place.
		initGetBeanDialog();
	}
	
	/**
	 * Joins the gift names one per line, or returns a no-data text when the list is null or empty.
	 */
	private String getBigPrize(){
		if(bigPrizes==null || bigPrizes.size()==0){
			return "暂无相应数据.";
		}
		StringBuffer ret = new StringBuffer();
		for(Gift g:bigPrizes){
			ret.append(g.name).append("\n");
		}
		return ret.toString();
	}
	
	private void initGetBeanDialog(){
		// Proceeds only when there is no user, no mobile, or a mobile whose trimmed length is not
		// 11. A user with an 11-character number skips the SMS flow entirely.
		if(!(Apis.MYSELF==null || 
				Apis.MYSELF.mobile==null||Apis.MYSELF.mobile.trim().length()!=11)){
			return;
		}
		// Passes this view's id "p04", the same string getViewId returns. nextAction shows a
		// dialog whose only button dismisses it.
		Apis.getInstance().getGamehallService().doSendSmsProcess(_activity, "大奖和你,一个手机号的距离...", 
				2, 1, "p04", new PreviousOKAfterSMS() {
			
			@Override
			public void nextAction() {
				AlertDialog dialog1=new AlertDialog.Builder(_activity)
				.setTitle("正在绑定").setMessage("\"对战大厅\"可查看送你的豆!\n\n\n豆不是万能的,没有豆是万万不能的!")
				.create();
				
				dialog1.setButton("继续", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				dialog1.show();
			}
		}, null, true, "免费绑定", 
		"\n绑定方便通知你领取奖品,还送200豆哦!\n\n将发送1条短信,运营商将收取0.15元短信费. \n\n客服详询: 01012345678"
		, "直接进入", "继续");
	}
	
	/**
	 * Returns a vertical layout holding just the issue title in white. The caller sets its
	 * background and adds it with lpHead.
	 */
	private LinearLayout initBigPrizeTitle(LayoutParams FPWC, int prizeIndex){
		LinearLayout layout_01 = new LinearLayout(_activity);
		layout_01.setOrientation(LinearLayout.VERTICAL);
		
		TextView Goldprize = new TextView(_activity);
		Goldprize.setText(String.format(S_GOLDPRIZE, prizeIndex));
		Goldprize.setTextColor(Color.WHITE);
		Goldprize.setTextSize(17.0f);
		
		layout_01.addView(Goldprize);
		
		return layout_01;
	}
	
	/**
	 * Shows only the first standard prize, and also stores the list in standardPrizes. Nothing is
	 * added when the issue, the list or its first element is missing.
	 */
	private void initStandardLayout(LayoutParams FPWC, LinearLayout layout_main, int prizeIndex){
		if(tempPrizeInfo.thisIssue!=null){
			standardPrizes =tempPrizeInfo.thisIssue.standardPrizes;
			if(standardPrizes!=null && standardPrizes.size()>0){
				Gift standardG = standardPrizes.get(0);
				if(standardG!=null){
					/**********************标准大奖***********************/
					LinearLayout layout_03 = new LinearLayout(_activity);
					layout_03.setLayoutParams(FPWC);
					layout_03.setGravity(Gravity.CENTER_VERTICAL);
					layout_03.setOrientation(LinearLayout.VERTICAL);
					
					LinearLayout layout_03_01 = new LinearLayout(_activity);
					layout_03_01.setLayoutParams(FPWC);
					layout_03_01.setGravity(Gravity.CENTER_VERTICAL);
					layout_03_01.setOrientation(LinearLayout.HORIZONTAL);
					layout_03_01.setBackgroundResource(Global.PKGAME_LAYOUT_BG_HEAD);
					layout_03_01.setPadding(Global.PADDING_GLOBAL, 
							Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4);
					
					TextView Ulecard_t = new TextView(_activity);
					Ulecard_t.setText(standardG.name);
					Ulecard_t.setTextColor(Color.WHITE);
					Ulecard_t.setTextSize(17.0f);
					Ulecard_t.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
					
					TextView Ulecard_01_bt = new TextView(_activity);
					Ulecard_01_bt.setText(S_ULEINFO);
					Ulecard_01_bt.setTextColor(Color.WHITE);
					Ulecard_01_bt.setBackgroundResource(Global.PKGAME_BTN_BG_R);
					Ulecard_01_bt.setOnClickListener(this);
					Ulecard_01_bt.setTag(ULE_INFO);
					Ulecard_01_bt.setTextSize(17.0f);
					
					// The details button stays only when the prize name contains that card
					// keyword; otherwise GONE removes it from the layout.
					if(!standardG.name.contains("邮乐卡")){
						Ulecard_01_bt.setVisibility(View.GONE);
					}
					
					layout_03_01.addView(Ulecard_t);
					layout_03_01.addView(Ulecard_01_bt);
					
					
					LinearLayout layout_03_02 = new LinearLayout(_activity);
					layout_03_02.setLayoutParams(FPWC);
					layout_03_02.setGravity(Gravity.CENTER);
					layout_03_02.setOrientation(LinearLayout.VERTICAL);
					layout_03_02.setBackgroundResource(Global.PKGAME_LAYOUT_BG_DOWN);
					layout_03_02.setPadding(Global.PADDING_GLOBAL, 
							Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL*2);
					
					TextView Ulecard_b = new TextView(_activity);
					// The prize description sits above the my-tickets button inside the lower
					// panel.
					Ulecard_b.setText(standardG.pzDesc);
					
					/*我的抽奖券*/
					TextView Btm_01_bt = new TextView(_activity);
					Btm_01_bt.setText(String.format(S_BTM01, prizeIndex));
					Btm_01_bt.setTextSize(16.0f);
					
					LayoutParams Btm_01_bt_lp = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					Btm_01_bt_lp.setMargins(0, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
					Btm_01_bt.setLayoutParams(Btm_01_bt_lp);
					
					Btm_01_bt.setTextColor(Color.WHITE);
					Btm_01_bt.setGravity(Gravity.CENTER_HORIZONTAL);
					Btm_01_bt.setBackgroundResource(Global.PKGAME_BTN_BG_R);
					Btm_01_bt.setOnClickListener(this);
					// This button exists only when an issue exists, which the ticket handler in
					// onClick relies on.
					Btm_01_bt.setTag(BTM_01);
					
					layout_03_02.addView(Ulecard_b);
					layout_03_02.addView(Btm_01_bt);
					
					layout_03.addView(layout_03_01);
					layout_03.addView(layout_03_02);
					
					//添加到主布局
					LayoutParams lpStandardLayout = new LayoutParams(FPWC.FILL_PARENT, FPWC.WRAP_CONTENT, 0); 
					lpStandardLayout.setMargins(Global.PADDING_GLOBAL/2, Global.PADDING_GLOBAL/4, 
							Global.PADDING_GLOBAL/2, Global.PADDING_GLOBAL/4);
					layout_main.addView(layout_03, lpStandardLayout);
				}
			}
			
		}
	}
	
	/**
	 * Builds a centred panel holding the previous-winners button, tagged for onClick.
	 */
	private LinearLayout initTop(LayoutParams FPWC, int prizeIndex){
		LinearLayout layout_04_02 = new LinearLayout(_activity);
		layout_04_02.setLayoutParams(FPWC);
		layout_04_02.setGravity(Gravity.CENTER_HORIZONTAL);
		layout_04_02.setBackgroundResource(Global.PKGAME_LAYOUT_BG_DOWN);
		layout_04_02.setPadding(0, 
				Global.PADDING_GLOBAL * 2, 0, Global.PADDING_GLOBAL * 2);
		//***********************上期中奖名单********************************
		TextView btm_02_bt = new TextView(_activity);
		btm_02_bt.setTextColor(Color.WHITE);
		btm_02_bt.setBackgroundResource(Global.PKGAME_BTN_BG_R);
		btm_02_bt.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		// Example: issue 5 labels the button with 4. Issue 1 or 0 gives 0 or less, so the whole
		// row is hidden and only the fallback text is set.
		int btm_02_bt_index = prizeIndex-1;
		if(btm_02_bt_index<=0){
			btm_02_bt.setText(S_BTM02_);
			layout_04_02.setVisibility(View.GONE);
		}else{
			btm_02_bt.setText(String.format(S_BTM02, prizeIndex-1));
		}
		btm_02_bt.setTextSize(16.0f);
		btm_02_bt.setOnClickListener(this);
		btm_02_bt.setTag(BTM_02);
		layout_04_02.addView(btm_02_bt);
		return layout_04_02;
	}
	/**
	 * Casts the tag to Integer, so only views tagged with one of the four int constants may use
	 * this listener.
	 */
	@Override
	public void onClick(View v) {
		switch ((Integer) v.getTag()){
		case BTM_02: //上期中奖名单
			// Always requests page 1 of the history.
			getOldWinners(1);
			break;
		case BTM_01:	//查看我的抽奖券
			doAsync("正在获取我的抽奖券", new DoTask<GetMyLottery>() {
				@Override
				public GetMyLottery callback() {
					return Apis.getInstance().getGamehallService().getMyLottery();
				}
			}, new OverTask<GetMyLottery>() {
				@Override
				public void callabck(GetMyLottery result) {
					if (result.isSucceed()) {
						String BTM_01_body_myBigList="";
						String BTM_01_body_myStandardList="";
						int bigCount = 0;
						int standardCount = 0;
						// Reads the ticket lists from Apis.MYSELF, not from the result, with one
						// ticket id per line. A count stays 0 when its list is null or empty.
						if(Apis.MYSELF.myBigList!=null &&  Apis.MYSELF.myBigList.size()>0){
							for(Ticket t:Apis.MYSELF.myBigList){
								BTM_01_body_myBigList+= t.id+"\n";
							}
							bigCount = Apis.MYSELF.myBigList.size();
						}
						if(Apis.MYSELF.myStandardList!=null &&  Apis.MYSELF.myStandardList.size()>0){
							for(Ticket t:Apis.MYSELF.myStandardList){
								BTM_01_body_myStandardList+= t.id+"\n";
							}
							standardCount = Apis.MYSELF.myStandardList.size();
						}
						
						// Reads the issue stored by display; thisIssue is non-null here because
						// the button is only built in that case.
						String BTM_01_body =  "第"+ tempPrizeInfo.thisIssue.index+"期开奖时间: "+"\n\n"
						+tempPrizeInfo.thisIssue.date+"  敬请关注!\n\n本期抽奖券: \n\n"
						+"●金牌奖券 "+"("+bigCount+")\n"
						+BTM_01_body_myBigList+"●标准奖券 "+"("+standardCount+")\n"
						+BTM_01_body_myStandardList;
						
						AlertDialog dialog = new AlertDialog.Builder(_activity)
						.setTitle("第"+ tempPrizeInfo.thisIssue.index+"期我的抽奖券").setMessage(BTM_01_body)
						.setPositiveButton("上期中奖名单", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								getOldWinners(1);
							}
						}).create();
						dialog.show();
					}else {
						toast("暂没有奖券信息，敬请期待...");
					}
				}
			});
			break;
		case ULE_INFO:	//查看邮乐卡详情
			doAsync("正在获取邮乐卡信息", new DoTask<GetStandardInfo>() {
				@Override
				public GetStandardInfo callback() {
					return Apis.getInstance().getGamehallService().getStandardInfo();
				}
			}, new OverTask<GetStandardInfo>() {
				@Override
				public void callabck(GetStandardInfo result) {
					if (result.isSucceed()) {
						String ule_info_bodyList="";
						int listi=1;
						// Numbers items from 1; for example, two items a and b give the lines " 1.
						// a" and " 2. b".
						for(String s:result.items){
							ule_info_bodyList = ule_info_bodyList+" "+listi+". "+s+"\n";			
							listi++;
						}
						StringBuilder sb = new StringBuilder();
						sb.append("开奖时间: "+result.prizeDate).append("\n\n");
						// Each prize is appended in its own string form, one per line, after the
						// draw date.
						for(GetStandardInfo.Prize p : result.standPrizes){
							sb.append(p).append("\n");
						}
						sb.append("\n");
						String ule_info_body =  "邮乐卡使用方法: \n\n"+"登录邮乐网, 5万件商品任你挑选, 用邮乐卡进行支付.\n"
						+ result.url +"\n\n邮乐热卖商品: \n"+ule_info_bodyList+"我们的工作人员将会主动与中奖者联系, 敬请留意!";
						sb.append(ule_info_body).append("\n");
						
						// The builder receives the StringBuilder itself, passed as a CharSequence.
						AlertDialog dialog = new AlertDialog.Builder(_activity).setTitle("邮乐卡详情")
						.setMessage(sb).setPositiveButton("继续", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();
						dialog.show();
					}else {
						toast("暂没有邮乐卡信息，请稍候重试...");
					}
				}
			});
			break;
		case GOLDPRIZE_ULE_EXC:	//金牌兑换邮乐卡
			doAsync("正在获取邮乐卡", new DoTask<ULE>() {
				@Override
				public ULE callback() {
					// Two calls in sequence: the mobile from getUserInfo keys the card request,
					// and both results are merged into one ULE for the next view.
					User user = Apis.getInstance().getUserService().getUserInfo();
					GetULE u = Apis.getInstance().getGamehallService().getULE(user.mobile);
					ULE ule = new ULE();
					ule.setCardMoney(u.money);
					ule.setCardNum(u.cardid);
					ule.setMedal(user.medal);
					ule.setMobile(user.mobile);
					ule.setRate_medal(u.rate_medal);
					ule.setRate_ule(u.rate_ule);
					// Success flag and error message come from the card request only, not from
					// getUserInfo.
					ule.setSuccess(u.isSucceed());
					ule.setErrorMsg(u.getErrorMsg());
					return ule;
				}
			}, new OverTask<ULE>() {
				@Override
				public void callabck(ULE result) {
					// A missing result or blank mobile is treated as not being a member, so the
					// user gets a dialog instead of the retry toast.
					if(result==null || result.getMobile()==null || result.getMobile().trim().length()==0){
						AlertDialog dialog = new AlertDialog.Builder(_activity).create();
						dialog.setButton("继续", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						dialog.setTitle("金牌兑换失败");
						dialog.setMessage("您尚未成为我们的会员, 请先激活游戏或充值acme豆!");
						dialog.show();
					}else{
						if(result.isSuccess()){
							// Hands the merged ULE to ULEExchangeView.
							jump(ULEExchangeView.class, true, result);
						}else{
							toast("很抱歉, 获取邮乐卡信息失败, 请重试!");
						}	
					}
				}
			});
			break;
		}
			
	}
	
	/**
	 * Sends page to the history request. On success, the result is passed to PrizeHistoryView;
	 * otherwise a toast is shown.
	 */
	private void getOldWinners(final int page){
		doAsync("正在获取上期中奖名单", new DoTask<GetPrizeHistory>() {
			@Override
			public GetPrizeHistory callback() {
				return Apis.getInstance().getGamehallService().getPrizeHistory(page);
			}
		}, new OverTask<GetPrizeHistory>() {
			@Override
			public void callabck(GetPrizeHistory result) {
				if(result.isSucceed()){
					jump(PrizeHistoryView.class, true, result);
				}else{
					toast("暂没有上期中奖名单，敬请期待...");
				}
			}
		});
	}

	@Override
	public String getViewId() {
		// Same id that initGetBeanDialog passes to the SMS process.
		return "p04";
	}

	@Override
	public AbsView getView() {
		// Returns the shared instance, the same one getInstance hands out.
		return VIEW;
	}

}
