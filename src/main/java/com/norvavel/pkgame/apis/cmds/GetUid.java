/*
 * Collects the client identifiers plus the device IMEI, IMSI and model at construction, sends them
 * as the getuidv05 request, and reads the assigned uid, rid, SMS port and content and fee from the
 * reply. Construction needs a Context that can supply the telephony service.
 */
package com.norvavel.pkgame.apis.cmds;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.utils.ConverUtil;

public class GetUid extends BaseXmlReader{
	private String cpid;
	private String gid;
	private String qid;
	private String v;
	private String imei;
	private String imsi;
	private String mobtype;
	
	
	public GetUid(Context context,String strCPID,String strGID,String strQID,String strVersion){
		TelephonyManager mTelephonyManager=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		cpid=strCPID;
		gid=strGID;
		qid=strQID;
		v=strVersion;
		imei=mTelephonyManager.getDeviceId();
		// Null ids become empty strings so the XML never carries the text null.
		if(imei==null)
		{
			imei="";
		}
		imsi=mTelephonyManager.getSubscriberId();
		if(imsi==null)
		{
			imsi="";
		}
		String strMobtype=Build.MODEL;
		// Plain and curly quote characters are stripped from the model name, and the result is
		// wrapped in CDATA so characters such as < and & do not break the request.
		strMobtype=strMobtype.replaceAll("\"", "");
		strMobtype=strMobtype.replaceAll("”", "");
		strMobtype=strMobtype.replaceAll("“", "");
		strMobtype=strMobtype.replaceAll("'", "");
		mobtype="<![CDATA["+strMobtype+"]]>";
	}
	
	@Override
	public String toString(){
		String strXml="<xml>";
		strXml=strXml+"<a>getuidv05</a>";
		strXml=strXml+"<cmd>getuidv05</cmd>";
		strXml=strXml+"<cpid>"+cpid+"</cpid>";
		strXml=strXml+"<gid>"+gid+"</gid>";
		strXml=strXml+"<qid>"+qid+"</qid>";
		strXml=strXml+"<v>"+v+"</v>";
		strXml=strXml+"<sdkvsn>"+Apis.getSDKVersion()+"</sdkvsn>";
		strXml=strXml+"<imei>"+imei+"</imei>";
		strXml=strXml+"<imsi>"+imsi+"</imsi>";
		strXml=strXml+"<Mobtype>"+mobtype+"</Mobtype>";
		strXml=strXml+"</xml>";
		
		return strXml;
	}
	public String uid;
	public String rid;
	public String upSmsPort;
	public String upSmsContent;
	public String fee;
	
	@Override
	protected void analyzeRetValueTree() {
		// Each field falls back to an empty string when its element is missing; s and c hold the
		// SMS port and content.
		this.uid = ConverUtil.toStr(retValue.get("uid"),"");
		this.rid = ConverUtil.toStr(retValue.get("rid"),"");
		this.upSmsPort = ConverUtil.toStr(retValue.get("s"),"");
		this.upSmsContent = ConverUtil.toStr(retValue.get("c"),"");
		this.fee = ConverUtil.toStr(retValue.get("fee"),"");
	}
	

}
