/*
 * Builds a detail screen for one challenge (a BattleInfo) and pushes it onto the shared
 * ViewFlipper. getInstance rebinds the one shared instance to an activity and flipper, so it must
 * be called before display. display stacks a top bar over a scroll view holding the owner name, a
 * speech bubble with the talk text and an accept button, then appends the summary panel from
 * initBattleInfoView. The accept button runs a pre-check through the game-hall service and hands
 * its result to the Yingzhan dialog.
 */
package com.norvavel.pkgame.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.cmds.PreCheck;
import com.norvavel.pkgame.model.BattleInfo;
import com.norvavel.pkgame.ui.dialog.Yingzhan;

public class ReceiverDetailView extends AbsView {
	
	/**
	 * Created once at class load; getInstance only overwrites its fields and never makes a new
	 * instance.
	 */
	private static ReceiverDetailView VIEW = new ReceiverDetailView();
	
	private ReceiverDetailView() {}
	
	/**
	 * The last activity and flipper passed here are the ones display and the click handler use.
	 */
	public static synchronized ReceiverDetailView getInstance(PKGame _activity, ViewFlipper _main) {
		VIEW._activity = _activity;
		VIEW._main = _main;
		return VIEW;
	}
	
	/**
	 * Each call adds one more child to _main; showNext advances one child from the one currently
	 * shown.
	 */
	public void display(final BattleInfo battleInfo) {
		checkAdState();
		
		LinearLayout layout = createLinearLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);
		// A ScrollView takes a single direct child, so the center block and the detail panel are
		// both gathered in layout_main.
		LinearLayout layout_main = new LinearLayout(_activity);
        layout_main.setOrientation(LinearLayout.VERTICAL);
        layout_main.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        layout_main.setPadding(0,0,0,0);
        
        ScrollView sv = createScrollView();
        
        View top = createTopView("战书详情");
		
		LinearLayout center = new LinearLayout(_activity);
		center.setOrientation(LinearLayout.VERTICAL);
		center.setBackgroundResource(Global.PKGAME_LAYOUT_BG);
		final LayoutParams center_lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Horizontal margins are half the global padding and vertical ones a quarter, with integer
        // division: PADDING_GLOBAL 20 gives 10 and 5, and 6 gives 3 and 1.
        center_lp.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		center.setLayoutParams(center_lp);
		// Bottom padding is zero because the button's bottom margin supplies the space under it.
		center.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0);
		
		final TextView uNameTV = new TextView(_activity);
		uNameTV.setText(battleInfo.ownername + " :");
		uNameTV.setTextSize(18);
		uNameTV.getPaint().setFakeBoldText(true);
		
		ImageView iv = new ImageView(_activity);
		LinearLayout.LayoutParams params_iv =   new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels; they place the triangle under the name so it points into
		// the talk bubble.
		params_iv.setMargins(20, 8, 0, 0); 
		params_iv.gravity = Gravity.LEFT; // 这里的定义了父布局里的偏移方向
		iv.setLayoutParams(params_iv);
		iv.setBackgroundDrawable(Global.TRIANGLE);
		
		final TextView battleInfoTalkTV = new TextView(_activity);
		battleInfoTalkTV.setPadding(Global.PADDING_RECEIVEDETAIL_CONTENT, Global.PADDING_RECEIVEDETAIL_CONTENT, Global.PADDING_RECEIVEDETAIL_CONTENT, Global.PADDING_RECEIVEDETAIL_CONTENT);
		// ARGB value with full alpha, an opaque light grey behind the talk text.
		battleInfoTalkTV.setBackgroundColor(0xffd3d3d3);
		battleInfoTalkTV.setText(battleInfo.talk);
		battleInfoTalkTV.setTextSize(18);
		
		final TextView apply_nowTV = new TextView(_activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT;//这里的定义了父布局里的偏移方向
		// Vertical margins are twice the content padding, e.g. 10 gives 20 above and below the
		// button.
		lp.setMargins(0, Global.PADDING_RECEIVEDETAIL_CONTENT * 2, 0, Global.PADDING_RECEIVEDETAIL_CONTENT * 2);
		apply_nowTV.setGravity(Gravity.CENTER);
		apply_nowTV.setLayoutParams(lp);
		apply_nowTV.setText(" 马上应战 ");
		apply_nowTV.setTextSize(18);
		apply_nowTV.setTextColor(Color.WHITE);
		apply_nowTV.setBackgroundResource(Global.PKGAME_BTN_BG_R);
		apply_nowTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// preCheckCmd returns its PreCheck directly, so the click handler waits for it;
				// the dialog always receives the fixed source tag "c08" here.
				PreCheck aresult = Apis.getInstance().getGamehallService().preCheckCmd(2, 1);
				Yingzhan.getInstance(_activity, _main).display(battleInfo, "c08", aresult);
			}
		});
		//将view加入界面上
		center.addView(uNameTV);
		center.addView(iv);
		center.addView(battleInfoTalkTV);
		center.addView(apply_nowTV);
		layout_main.addView(center);
		// Added after center, so the summary panel sits below the accept button inside the scroll
		// view.
		initBattleInfoView(layout_main, battleInfo);
		sv.addView(layout_main);
		layout.addView(top);
		layout.addView(sv);
		
		_main.addView(layout);
        _main.showNext();
	}

	/**
	 * Appends a bordered text panel to layout; a null battleInfo produces only the ended-game
	 * message.
	 */
	private void initBattleInfoView(LinearLayout layout,
			BattleInfo battleInfo) {
		LinearLayout battleInfoDetailTVLY = new LinearLayout(_activity);
		battleInfoDetailTVLY.setBackgroundResource(Global.PKGAME_LAYOUT_BG);
		LayoutParams cbattleInfoDetail_lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		cbattleInfoDetail_lp.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		battleInfoDetailTVLY.setLayoutParams(cbattleInfoDetail_lp);
		battleInfoDetailTVLY.setOrientation(LinearLayout.VERTICAL);
		// Left padding is twice the global value, indenting the text more than on the other sides.
		battleInfoDetailTVLY.setPadding(Global.PADDING_GLOBAL * 2, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL);
		TextView battleInfoDetailTV =  new TextView(_activity);
		battleInfoDetailTV.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		battleInfoDetailTV.setTextColor(Color.BLACK);
		battleInfoDetailTV.setTextSize(18);
		String battleInfoDetail = "";
		if (battleInfo != null) {
			 // With num 4, medalCount 2 and a fee of 50 the text reads player count 4, 2 gold
			 // medals, and a cost of 50 beans, separated by blank lines.
			 battleInfoDetail = "本战书共有玩家 " + battleInfo.num +  " 名, 胜者可获得 " + battleInfo.medalCount + "块金牌\n\n\n应战需要消耗 " + Apis.getInstance().getChargeService().getFee(7) + " 豆.\n\n";
				String bigPrizeTemp = Apis.getInstance().getGamehallService().getBigPrize();
				// The weekly big-prize section is appended only when the service returns a
				// non-null string.
				if (bigPrizeTemp != null) {
					battleInfoDetail = battleInfoDetail + "本周金牌大奖: \n\n" + bigPrizeTemp;
				}
		} else {
			battleInfoDetail =  "该战局目前已经结束...";
		}
		battleInfoDetailTV.setText(battleInfoDetail);
		battleInfoDetailTVLY.addView(battleInfoDetailTV);
		layout.addView(battleInfoDetailTVLY);
	}

	@Override
	public String getViewId() {
		return "";
	}

	@Override
	public AbsView getView() {
		// Returns the shared instance, the same object getInstance hands out.
		return VIEW;
	}
}
