/*
 * Base for every XML command. read(InputStream) parses the server reply and flattens the root's
 * children into the retValue map. It then copies any userinfo element into a shared User, runs the
 * subclass's analyzeRetValueTree, and finally turns a non-"0" st value into an ErrorMsg.
 * Subclasses supply the request body through toString and pick their fields out of retValue.
 */
package com.norvavel.pkgame.apis.cmds;

import android.content.Context;
import android.util.Log;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.apis.ErrorMsg;
import com.norvavel.pkgame.apis.L;
import com.norvavel.pkgame.apis.XmlReader;
import com.norvavel.pkgame.model.User;
import com.norvavel.pkgame.utils.ConverUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 基于Xml的Cmd协议对象
 */
public abstract class BaseXmlReader implements XmlReader {
	private String errorMsg;
	private String errorCode;
	private boolean isSucceed;
	
	/**
	 * Reused across parses of the same command and published as Apis.MYSELF when a reply has
	 * userinfo.
	 */
	public User user;
	
	/**
	 * 获取返回的错误信息
	 * @return　错误信息,空表示没有错误
	 */
	public String getErrorMsg(){
		// Returns "" on success, so callers can test for an empty string.
		return !isSucceed ? errorMsg : "";
	}
	
	public boolean isSucceed(){
		return isSucceed;
	}
	
	public void setIsSucceed(boolean b){
		isSucceed = b;
	}
	
	/**
	 * Keys are child tag names. Values are a String for text or CDATA content, or a nested map for
	 * element content; it is null when the root has no children.
	 */
	protected HashMap<String, Object> retValue;
	/**
	 * 客户端状态信息
	 */
	private static final String STATE_SUCCESS = "0";

	/**
	 * 解析返回数据
	 * @param root 结果的根节点
	 */
	protected void read(Element root) {
		retValue = addRetValue(root);
	}
	
	/**
	 * Recurses into element-valued children; childless elements are skipped and get no key.
	 */
	private HashMap<String, Object> addRetValue(Element node){
		NodeList childs = null;
		if (null == node) return null;
		childs = node.getChildNodes();
		HashMap<String, Object> ret = null;
		Element retNode = null;
		if (childs.getLength() > 0) {
			ret = new HashMap<String, Object>();
			for (int i = 0; i < childs.getLength(); i++) {
				retNode = (Element) childs.item(i);
				if (retNode.getChildNodes().getLength() > 0) {
					short nodetype = retNode.getChildNodes().item(0).getNodeType();
					if ((retNode.getChildNodes().getLength() == 1) && (nodetype == Node.TEXT_NODE || nodetype == Node.CDATA_SECTION_NODE)){
						ret.put(retNode.getNodeName(), retNode.getChildNodes().item(0).getNodeValue());
					}
					else{
						// A repeated element-valued tag gets its child index appended: two <item>
						// children at indexes 0 and 1 become "item" and "item1". A repeated
						// text-valued tag overwrites the earlier value.
						if(ret.containsKey(retNode.getTagName())){
							ret.put(retNode.getTagName()+String.valueOf(i), addRetValue(retNode));
						}
						else
							ret.put(retNode.getTagName(), addRetValue(retNode));
					}
				}
			}
		}
		if (null != ret)
			L.d(ret.toString());
		
		return ret;
	}
	
	@Override
	public void read(InputStream in) throws ErrorMsg {
		// Success is assumed up front and cleared only by a non-"0" st value or a parse failure.
		isSucceed = true;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not resolve external entities where the parser supports turning them off
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			Log.w("XmlReader", e.toString());
		}
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
			Document doc = db.parse(in);
			Element root = doc.getDocumentElement();
			// Only the first st element found anywhere under the root decides success.
			NodeList errs = root.getElementsByTagName("st");
			read(root);
			// User data and subclass fields are filled before the status check, so a command that
			// ends in an ErrorMsg can still have them set.
			getUserInfo(retValue);
			try{
				analyzeRetValueTree();
			}
			catch (NullPointerException e){
				Log.w("no request tag",e.toString());
			}
			if (errs.getLength() > 0 && !STATE_SUCCESS.equals(((Element)errs.item(0)).getChildNodes().item(0).getNodeValue())) {
				isSucceed = false;
				NodeList errMsg = root.getElementsByTagName("msginfo");
				if(null != errMsg && errMsg.getLength() > 0){
					errorMsg = errMsg.item(0).getChildNodes().item(0).getNodeValue();
				}
				errMsg = root.getElementsByTagName("msg");
				if(null != errMsg && errMsg.getLength() > 0){
					errorCode = errMsg.item(0).getChildNodes().item(0).getNodeValue();
				}
				// msginfo is preferred as the message; without it, the text becomes the prefix
				// plus the msg code.
				throw new ErrorMsg(errorMsg == null ? "错误代码:" + errorCode : errorMsg);
			}			
		} catch (ParserConfigurationException e) {
			isSucceed = false;
			e.printStackTrace();
		} catch (SAXException e) {
			isSucceed = false;
			e.printStackTrace();
		} catch (IOException e) {
			isSucceed = false;
			e.printStackTrace();
		}
	}
	
	private void getUserInfo(HashMap<String, Object> retValue) {
		if (retValue != null && retValue.size() > 0 && retValue.containsKey("userinfo")) {
			HashMap<String, Object> userinfo = (HashMap<String, Object>) retValue.get("userinfo");
			if (user == null)
				user = new User();
			Apis.MYSELF = user;
			user.name = ConverUtil.toStr(userinfo.get("un"), "");
			// A blank "un" falls back to the fixed default name.
			if (user.name.trim().length() == 0)
				user.name = "无名英雄";
			user.mobile = ConverUtil.toStr(userinfo.get("um"), "");
			user.gold = ConverUtil.toInt(userinfo.get("ug"), 0);
			user.medal = ConverUtil.toInt(userinfo.get("ufg"), 0);
			user.yuanbao = ConverUtil.toStr(userinfo.get("ub"), "");
			user.sex = ConverUtil.toStr(userinfo.get("us"), "");
			user.age = ConverUtil.toStr(userinfo.get("ua"), "");
			user.score = ConverUtil.toStr(userinfo.get("ule"), "");
			user.level_score = ConverUtil.toStr(userinfo.get("ulen"), "");
			user.level_gift = ConverUtil.toStr(userinfo.get("upl"), "");

			user.state = ConverUtil.toStr(userinfo.get("ut"), "");
			user.isOpen = ConverUtil.toStr(userinfo.get("uiso"), "");
			user.qq = ConverUtil.toStr(userinfo.get("uqq"), "");
			user.address = ConverUtil.toStr(userinfo.get("uadd"), "");

			user.standardPrizeCount = ConverUtil.toInt(userinfo.get("usp"), 0);
			user.bigPrizeCount = ConverUtil.toInt(userinfo.get("ubp"), 0);
			

			// The "vp" value is added to the game hall message box on every userinfo reply.
			Apis.getInstance().getGamehallService().getMessageBox().add(ConverUtil.toStr(userinfo.get("vp"), ""));
			if (user.name.trim().length() > 0) 
				Apis.getInstance().getContext().getSharedPreferences("pkgame",Context.MODE_PRIVATE) .edit().putString("name", user.name).commit();
			if (user.mobile.trim().length() > 0) 
				Apis.getInstance().getContext().getSharedPreferences("pkgame",Context.MODE_PRIVATE).edit().putString("mobile", user.mobile).commit();
		}
	}

	/**
	 * 
	 * 解析返回树形数据
	 */
	abstract protected void analyzeRetValueTree();
}
