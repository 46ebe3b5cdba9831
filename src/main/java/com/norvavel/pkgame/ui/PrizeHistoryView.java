/*
 * Builds a prize-history page from a GetPrizeHistory result, adds it to the shared ViewFlipper and
 * flips to it. One shared instance is used, and getInstance must bind an activity and flipper to
 * it before display runs. display stacks three parts: a top bar, a header line whose text follows
 * the issue list, and a scroll view. The scroll view holds eight text rows for each issue,
 * covering date, gold-tier prizes, standard prizes, the user's tickets and a description.
 */
package com.norvavel.pkgame.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.cmds.GetPrizeHistory;
import com.norvavel.pkgame.model.Gift;
import com.norvavel.pkgame.model.Issue;
import com.norvavel.pkgame.model.Ticket;

public class PrizeHistoryView extends AbsView {

	/**
	 * Created when the class loads; getInstance and getView both return this one object, so every
	 * caller shares its _activity and _main.
	 */
	private static PrizeHistoryView VIEW = new PrizeHistoryView();
	private static final String S_PHASE_ = "上期中奖号码如下:";
	private static final String S_PHASE = "第%d期中奖号码如下:";
	private static final String S_BIGPRIZE_TITLE = "●金牌奖:";
	private static final String S_BIGPRIZE_NOVALUE = "暂无金牌奖信息";
	private static final String S_STANDARDPRIZE_TITLE = "●标准奖:";
	private static final String S_STANDARDPRIZE_NOVALUE = "暂无标准奖信息";
	private static final String S_MYPRIZE_TITLE = "●第%d期我的抽奖券:";
	private static final String S_MYPRIZE_NOVALUE = "暂无相关数据";
	private static final String TITLE = "中奖名单";

	private PrizeHistoryView() {
		super();
	}

	/**
	 * Each call overwrites the activity and flipper held by the single instance, so display builds
	 * with whichever pair was bound last.
	 */
	public static synchronized PrizeHistoryView getInstance(PKGame _activity,
			ViewFlipper _main) {
		VIEW._activity = _activity;
		VIEW._main = _main;
		return VIEW;
	}

	@Override
	public String getViewId() {
		return "p07";
	}

	@Override
	public AbsView getView() {
		return VIEW;
	}

	/**
	 * Builds a new view tree on every call and appends it to _main; nothing here removes earlier
	 * children from the flipper.
	 */
	public void display(GetPrizeHistory data) {
		checkAdState();
		// These params are applied only to layout_main, the container inside the scroll view.
		LinearLayout.LayoutParams FPWC = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		FPWC.gravity = Gravity.CENTER_VERTICAL;

		View top = createTopView(TITLE);
		TextView notification = new TextView(_activity);
		notification.setText(S_PHASE);
		notification.setBackgroundResource(Global.PKGAME_LAYOUT_BG_HEAD);
		notification.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 4);
		notification.setTextColor(Color.WHITE);
		notification.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout layout = createLinearLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);

		ScrollView sv = createScrollView();

		LinearLayout layout_main = new LinearLayout(_activity);
		layout_main.setOrientation(LinearLayout.VERTICAL);
		layout_main.setBackgroundResource(Global.PKGAME_LAYOUT_BG_DOWN);
		layout_main.setLayoutParams(FPWC);
		layout_main.setPadding(0, 0, 0, 0);

		// The header shows S_PHASE_ only for an empty list; otherwise the loop overwrites it per
		// issue, so it ends on the last issue's index, e.g. issues indexed 5 then 4 leave the
		// header formatted with 4.
		if (data.issues != null && data.issues.size() == 0) {
			notification.setText(S_PHASE_);
		}
		// Each issue adds its views to layout_main in the order listed further down, so issues
		// appear in list order, one block after another.
		for (Issue issue : data.issues) {
			notification.setText(String.format(S_PHASE, issue.index));

			TextView date_TV = new TextView(_activity);
			date_TV.setText("开奖日期: " + issue.date);
			date_TV.setTextSize(18f);
			date_TV.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			
			
			TextView bigPrize_TV = new TextView(_activity);
			bigPrize_TV.setText(S_BIGPRIZE_TITLE);
			bigPrize_TV.setTextSize(18f);
			bigPrize_TV.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			TextView bigPrizeDt_TV = new TextView(_activity);
			StringBuilder bigPrizeDt_sb = new StringBuilder();
			// Each gift becomes one "name: winids" line; for gifts A and B the text is "A: …\nB:
			// …".
			if (issue.bigPrizes != null && issue.bigPrizes.size() != 0) {
				for (Gift g : issue.bigPrizes) {
					bigPrizeDt_sb.append(g.name).append(": ").append(g.winids)
							.append("\n");
				}
				// Drops the trailing newline of the last line; the list is non-empty here, so the
				// string has at least one character and the substring end is never negative.
				bigPrizeDt_TV.setText(bigPrizeDt_sb.toString().substring(0,
						bigPrizeDt_sb.toString().length() - 1));
			} else {
				bigPrizeDt_TV
						.setText(S_BIGPRIZE_NOVALUE);
			}
			bigPrizeDt_TV.setTextSize(18f);
			// Detail rows are indented by twice PADDING_GLOBAL, while title rows use it once, so
			// each list sits under its heading.
			bigPrizeDt_TV.setPadding(Global.PADDING_GLOBAL * 2, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);

			TextView standardPrize_TV = new TextView(_activity);
			standardPrize_TV.setText(S_STANDARDPRIZE_TITLE);
			standardPrize_TV.setTextSize(18f);
			standardPrize_TV.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			TextView standardPrizeDt_TV = new TextView(_activity);
			StringBuilder standardPrizeDt_sb = new StringBuilder();
			// Same line building and newline trimming as the gold-tier list, with "no standard
			// prize" text used for a null or empty list.
			if (issue.standardPrizes != null
					&& issue.standardPrizes.size() != 0) {
				for (Gift g : issue.standardPrizes) {
					standardPrizeDt_sb.append(g.name).append(": ")
							.append(g.winids).append("\n");
				}
				standardPrizeDt_TV.setText(standardPrizeDt_sb.toString()
						.substring(0, standardPrizeDt_sb.toString().length() - 1));
			} else {
				standardPrizeDt_TV
						.setText(S_STANDARDPRIZE_NOVALUE);
			}
			standardPrizeDt_TV.setTextSize(18f);
			standardPrizeDt_TV.setPadding(Global.PADDING_GLOBAL * 2, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);

			TextView myPrize_TV = new TextView(_activity);
			// The title carries the issue index through S_MYPRIZE_TITLE's %d.
			myPrize_TV.setText(String.format(S_MYPRIZE_TITLE, issue.index));
			myPrize_TV.setTextSize(18f);
			myPrize_TV.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			TextView myPrizeDt_TV = new TextView(_activity);
			StringBuilder myPrizeDt_sb = new StringBuilder();
			if (issue.myPrizes != null && issue.myPrizes.size() != 0) {
				for (Ticket t : issue.myPrizes) {
					// A ticket with status ST_WIN shows "中了", then a space, its prize and "X" plus
					// winnum, e.g. prize "P" with winnum 2 gives "...中了 PX2". Any other status
					// shows "(没中)" and a trailing space only.
					myPrizeDt_sb
							.append(t.ticket)
							.append(t.status == Ticket.ST_WIN ? "中了" : "(没中)")
							.append(" ")
							.append(t.status == Ticket.ST_WIN ? t.prize : "")
							.append(t.status == Ticket.ST_WIN ? "X" + t.winnum : "")
							.append("\n");
				}
				// Trims the final newline the same way; the non-empty check guards the length
				// minus one.
				myPrizeDt_TV.setText(myPrizeDt_sb.toString().substring(0,
						myPrizeDt_sb.toString().length() - 1));
			} else {
				myPrizeDt_TV.setText(S_MYPRIZE_NOVALUE);
			}
			myPrizeDt_TV.setTextSize(18f);
			myPrizeDt_TV.setPadding(Global.PADDING_GLOBAL * 2, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			
			TextView prizeDesc_TV = new TextView(_activity);
			// Set as given from the issue, with no fallback text when it is empty.
			prizeDesc_TV.setText(issue.pzDesc);
			prizeDesc_TV.setTextSize(18f);
			prizeDesc_TV.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);
			
			layout_main.addView(date_TV);
			layout_main.addView(bigPrize_TV);
			layout_main.addView(bigPrizeDt_TV);
			layout_main.addView(standardPrize_TV);
			layout_main.addView(standardPrizeDt_TV);
			layout_main.addView(myPrize_TV);
			layout_main.addView(myPrizeDt_TV);
			layout_main.addView(prizeDesc_TV);
		}

		// The header gets a top margin but none below it, and the scroll view has none above, so
		// the two sit flush against each other.
		LinearLayout.LayoutParams notification_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		notification_lp.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, 0);

		LinearLayout.LayoutParams layout_sv_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout_sv_lp.setMargins(Global.PADDING_GLOBAL / 2, 0, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);

		// Only the issue rows scroll; the top bar and header stay fixed above the scroll view.
		sv.addView(layout_main);
		
		layout.addView(top);
		layout.addView(notification, notification_lp);
		layout.addView(sv, layout_sv_lp);

		_main.addView(layout);
		// showNext moves to the child after the one shown, which is this new layout when the shown
		// child was the last before the add.
		_main.showNext();
	}

}
