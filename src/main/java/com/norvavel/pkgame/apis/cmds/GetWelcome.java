/*
 * Sends the getwelcomev05 request and spreads the reply across the app. Most results land in
 * static fields read elsewhere through this class. SMS payment ports and contents are pushed into
 * the current game from the game hall service, and several are also saved to SharedPreferences so
 * they outlast the process. The constructor seeds one billing flag from Apis before the request is
 * sent, and analyzeRetValueTree may later replace it. Static state persists across instances, so
 * each parsed reply updates what earlier ones set.
 */
package com.norvavel.pkgame.apis.cmds;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.model.AD;
import com.norvavel.pkgame.utils.AndroidUtil;
import com.norvavel.pkgame.utils.ConverUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetWelcome extends BaseXmlReader{
	private String uid;
	
	private String from;

	public static int payType;
	public static String upmes;
	public static String downmes;
	/**
	 * Holds the pay node's method children, appended in HashMap iteration order.
	 */
	public static ArrayList<HashMap<String,Object>> method = new ArrayList<HashMap<String,Object>>();
	public static String welcome;
	public String fee;
	// 上行业务端口
	public String upMsgPort;
	// 上行短信内容
	public String upMsgContent;
	public static String MMPayPrice;
	public static String CTPayPrice;
	public static String UNPayPrice;
	public static String rid;
	public static int recharge;
	
	public static String activatePort;
	public static String activateContent;
	public static String activateMsgPort;
	public static String activateMsgContent;
	public static String mdos;
	public static String mdoc;
	public static String teles;
	public static String telec;
	public static String UNsport;
	public static String UNcommed;	
	/**
	 * Default used until a reply supplies icon2index.
	 */
	public static String ICON2INDEX = "p01";
	public static String GETWELCOME_FROM = "from";
	public static String SHARE = "";
	
	//是否显示游戏下载列表
	public static boolean isShowGameDownlist = false;
	//游戏下载列表的默认标题
	private static final String OTHERGAME = "精彩游戏";
	public static String gameDownlistTitle = OTHERGAME;
	/**
	 * Ads keyed by their three-character advfrom code; a later ad with the same code replaces the
	 * earlier one.
	 */
	public static HashMap<String,AD> adList = new HashMap<String, AD>();
	public static String rechAdvbInfo = "";
	public static String rechAdvsInfo = "";
	
	// 此字段表示是否购买宜信精点 1-购买  0-不购买
	public static String CMBillingFlag = "0";
	// 此字段表示是否购买宜信精点（开关广告条） 1-购买  0-不购买
	public static String actCMBillingFlag = "0";
	
	public static String hasyxjdthirdpay = "0";
	//hasyxjdthird激活充值状态
	public static String acthasyxjdthirdpay = "0";
	
	
	public GetWelcome(String from){
		Log.d("test", "2 CMBillingFlag:"+CMBillingFlag);
		this.uid = Apis.getInstance().getUserService().getUid();
		this.from = from;
		
		// When the flag is "1" the parameter seeds CMBillingFlag, otherwise hasyxjdthirdpay; a
		// null flag takes the second branch. Either value may be overwritten when the reply
		// carries the matching field.
		String flag = Apis.getInstance().getIsTomYXJDValue();
		if(flag!=null&&flag.equals("1")){
			CMBillingFlag = Apis.getInstance().getParaValue();
		}else{
			hasyxjdthirdpay =Apis.getInstance().getParaValue();
		}
	}
	

	@Override
	public String toString(){
		
		// The request needs the app Context from Apis to reach the telephony service; a null IMSI
		// is sent as an empty element.
		TelephonyManager mTelephonyManager = (TelephonyManager) Apis.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTelephonyManager.getDeviceId();
		if (imei == null) {
			imei = "";
		}
		String imsi = mTelephonyManager.getSubscriberId();
		if (imsi == null) {
			imsi = "";
		}
		String strXml = "<xml>";
		strXml = strXml + "<a>getwelcomev05</a>";
		strXml = strXml + "<cmd>getwelcomev05</cmd>";
		strXml = strXml + "<uid>" + uid + "</uid>";
		strXml = strXml + "<sdkvsn>"+Apis.getSDKVersion()+"</sdkvsn>";
		strXml = strXml +"<from>"+from+"</from>";
		strXml = strXml + "<imsi>"+imsi+"</imsi>";
		
		// toolid is always sent holding a single space.
		strXml = strXml+"<toolid> </toolid>";
		strXml = strXml + "</xml>";
		return strXml;
	}

	@Override
	protected void analyzeRetValueTree() {
		
		if(retValue.containsKey("ishaspush")){
			Apis.switch_push =  ConverUtil.toStr(retValue.get("ishaspush"), "");
		}
		
		// 配置信息
		if(retValue.containsKey("fee")){
			this.fee = ConverUtil.toStr(retValue.get("fee"),"");
		}
		if(retValue.containsKey("greet")){
			welcome = ConverUtil.toStr(retValue.get("greet"),"");}
		if(retValue.containsKey("s")){
			upMsgPort = ConverUtil.toStr(retValue.get("s"),"");
			// 设置端口和消息（游戏）
			Apis.getInstance().getGamehallService().getCurrGame().setUpSmsPort(upMsgPort);
		}
		if(retValue.containsKey("c")){
			upMsgContent = ConverUtil.toStr(retValue.get("c"),"");
			Apis.getInstance().getGamehallService().getCurrGame().setUpSmsContent(upMsgContent);
		}
		if(retValue.containsKey("acts")){
			activateMsgPort = ConverUtil.toStr(retValue.get("acts"),"");
			Apis.getInstance().getGamehallService().getCurrGame().setActivateUpSmsPort(activateMsgPort);
			// Only a non-empty port is saved under payPort in the pkgame preferences, so a blank
			// reply keeps the last stored value.
			if(activateMsgPort.length()>0){
				Apis.getInstance().getContext().getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().putString("payPort", activateMsgPort).commit();
			}
		}
		if(retValue.containsKey("actc")){
			activateMsgContent = ConverUtil.toStr(retValue.get("actc"),"");
			Apis.getInstance().getGamehallService().getCurrGame().setActivateUpSmsContent(activateMsgContent);
			if(activateMsgContent.length()>0){
				Apis.getInstance().getContext().getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().putString("payMsg", activateMsgContent).commit();
			}
		}
		if(retValue.containsKey("fac")){
			// An unparsable fac falls back to Apis.mFreeCount rather than zero.
			int freeCount = ConverUtil.toInt(retValue.get("fac"), Apis.mFreeCount);
			Apis.getInstance().getGamehallService().getCurrGame().setFreeCount(freeCount);
		}
		if(retValue.containsKey("hasgd")){
			isShowGameDownlist = ConverUtil.toBoolFromStr(retValue.get("hasgd").toString(),false);
		}
		// gdname is only read when the download list is shown; otherwise the title keeps its
		// previous or default value.
		if(isShowGameDownlist){
			if(retValue.containsKey("gdname")){
				gameDownlistTitle = ConverUtil.toStr(retValue.get("gdname"), OTHERGAME);
			}
		}
		if(retValue.containsKey("adv")){
			getADList(ConverUtil.toStr(retValue.get("adv"), ""));
		}
		if(retValue.containsKey("rechadvbinfo")){
			rechAdvbInfo = ConverUtil.toStr(retValue.get("rechadvbinfo"), "");
		}
		if(retValue.containsKey("rechadvsinfo")){
			rechAdvsInfo = ConverUtil.toStr(retValue.get("rechadvsinfo"), "");
		}
		if(retValue.containsKey("icon2index")){
			ICON2INDEX = ConverUtil.toStr(retValue.get("icon2index"), "");
		}
		if(retValue.containsKey("share")){
			SHARE = ConverUtil.toStr(retValue.get("share"), "");
			// share arrives as Base64-encoded GBK text; if the GBK charset is unsupported, SHARE
			// keeps the still-encoded string.
			try {
				SHARE = new String(AndroidUtil.Base64Decode(SHARE),"gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// rid is kept in the static field and saved as save_randomid in the pkgame preferences for
		// later runs.
		if(retValue.containsKey("rid")){
			// MM 态唯一标识
			rid = ConverUtil.toStr(retValue.get("rid"), "");
			Apis.getInstance().getContext().getSharedPreferences("pkgame", Context.MODE_PRIVATE).edit().putString("save_randomid", rid).commit();
		}
		if(retValue.containsKey("recharge")){
			recharge = ConverUtil.toInt(retValue.get("recharge"), 0);
		}
		
		// Parsed after acts, so when both are present the ydacts port is the one left in
		// activateMsgPort and in the current game. Unlike acts, it is saved even when empty.
		if(retValue.containsKey("ydacts")){
			activateMsgPort = ConverUtil.toStr(retValue.get("ydacts"),"");
			Apis.getInstance().getGamehallService().getCurrGame().setActivateUpSmsPort(activateMsgPort);
			Apis.getInstance().getContext().getSharedPreferences(Apis.MM_Pay_Port, Context.MODE_PRIVATE).edit().putString(Apis.MM_Pay_Port,activateMsgPort).commit();			
		}
		// Same ordering as ydacts: ydactc overrides actc in activateMsgContent and in the game.
		if(retValue.containsKey("ydactc")){
			activateMsgContent = ConverUtil.toStr(retValue.get("ydactc"),"");
			Apis.getInstance().getGamehallService().getCurrGame().setActivateUpSmsContent(activateMsgContent);
			Apis.getInstance().getContext().getSharedPreferences(Apis.MM_Pay_Command, Context.MODE_PRIVATE).edit().putString(Apis.MM_Pay_Command,activateMsgContent).commit();	
		}
		// This pair and the ones after it each go to three places: a static field, the current
		// game, and a preferences file named by an Apis constant that also serves as the key.
		if(retValue.containsKey("teles")){
			mdos = ConverUtil.toStr(retValue.get("teles"),"");
			Apis.getInstance().getGamehallService().getCurrGame().setmdoPort(mdos);	
			Apis.getInstance().getContext().getSharedPreferences(Apis.MDO_Pay_Port, Context.MODE_PRIVATE).edit().putString(Apis.MDO_Pay_Port,mdos).commit();			
		}
		if(retValue.containsKey("telec")){
			mdoc = ConverUtil.toStr(retValue.get("telec"),"");
			Apis.getInstance().getGamehallService().getCurrGame().setmdoContent(mdoc);
			Apis.getInstance().getContext().getSharedPreferences(Apis.MDO_Pay_Command, Context.MODE_PRIVATE).edit().putString(Apis.MDO_Pay_Command,mdoc).commit();
		}
		if(retValue.containsKey("dxacts")){
			teles = ConverUtil.toStr(retValue.get("dxacts"),"");
			Apis.getInstance().getGamehallService().getCurrGame().settelePort(teles);	
			Apis.getInstance().getContext().getSharedPreferences(Apis.CT_Pay_Port, Context.MODE_PRIVATE).edit().putString(Apis.CT_Pay_Port,teles).commit();		
		}
		if(retValue.containsKey("dxactc")){
			telec = ConverUtil.toStr(retValue.get("dxactc"),"");
			Apis.getInstance().getGamehallService().getCurrGame().setteleContent(telec);
			Apis.getInstance().getContext().getSharedPreferences(Apis.CT_Pay_Command, Context.MODE_PRIVATE).edit().putString(Apis.CT_Pay_Command,telec).commit();
		}
		if(retValue.containsKey("ltacts")){
			UNsport = ConverUtil.toStr(retValue.get("ltacts"),"");
			Apis.getInstance().getGamehallService().getCurrGame().setUnPort(UNsport);	
			Apis.getInstance().getContext().getSharedPreferences(Apis.UN_Pay_Port, Context.MODE_PRIVATE).edit().putString(Apis.UN_Pay_Port,UNsport).commit();
		}
		if(retValue.containsKey("ltactc")){
			UNcommed = ConverUtil.toStr(retValue.get("ltactc"),"");
			Apis.getInstance().getGamehallService().getCurrGame().setUnContent(UNcommed);
			Apis.getInstance().getContext().getSharedPreferences(Apis.UN_Pay_Command, Context.MODE_PRIVATE).edit().putString(Apis.UN_Pay_Command,UNcommed).commit();
		}
		if(retValue.containsKey("pay")){
			// pay must be a nested node; upmes and downmes default to empty, and an unparsable
			// bigpage gives payType 0.
			HashMap<String,Object> pay = (HashMap<String,Object>)retValue.get("pay");
			GetWelcome.upmes = ConverUtil.toStr(pay.get("upmes"),"");
			downmes = ConverUtil.toStr(pay.get("downmes"),"");
			payType = ConverUtil.toInt(pay.get("bigpage"), 0);
			for(Map.Entry<String,Object> children : pay.entrySet()){
				if(children.getKey().startsWith("method")){
					method.add((HashMap<String,Object>)children.getValue());
				}
			}
		  }
		// hasyxjdpay replaces whatever the constructor put in CMBillingFlag; a missing value
		// stores an empty string rather than 0.
		if(retValue.containsKey("hasyxjdpay")){
			// 此字段表示是否购买宜信精点  0表示未购买   1表示购买
			CMBillingFlag =  ConverUtil.toStr(retValue.get("hasyxjdpay"), "");
		}
		if(retValue.containsKey("acthasyxjdpay")){
			// 此字段表示是否购买宜信精点（开关广告条）  0表示未购买   1表示购买
			actCMBillingFlag =  ConverUtil.toStr(retValue.get("acthasyxjdpay"), "");
		}
		// Defaults differ here: a missing value yields "0" rather than an empty string.
		if(retValue.containsKey("hasyxjdthirdpay")){
			// 此字段表示是否购买宜信精点  0表示未购买   1表示购买
			hasyxjdthirdpay =  ConverUtil.toStr(retValue.get("hasyxjdthirdpay"), "0");
		}
		
		if(retValue.containsKey("acthasyxjdthirdpay")){
			// 此字段表示是否购买宜信精点（开关广告条）  0表示未购买   1表示购买
			acthasyxjdthirdpay =  ConverUtil.toStr(retValue.get("acthasyxjdthirdpay"), "0");
		}
		
	}
	
	/**
	 * Splits the ad string on ASCII commas, or on full-width commas only when no ASCII comma
	 * exists; a string with neither, even a single ad, adds nothing. Each entry is read by
	 * position and must be at least eight characters long, or substring throws.
	 */
	public void getADList(String advs){
		String[] ads = null;
		if(advs.contains(",")){
			ads = advs.split(",");
		}else if(advs.contains("，")){
			ads = advs.split("，");
		}
		if(ads!=null){ 
			
			
			int count = ads.length;
			for(int i=0;i<count;i++){
				AD ad = new AD();
				// For "1abc0102": the ad is shown, advfrom is "abc", advpvd is "01", and advtype
				// ends as "2", the character at index 7.
				if("1".equals(ads[i].substring(0,1))){
					ad.setShow(true);
				}
				ad.advfrom = ads[i].substring(1,4);
				ad.advpvd = ads[i].substring(4,6);
				ad.advtype = ads[i].substring(6,8);
				ad.advtype = ads[i].substring(7, 8);
				adList.put(ad.advfrom,ad);
			}
		}
	}
	/**
	 * These static accessors return the flags as last set by the constructor or the most recent
	 * reply.
	 */
	public static String getHasCMBilling(){
		return CMBillingFlag;
	}
	public static String getActHasCMBilling(){
		return actCMBillingFlag;
	}
	
	public static String getHasYXJDThirdpay(){
		return hasyxjdthirdpay;
	}
	
	//hasyxjdthird激活充值状态
	public static String getActHasYXJDThirdpay(){
		return acthasyxjdthirdpay;
	}
	
}
