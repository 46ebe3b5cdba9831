/*
 * Requests push messages for a user and turns the reply into a list of message categories, each
 * holding its own messages. The constructor records uid, the message version and a size letter
 * taken from screen density, and toString renders these three values as the command XML.
 * analyzeRetValueTree then walks the inherited retValue tree and reads the msgpush node into
 * reqTime, viewTime, pushMsgTypesSize and pushMsgTypesList. Each message's data field is an XML
 * fragment that getData parses on its own to pull out a game name.
 */
package com.norvavel.pkgame.apis.cmds;

import android.util.DisplayMetrics;

import com.norvavel.pkgame.model.PushMsgTypes;
import com.norvavel.pkgame.model.PushMsgValue;
import com.norvavel.pkgame.ui.Global;
import com.norvavel.pkgame.utils.ConverUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GetMsgPushInfo extends BaseXmlReader {

	private String uid;
	public String reqTime;
	public String viewTime;
	private String reqMsgVsn;
	/**
	 * Stays "M" when Global.metric is null or the density is none of low, medium or high, for
	 * example on an extra-high-density screen.
	 */
	private String size = "M";

	public int pushMsgTypesSize;
	public List<PushMsgTypes> pushMsgTypesList;
	
	public GetMsgPushInfo(String uid, String reqMsgVsn) {
		this.reqMsgVsn = reqMsgVsn;
		this.uid = uid;
		if (Global.metric != null) {
			switch (Global.metric.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				size = "L";
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				size = "M";
				break;
			case DisplayMetrics.DENSITY_HIGH:
				size = "H";
				break;
			}
		}
	}

	@Override
	public String toString() {
		return "<xml><a>getmsgpushinfov05</a><cmd>getmsgpushinfov05</cmd><uid>"
				+ uid
				+ "</uid><msgvsn>"
				+ reqMsgVsn
				+ "</msgvsn><size>" + size + "</size></xml>";
	}

	@Override
	protected void analyzeRetValueTree() {
		if (retValue.containsKey("msgpush")) {
			addMsgType("msgpush");
		}
	}

	/**
	 * The ac and reqtime nodes must exist, because toString is called on their lookups. ac only
	 * decides whether the list is built; the number of categories added equals the number of keys
	 * starting with msgtype. HashMap iteration has no set order, so list order need not follow key
	 * order. When ac is 0 or less, pushMsgTypesList is not assigned.
	 */
	@SuppressWarnings("unchecked")
	private void addMsgType(String root) {
		HashMap<String, Object> msgTpList = (HashMap<String, Object>) retValue
				.get(root);

		pushMsgTypesSize = ConverUtil.toInt(msgTpList.get("ac").toString(), 0);
		reqTime = msgTpList.get("reqtime").toString();
		viewTime = ConverUtil.toStr(msgTpList.get("viewtime"), "60000");

		if (pushMsgTypesSize > 0) {
			pushMsgTypesList = new ArrayList<PushMsgTypes>();

			for (Map.Entry<String, Object> children : msgTpList.entrySet()) {

				if (children.getKey().startsWith("msgtype")) {
					HashMap<String, Object> mMsgTypes = (HashMap<String, Object>) children
							.getValue();

					PushMsgTypes pushMsgTypes = new PushMsgTypes();
					pushMsgTypes.pushMsgTypesSize = ConverUtil.toInt(mMsgTypes
							.get("ac").toString(), 0);
					pushMsgTypes.pushMsgTypesName = mMsgTypes.get("tname")
							.toString();
					int msgType = ConverUtil.toInt(
							mMsgTypes.get("type").toString(), 0);
					String pushMsgVsn = ConverUtil.toStr(
							mMsgTypes.get("msgvsn"), "");

					if (pushMsgTypes.pushMsgTypesSize > 0) {
						pushMsgTypes.pushMsgValueList = new ArrayList<PushMsgValue>();

						for (Map.Entry<String, Object> mChild : mMsgTypes
								.entrySet()) {
							// Takes the per-message nodes and skips msgvsn. For keys msg1, msgvsn
							// and tname, only msg1 becomes a PushMsgValue.
							if (mChild.getKey().startsWith("msg")
									&& !mChild.getKey().endsWith("vsn")) {
								HashMap<String, Object> msgValues = (HashMap<String, Object>) mChild
										.getValue();

								// Every message copies its category's type and version, and takes
								// the category name as its title, so messages in one category
								// share these three fields.
								PushMsgValue pushMsgValue = new PushMsgValue();
								pushMsgValue.msgType = msgType;//消息种类
								pushMsgValue.pushMsgVsn = pushMsgVsn;

								pushMsgValue.pushMsgID = ConverUtil.toInt(
										msgValues.get("id").toString(), 0);
								pushMsgValue.pushMsgInfo = ConverUtil.toStr(
										msgValues.get("msginfo"), "");
								pushMsgValue.pushMsgUrl = ConverUtil.toStr(
										msgValues.get("msgurl"), "");
								pushMsgValue.pushMsgisFp = ConverUtil.toStr(
										msgValues.get("isfp"), "");
								pushMsgValue.pushMsgpTime = ConverUtil.toStr(
										msgValues.get("ptime"), "");
								pushMsgValue.pushMsgeTime = ConverUtil.toStr(
										msgValues.get("etime"), "");
								pushMsgValue.pushMagPageId = ConverUtil.toStr(
										msgValues.get("pageid"), "p01");
								pushMsgValue.pushMsgeTitle = pushMsgTypes.pushMsgTypesName;
								// 把当前消息种类的名称赋给 pushMsgValue 的标题
								String pushData = ConverUtil.toStr(
										msgValues.get("data"), "");
								// 获取游戏名称
								pushMsgValue.pushMagPageData = getData(pushData);
								pushMsgTypes.pushMsgValueList.add(pushMsgValue);
							}
						}
					}

					pushMsgTypesList.add(pushMsgTypes);

				}
			}
		}
	}

	// 从 XML 片段中取出 gamename 节点的文本，没有则返回空串
	String getData(String xmlString) {
		String gameName = "";
		// The angle-bracket check skips parsing for plain text, which then yields "". Wrapping the
		// fragment in an xml element lets several top-level elements parse as one document. For
		// "<gamename>Chess</gamename><id>3</id>", the first gamename node gives Chess. Parser, SAX
		// or IO errors are printed, and "" is returned.
		if (xmlString.contains("<") && xmlString.contains(">")) {
			try {

				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db
						.parse(new DataInputStream(new ByteArrayInputStream(
								("<xml>" + xmlString + "</xml>").getBytes("utf-8"))));

				NodeList gamename = doc.getDocumentElement()
						.getElementsByTagName("gamename");
				if (gamename != null && gamename.getLength() > 0) {
					Node node = gamename.item(0);
					gameName = node.getTextContent();
				}

			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return gameName;
	}
}
