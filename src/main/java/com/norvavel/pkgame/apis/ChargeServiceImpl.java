/*
 * Implements ChargeService: fees come from a comma-separated string, and charge allows only
 * TYPE_CHECK_OTHER. pay4gold runs the game hall SMS process, then shows a success dialog whose
 * button calls NextUI.forwardTo.
 */
package com.norvavel.pkgame.apis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norvavel.pkgame.model.User;

public class ChargeServiceImpl implements ChargeService {
	
	private String rid;
	private int[] fee;
	
	@Override
	public void setRid(String rid) {
		this.rid = rid;
	}

	@Override
	public String getRid() {
		return this.rid;
	}

	public ChargeServiceImpl(Context context){
	}
		
	/**
	 * Null or blank input, or input that splits into no parts such as ",,", leaves the previous
	 * table in place. Parts are not trimmed, so "5, 10" throws NumberFormatException. Example:
	 * "5,10" stores 5 and 10, so getFee(TYPE_SINGLE_SUBMIT) returns 10.
	 */
	@Override
	public void setFee(String str) {
		if(str != null && str.trim().length() != 0){
			String[] str_fee = str.split("\\,");
			if(str_fee != null && str_fee.length != 0){
				fee = new int[str.length()];
				for(int i=0; i<str_fee.length; i++){
					fee[i] = Integer.parseInt(str_fee[i]);
				}
			}
		}
	}

	/**
	 * Returns 0 until setFee has stored a table.
	 */
	@Override
	public int getFee(int type) {
		return fee == null ? 0:fee[type];
	}

	@Override
	public boolean charge(int type) {
		boolean can = false;
		switch(type){
		case ChargeService.TYPE_CHECK_OTHER:
			can = true;
			break;
		}
		return can;
	}
	
	@Override
	public void pay4gold(final Activity activity,final int fee, final User self, final NextUI nextui){
		GameHallService service = Apis.getInstance().getGamehallService();
		service.doSendSmsProcess(activity, "正在激活游戏，请稍候...", ChargeService.TYPE_SINGLE_ACTIVATE, SystemConst.SMS_CHARGE, SystemConst.VIEW_ID_PK_PAY,
				new PreviousOKAfterSMS() {
					@Override
					public void nextAction() {
						AlertDialog dialog = new AlertDialog.Builder(activity)
						.setTitle("成功")
						.setMessage("发送激活短信成功！")
						.create();
						dialog.setButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								nextui.forwardTo();
							}
						});
						dialog.show();
					}
				}, 
				null,
				true);
	}
}
