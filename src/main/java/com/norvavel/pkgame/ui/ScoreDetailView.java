/*
 * Shows the details of one battle on a singleton view: a title naming the owner, then a winner
 * line with medals and score when there is a winner, a line for each player except the winner, and
 * otherwise a note to check back later. display reads the current user id from the pkgame
 * preferences to word the lines for that user. It then adds the layout to the flipper and flips to
 * it. The isHasWinner field carries the winner state between the steps of display and is reset at
 * its end.
 */
package com.norvavel.pkgame.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.model.BattleInfo;

public class ScoreDetailView extends AbsView {
	
	/**
	 * Single shared instance, reused across displays, which is why isHasWinner has to be reset.
	 */
	private static ScoreDetailView VIEW = new ScoreDetailView();
	/**
	 * Set during display when the battle has a non-blank winner id, and read by the later steps of
	 * the same call.
	 */
	private boolean isHasWinner = false;
	private ScoreDetailView(){
	}
	
	public static synchronized ScoreDetailView getInstance(PKGame _activity,ViewFlipper _main){
		VIEW._activity = _activity;
		VIEW._main = _main;
		return VIEW;
	}
	
	public void display(BattleInfo challenge){
		checkAdState();
		// Current user id, or empty when none is stored; compared with the owner, winner and
		// player ids.
		String tempUid = _activity.getSharedPreferences("pkgame", Context.MODE_PRIVATE).getString("uid", "");
		
		LinearLayout.LayoutParams FPWC = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		FPWC.gravity = Gravity.CENTER_VERTICAL;
		LinearLayout layout = createLinearLayout(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.VERTICAL);
		ScrollView sv = createScrollView();
		View top = createTopView("战功详情");
		LinearLayout linearLayout = new LinearLayout(_activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(FPWC);
		linearLayout.setPadding(0, 0, 0, 0);
		linearLayout.setBackgroundResource(Global.PKGAME_LAYOUT_BG_DOWN);
		
		TextView scoreDetailTitle_TV = new TextView(_activity);
		// Uses the owner's name, or the word for me when the owner is the current user; without an
		// owner id only a general title is shown.
		if(challenge.ownerid != null){
			scoreDetailTitle_TV.setText((challenge.ownerid.equals(tempUid) ? "我" : challenge.ownername)+ " 的战书详情: ");
		}else{
			scoreDetailTitle_TV.setText("战书详情: ");
		}
		scoreDetailTitle_TV.setTextSize(18);
		scoreDetailTitle_TV.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
		scoreDetailTitle_TV.setBackgroundResource(Global.PKGAME_LAYOUT_BG_HEAD);
		scoreDetailTitle_TV.setTextColor(Color.WHITE);
		
		
		TextView scoreDetailBody_TV_01 = new TextView(_activity);
		scoreDetailBody_TV_01.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
		scoreDetailBody_TV_01.setTextSize(18);
		scoreDetailBody_TV_01.getPaint().setFakeBoldText(true);
		scoreDetailBody_TV_01.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
		
		// A winner id that is blank after trimming counts as no winner, and this line is hidden.
		if(challenge.winuid != null && challenge.winuid.trim().length() > 0){
			isHasWinner = true;
			if(challenge.winuid.equals(tempUid)){
				scoreDetailBody_TV_01.setText("您获得了胜利, 赢得"+challenge.medalCountNow+ "块金牌.");
			}else{
				scoreDetailBody_TV_01.setText(challenge.winner+ "获得了胜利, " +"赢得"+challenge.medalCountNow+ "块金牌.");
			}
		}else{
			scoreDetailBody_TV_01.setVisibility(View.GONE);
		}
		
		TextView scoreDetailBody_TV_02 = new TextView(_activity);
		scoreDetailBody_TV_02.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
		scoreDetailBody_TV_02.setTextSize(18);
		scoreDetailBody_TV_02.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
		if(isHasWinner){
			// Scans the players for the one whose uid equals winuid; if none matches, the score
			// line stays empty but visible.
			if(challenge.pkers != null && challenge.pkers.size() > 0){
				for(BattleInfo.PKer pker : challenge.pkers){
					if(pker.uid.equals(challenge.winuid)){
						if(challenge.winuid.equals(tempUid)){
							scoreDetailBody_TV_02.setText("您的游戏得分:"+ pker.score);
						}else{
							scoreDetailBody_TV_02.setText(challenge.winner+ "的游戏得分:"+ pker.score);
						}
					}
				}
			}
		}else{
			scoreDetailBody_TV_02.setVisibility(View.GONE);
		}
		
		
		linearLayout.addView(scoreDetailBody_TV_01);
		linearLayout.addView(scoreDetailBody_TV_02);
		
		
		
		if(challenge.pkers != null && challenge.pkers.size() > 0){
			for(BattleInfo.PKer pker : challenge.pkers){
				TextView scoreDetailBody_TV_000 = new TextView(_activity);
				scoreDetailBody_TV_000.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
				scoreDetailBody_TV_000.setTextSize(18);
				scoreDetailBody_TV_000.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
				// A player who started shows a score; otherwise the line reads did not take part
				// once the battle has ended, and still playing before that.
				if(pker.hasStarted){
					if(pker.uid.equals(tempUid)){
						scoreDetailBody_TV_000.setText("您的游戏得分:"+ pker.score);
					}else{
						scoreDetailBody_TV_000.setText(pker.name+ "的游戏得分:"+ pker.score);
					}
				}else{
					if(pker.uid.equals(tempUid)){
						scoreDetailBody_TV_000.setText("您: " + (challenge.hasEnd ? "未参战" : "正在游戏中"));
					}else{
						scoreDetailBody_TV_000.setText(pker.name+ ": " + (challenge.hasEnd ? "未参战" : "正在游戏中"));
					}
				}
				linearLayout.addView(scoreDetailBody_TV_000);
				// The winner's score is already shown above
				if(isHasWinner && pker.uid.equals(challenge.winuid)){
					linearLayout.removeView(scoreDetailBody_TV_000);
				}
			}
		}
		
		// With no winner, a line asks the user to check the result later.
		if(!isHasWinner){
			TextView later_TV = new TextView(_activity);
			later_TV.setBackgroundColor(Global.COLOR_ULEEXCHANGEVIEW_00);
			later_TV.setTextSize(18);
			later_TV.setText("请您稍后查看战局结果!");
			later_TV.getPaint().setFakeBoldText(true);
			later_TV.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			linearLayout.addView(later_TV);
		}
		
		sv.addView(linearLayout);
		
		LinearLayout.LayoutParams notification_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		notification_lp.setMargins(Global.PADDING_GLOBAL/2,
				Global.PADDING_GLOBAL/4,
				Global.PADDING_GLOBAL/2, 0);
		
		LinearLayout.LayoutParams layout_sv_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout_sv_lp.setMargins(Global.PADDING_GLOBAL/2,
				0,
				Global.PADDING_GLOBAL/2, Global.PADDING_GLOBAL/4);
		
		layout.addView(top);
		layout.addView(scoreDetailTitle_TV,notification_lp);
		layout.addView(sv,layout_sv_lp);
		_main.addView(layout);
		_main.showNext();
		
		// Resets the flag so that the next display on this shared instance starts with no winner.
		isHasWinner = false;
	}

	@Override
	public String getViewId() {
		// This view reports an empty id.
		return "";
	}

	@Override
	public AbsView getView() {
		return VIEW;
	}

}
