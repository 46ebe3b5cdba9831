/*
 * Lists open challenges from a GetMorePKList response and lets the user open one or accept it.
 * display stores the from tag in a static field, builds a top bar, a header showing headmsg and a
 * ListView backed by MyAdapter, then pushes the layout onto the shared ViewFlipper. Rows are built
 * by newItem and filled by bindView; each row's BattleInfo is set as the tag of its info area and
 * its accept button, and the two shared listeners read it back from the clicked view. Tapping the
 * info area jumps to ReceiverDetailView; tapping accept runs the pre-check and opens the Yingzhan
 * dialog.
 */
package com.norvavel.pkgame.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.cmds.GetMorePKList;
import com.norvavel.pkgame.apis.cmds.PreCheck;
import com.norvavel.pkgame.model.BattleInfo;
import com.norvavel.pkgame.ui.dialog.Yingzhan;

import java.util.List;

/**
 * 战局大厅 我要应战 
 */
public class ReceiverView extends AbsView {
	
	/**
	 * Toast text shown by detailListener when it has no BattleInfo to pass on.
	 */
	private static final String JUMP_WARN_CHALLENGE_DETAIL = "获取战书详情失败，请重试!";
	
	private static ReceiverView VIEW = new ReceiverView();
	
	/**
	 * Static, so it holds the from value of the most recent display call; joinListener reads it at
	 * click time, not when the row was built.
	 */
	private static String _from;
	
	/**
	 * One listener shared by the info area of every row; the tag set in bindView tells it which
	 * challenge was tapped.
	 */
	private OnClickListener detailListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A view with no tag is ignored and nothing happens on the tap.
			if (v.getTag() != null) {
				BattleInfo battleInfo = (BattleInfo) v.getTag();
				if (battleInfo == null) {
					toast(JUMP_WARN_CHALLENGE_DETAIL);
				} else {
					jump(ReceiverDetailView.class, true, battleInfo);
				}
				
			}
		}
	};
	
	/**
	 * One listener shared by every row's accept button, reading the row's BattleInfo from the
	 * button tag.
	 */
	private OnClickListener joinListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				BattleInfo battleInfo = (BattleInfo) v.getTag();
				// The same pre-check call the detail screen's button makes, but the dialog gets
				// this view's stored from tag.
				PreCheck aresult = Apis.getInstance().getGamehallService().preCheckCmd(2, 1);
				Yingzhan.getInstance(_activity, _main).display(battleInfo, _from, aresult);
			}
		}
	};
	
	
	private ReceiverView() {}
	
	public static synchronized ReceiverView getInstance(PKGame _activity, ViewFlipper _main) {
		VIEW._activity = _activity;
		VIEW._main = _main;
		return VIEW;
	}
	
	public void display(GetMorePKList getMorePKList, final String from) {
		// Stored before any row exists so that later accept clicks see it.
		_from = from;
		checkAdState();
		// The adapter keeps this same list object, so its size and order drive the rows.
		final List<BattleInfo> battleInfoList = getMorePKList.battles;
		LinearLayout layout = createLinearLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);
		
		View top = createTopView("我要应战");
		
		TextView head = new TextView(_activity);
		head.setBackgroundResource(Global.PKGAME_LAYOUT_BG_HEAD);
		head.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		head.setGravity(Gravity.CENTER_VERTICAL);
		head.setTextColor(Color.WHITE);
		// A null headmsg gives an empty header rather than leaving the text unset.
		if (getMorePKList.headmsg != null) {
			head.setText(getMorePKList.headmsg);
		} else {
			head.setText("");
		}
		
		ListView listView = createListView();// 新建listView 并设置其参数 然后set进去
		MyAdapter adapter = new MyAdapter(battleInfoList);// 跟listView绑定的adapter
		listView.setAdapter(adapter);
		listView.setScrollingCacheEnabled(false);
		listView.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		listView.setBackgroundResource(Global.PKGAME_LAYOUT_BG_DOWN);
		listView.setDivider(new ColorDrawable(Color.BLACK));  
		listView.setDividerHeight(1);
		// The header has weight 0 and keeps its own height; the list has weight 1 and takes all
		// remaining vertical space below it.
		LinearLayout.LayoutParams lpHead = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		lpHead.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, 0);
		LinearLayout.LayoutParams lpList = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		lpList.setMargins(Global.PADDING_GLOBAL / 2, 0, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		
		layout.addView(top);
		layout.addView(head, lpHead);
		layout.addView(listView, lpList);
		_main.addView(layout);
		_main.showNext();
	}
	
	/**
	 * Row count is the list size and each item id is simply its position.
	 */
	private  class MyAdapter extends BaseAdapter {

		List<BattleInfo> battleList ;

		MyAdapter(List<BattleInfo> battleInfoList) {
			battleList = battleInfoList;
		}

		@Override
		public int getCount() {
			return battleList.size();
		}

		@Override
		public Object getItem(int position) {
			return battleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are built only when the ListView has none to recycle; bindView runs every
			// time because a recycled row still carries the previous item's tags and text.
			if (convertView == null) {
				convertView = newItem();
			}
			bindView(convertView, battleList.get(position));
			return convertView;
		}

	}

	private View newItem() {
		// A StateListDrawable picks the first state set that matches, so pressed and focused come
		// first and the empty set, which matches anything, must be last.
		StateListDrawable background_item_main = new StateListDrawable();
		background_item_main.addState(new int[] { android.R.attr.state_pressed }, Global.BACKGROUND_ITEM_MAIN_P);
		background_item_main.addState(new int[] { android.R.attr.state_focused }, Global.BACKGROUND_ITEM_MAIN_P);
		background_item_main.addState(new int[] {}, Global.BACKGROUND_ITEM_MAIN_N);
		LinearLayout layout = new LinearLayout(_activity);
		layout.setBackgroundDrawable(background_item_main);
        // AbsListView.LayoutParams because the row's parent is the ListView; every row has the
        // fixed height HEIGHT_RECEIVEVIEW_ITEM.
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, Global.HEIGHT_RECEIVEVIEW_ITEM));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL, 0);

		LinearLayout info = new LinearLayout(_activity);
		info.setOrientation(LinearLayout.VERTICAL);  
		// The info area and the accept button have separate listeners, so tapping the text opens
		// details while the button accepts.
		info.setOnClickListener(detailListener);

        TextView summaryView = new TextView(_activity);
        summaryView.setTextSize(17.0f);
        summaryView.getPaint().setFakeBoldText(true);
        summaryView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        // Single line with an end ellipsis keeps long talk text from growing the fixed-height row.
        summaryView.setSingleLine();
        summaryView.setEllipsize(TruncateAt.END);
        
        TextView nameView = new TextView(_activity);
        nameView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        nameView.setSingleLine();
        nameView.setEllipsize(TruncateAt.END);
        
        info.addView(summaryView);
        info.addView(nameView);
        // Weight 1 lets the info area fill the width the button leaves, with a right margin of
        // twice the global padding between them.
        LinearLayout.LayoutParams lpInfo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lpInfo.setMargins(0, 0, Global.PADDING_GLOBAL * 2, 0);
        
        TextView apply_challenge = new TextView(_activity);
		apply_challenge.setGravity(Gravity.CENTER);
		apply_challenge.setText("  应  战  ");
		apply_challenge.setBackgroundResource(Global.PKGAME_BTN_BG_R);
		apply_challenge.setTextColor(Color.WHITE);
		apply_challenge.setTextSize(16);
		apply_challenge.setOnClickListener(joinListener);

        layout.addView(info, lpInfo);
        layout.addView(apply_challenge);
        // Caches the row's children so bindView reaches them directly instead of searching the
        // view tree.
        layout.setTag(new MyTag(info, summaryView, nameView, apply_challenge));
		return layout;
	}
	
	private void bindView(View view, BattleInfo battleInfo) {
		// Only works on views made by newItem, whose tag is a MyTag.
		MyTag tag = (MyTag) view.getTag();
		// Both clickable views get the same BattleInfo, which the two listeners read back on tap.
		tag.info.setTag(battleInfo);
		tag.apply_challenge.setTag(battleInfo);
        // Null fields empty the text, so a recycled row shows nothing of the previous item.
        if (battleInfo.talk != null) {
        	tag.summaryView.setText(battleInfo.talk);
        } else {
        	tag.summaryView.setText("");
        }
        if (battleInfo.ownername != null) {
        	tag.nameView.setText(battleInfo.ownername);
        } else {
        	tag.nameView.setText("");
        }
	}
	
	/**
	 * Holder for one row's children, stored as the row's tag.
	 */
	private class MyTag {
		LinearLayout info;
        TextView summaryView;
        TextView nameView;
        TextView apply_challenge;
		
        MyTag(LinearLayout info, TextView summaryView, TextView nameView, TextView apply_challenge) {
			this.info = info;
			this.summaryView = summaryView;
			this.nameView = nameView;
			this.apply_challenge = apply_challenge;
		}
	}

	@Override
	public String getViewId() {
		// Fixed id for this screen, unlike the empty id of the detail screen.
		return "p03";
	}

	@Override
	public AbsView getView() {
		return VIEW;
	}
}
