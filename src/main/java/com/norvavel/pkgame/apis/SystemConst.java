/*
 * Holds shared constants: server endpoints, the preferences file name and its keys, short "from"
 * source codes, screen ids, SMS and after-SMS type numbers, and challenge types. getItemId is its
 * only method; it maps an SMS type to a billing item id. ArenaView and ChargeServiceImpl read
 * these values rather than hardcoding their own.
 */
package com.norvavel.pkgame.apis;

public class SystemConst {
	public static final String DEFAULT_USERNAME = "无名英雄";
	
	//增加信息广播的接收
	public static final String BROADCAST_MSG_ACTION = "broadcast_msg_action";
	
	/**
	 * VERSION and VERSIONCODE are static but not final, so other code may reassign them at
	 * runtime.
	 */
	public static String VERSION = "4.1.1";
	public static String VERSIONCODE = "4";
	public static final String URL = "http://game.example/cogame/v04/op.jsp";
	public static final String URLAction = "http://game.example/cogame/vsn317/op.jsp";
	
	public static final String AD_TOM = "01";
	public static final String AD_DOMOB = "02";
	public static final String AD_NULL = "00";
	
	public static final int ID_VIEW_AD = 0x90000001;
	
	/**
	 * ArenaView opens this SharedPreferences file in MODE_PRIVATE to read its "msginfo" key.
	 */
	public static final String PREF_GAMENAME = "pkgame";
	public static final String PREF_UID = "uid";
	public static final String PREF_PAY_MSG = "payMsg";
	public static final String PREF_PAY_PORT = "payPort";
	public static final String PREF_MOBILE = "mobile";
	public static final String PREF_NAME = "name";
	public static final String PREF_FREE_COUNT = "free_count";
	public static final String PREF_ACTIVATE = "activited";
	public static final String PREF_FIRST_SINGLE_SUBMIT = "submit";
	
	//END GAME
	public static final String FROM_END_GAME = "c01";
	/**
	 * FROM_ codes fill "from" slots, but pay4gold passes VIEW_ID_PK_PAY in that slot and ArenaView
	 * sends "p03", so from values mix both families.
	 */
	public static final String FROM_START_GAME = "c00";
	public static final String FROM_GAME_TO_DATING = "c12";
	public static final String FROM_UNINSTALL_GAME = "c02";
	
	//PUSH
	public static final String FROM_PUSH = "#B";
	
	
	//CHARGE
	public static final int SMS_ACTIVATE = 0;
	/**
	 * pay4gold passes SMS_CHARGE as the when argument of doSendSmsProcess. getItemId also switches
	 * on these values.
	 */
	public static final int SMS_CHARGE = 1;
	public static final String FROM_SMS_CMBILLING = "c48";
	public static final String FROM_SMS_CMBILLING_CP = "c50";
	
	public static final String FROM_SMS_PAY = "c13"; //进入支付页面ENTRANCE
	public static final String FROM_SMS_PAY_ACTIVITE = "c14";
	public static final String FROM_SMS_PHONENUM = "c35";
	public static final String FROM_SMS_DOWNLOAD = "c36";
	public static final String FROM_SHARE = "c33";
	public static final String FROM_SHARE_VIEW = "c34";
	
	//DATING
	public static final String FROM_DATING_YINGZHAN = "c08";
	public static final String FROM_PAIHANGBANG_DATING_LOGO = "c09";
	public static final String FROM_DAOHANG_DATING = "c04";
	public static final String FROM_TIAOZHAN_DATING = "c07";
	
	//PINGJIA
	public static final String FROM_PAIHANGBANG_DANJI_SHANGCHUAN = "c10";
	
	//JINGJICHANG
	public static final String FROM_JINGJICHANG = "c03";
	public static final String FROM_TIAOZHAN_PAIHANGBANG = "c11";
	public static final String FROM_DAOHANG_YINGZHAN = "c06";
	
	public static final String FROM_DAOHANG_TIAOZHAN = "c05";
	
	//Daohang tiaoxhan icon top
	public static final String FROM_ICON1 = "A";
	public static final String FROM_ICON2 = "B";
	
	//VIEW INDEX
	public static final String VIEW_ID_MAIN = "p01";
	/**
	 * VIEW_ID_ strings identify screens; ArenaView sends VIEW_ID_MAIN as the load_view_id extra to
	 * PKGame.
	 */
	public static final String VIEW_ID_GAME_MAIN = "p11";
	public static final String VIEW_ID_INVITE = "p02";
	/**
	 * Same value, "p03", that ArenaView hardcodes as its from extra.
	 */
	public static final String VIEW_ID_RECEIVER = "p03";
	public static final String VIEW_ID_PRIZES = "p04";
	public static final String VIEW_ID_PROFILE = "p05";
	public static final String VIEW_ID_STANDINGS = "p06";
	public static final String VIEW_ID_PRIZE_HISTORY = "p07";
	public static final String VIEW_ID_OTHER_GAME = "p09";
	public static final String VIEW_ID_PK_PAY = "p12";
	public static final String VIEW_ID_SCORE = "p10";
	public static final String VIEW_ID_SMS_SHARE = "p14";
	public static final String VIEW_ID_ACTIVITE_TOOL = "p13";
	public static final String VIEW_ID_MESSAGE = "p99";
	public static final String VIEW_ID_NONE = "p00";
	
	//set pkid=1
	public static final String GAME_CHALLENGE_TYPE_PK = "1";
	//set aid=2
	public static final String GAME_CHALLENGE_TYPE_ARENA = "2";
	
	//激活的after sms
	public static final int AFTERSMS_ACTIVATE = 0;
	/**
	 * These share the values 0 to 3 with ChargeService's first four TYPE_ constants.
	 */
	public static final int AFTERSMS_SUBMIT = 1;
	public static final int AFTERSMS_CHALLENGE = 2;
	public static final int AFTERSMS_ACCEPT = 3;
		
	public static final String SAVE_RANDOMID="save_randomid";
		
	//支出类型itemId的计算
	public static final int SMS_GETBEAN = 2;
	public static final int SMS_PROPS = 3;
	/**
	 * SMS_ACTIVATE 0 gives "99", SMS_CHARGE 1 gives "00" and SMS_PROPS 3 gives "98". Any other
	 * value, including SMS_GETBEAN 2, gives the empty string, never null.
	 */
	public static String getItemId(int type){
		String itemId = "";
		if(type == SMS_ACTIVATE){
			itemId = "99";
		}else if(type == SMS_CHARGE){
			itemId = "00";
		}else if(type == SMS_PROPS){
			itemId = "98";
		}
		return itemId;
	}
}
