/*
 * Builds a horizontal banner of an icon and one line of text on a translucent white background,
 * and opens the PKGame main screen when it is tapped. The text is the stored "msginfo" preference
 * when present, otherwise the greeting from Apis. It is read once, during construction, so later
 * changes to the preference do not reach an existing view.
 */
package com.norvavel.pkgame.apis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.ui.Global;

public class ArenaView extends LinearLayout {
	
	Context context;
	ImageView logo;
	TextView text;

	public ArenaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		buildView();
	}

	public ArenaView(Context context) {
		super(context);
		this.context = context;
		buildView();
	}

	public void setTextSize(float s){
		text.setTextSize(s);
	}
	
	private void buildView(){
		// Alpha 0x88 (136 of 255) makes the white background about half transparent.
		this.setBackgroundColor(0x88ffffff);
		setOrientation(LinearLayout.HORIZONTAL);
		logo = new ImageView(context);
		logo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		logo.setBackgroundDrawable(Global.ICON_NOTIFY);

		text = new TextView(context);
		text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		text.setTextColor(Color.BLACK);
		text.setTextSize(18F);

		String info = context.getSharedPreferences(SystemConst.PREF_GAMENAME, Context.MODE_PRIVATE).getString("msginfo", null);
		
		if(info != null){
			text.setText(info);
		}else{
			text.setText(Apis.getGreet(context));
		}
		this.setPadding(15, 10, 15, 10);
		this.addView(logo);
		this.addView(text);
	}
	
	/**
	 * Returns true for every event, including ACTION_DOWN, which keeps the later ACTION_UP coming
	 * to this view. The activity starts only on UP.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			Intent intent = new Intent(context, PKGame.class);
			intent.putExtra("openType", 0);
			intent.putExtra("load_view_id", SystemConst.VIEW_ID_MAIN);
			intent.putExtra("from", "p03");
			context.startActivity(intent);
		}
		return true;
	}
}
