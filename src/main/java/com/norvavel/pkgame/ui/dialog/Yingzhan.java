package com.norvavel.pkgame.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ViewFlipper;

import com.norvavel.pkgame.PKGame;
import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.cmds.PreCheck;
import com.norvavel.pkgame.model.BattleInfo;

/**
 * 应战确认框: 显示战书和预检的花费, 确认后应战.
 */
public class Yingzhan {

	private static Yingzhan VIEW = new Yingzhan();

	private PKGame _activity;

	private ViewFlipper _main;

	private Yingzhan() {
	}

	/**
	 * There is one shared instance, and each call rebinds it, so display uses the activity passed
	 * last.
	 */
	public static synchronized Yingzhan getInstance(PKGame _activity, ViewFlipper _main) {
		VIEW._activity = _activity;
		VIEW._main = _main;
		return VIEW;
	}

	/**
	 * @param preCheck the cost pre-check of the accept; null when it could not be made
	 */
	public void display(final BattleInfo battle, final String from, final PreCheck preCheck) {
		// A null talk shows nothing after the owner's name.
		String msg = battle.ownername + ": " + (battle.talk == null ? "" : battle.talk);
		if (preCheck != null) {
			msg += "\n\n应战需要消耗 " + preCheck.costg + " 豆";
			// Beans are always shown when there is a pre-check; gold medals appear only when
			// costfg is above zero.
			if (preCheck.costfg > 0) {
				msg += ", " + preCheck.costfg + " 块金牌";
			}
		}
		AlertDialog dialog = new AlertDialog.Builder(_activity).setTitle("应战").setMessage(msg).create();
		dialog.setButton("应  战", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The pre-check is passed on as given, which may be null.
				Apis.getInstance().getGamehallService().applyChallenge(_activity, battle, from, preCheck);
			}
		});
		dialog.setButton2("取  消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
