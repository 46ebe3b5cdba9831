/*
 * Requests the current prize issue for a card type and collects it into thisIssue, along with the
 * medal-to-card rate when the reply has rat. analyzeRetValueTree replaces thisIssue on each call.
 * addBigPrize then reads pli and addStandardPrize reads stadapz into the issue's two Gift lists.
 * The class implements Serializable, so the command and its parsed fields take part in Java
 * serialization.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.model.Gift;
import com.norvavel.pkgame.model.Issue;
import com.norvavel.pkgame.utils.ConverUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetPrizeInfo extends BaseXmlReader implements Serializable{

	private static final long serialVersionUID = -7011810145272118066L;

	private String uid;

	private String cardtype;
	public String rate_medal2card;

	public Issue thisIssue;

	public GetPrizeInfo(String cardtype){
		this.cardtype = cardtype;
		uid = Apis.getInstance().getUserService().getUid();
	}

	@Override
	public String toString() {
		return "<xml><a>getprizeinfov05</a><cmd>getprizeinfov05</cmd><uid>"+uid+"</uid><cardtype>"+cardtype+"</cardtype></xml>";
	}

	@Override
	protected void analyzeRetValueTree() {
		// A fresh Issue on each call means a prize list missing from this reply is null rather
		// than left over from an earlier parse.
		thisIssue = new Issue();
		if(retValue.containsKey("rat")){
			rate_medal2card = ConverUtil.toStr(retValue.get("rat"), "");
		}
		
		if (retValue.containsKey("pli")) {
			addBigPrize("pli");
		}
		if (retValue.containsKey("stadapz")) {
			addStandardPrize("stadapz");
		}

	}

	@SuppressWarnings("unchecked")
	private void addBigPrize(String root) {
		HashMap<String, Object> biglist = (HashMap<String, Object>) retValue
				.get(root);
		int count = ConverUtil.toInt(biglist.get("aic").toString(), 0);
		if (count > 0) {
			thisIssue.bigPrizes = new ArrayList<Gift>();

			for (Map.Entry<String, Object> children : biglist.entrySet()) {
				if (children.getKey().startsWith("lu")) {
					HashMap<String, String> abigprize = (HashMap<String, String>) children
							.getValue();
					Gift g = new Gift();
					g.id = ConverUtil.toInt(abigprize.get("pzid"), 0);
					g.name = ConverUtil.toStr(abigprize.get("pzname"), "");
					g.pzDesc = ConverUtil.toStr(abigprize.get("pzdesc"), "");
					g.amount = ConverUtil.toInt(abigprize.get("pznum"), 0);
					// Index and date are read from every prize entry, so they end up with the
					// values of the last entry iterated, in HashMap order. Standard prizes are
					// parsed after big ones and overwrite these values again.
					thisIssue.index = ConverUtil.toInt(abigprize.get("pzc"), 0);
					g.type = ConverUtil.toInt(abigprize.get("pztype"), 0);
					thisIssue.date = ConverUtil.toStr(abigprize.get("pztime"), "");
					g.lottery_medal = ConverUtil.toInt(abigprize.get("pzcopncst"), 0);//抽奖需要勋章
					g.exchange_medal = ConverUtil.toInt(abigprize.get("pzrechagcst"), 0);//兑换需要勋章
					thisIssue.bigPrizes.add(g);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void addStandardPrize(String root) {
		HashMap<String, Object> stanlist = (HashMap<String, Object>) retValue
				.get(root);
		int count = ConverUtil.toInt(stanlist.get("aic").toString(), 0);
		if (count > 0) {
			thisIssue.standardPrizes = new ArrayList<Gift>();
			for (Map.Entry<String, Object> children : stanlist.entrySet()) {
				if (children.getKey().startsWith("lu")) {
					HashMap<String, String> aStanPrize = (HashMap<String, String>) children
							.getValue();
					Gift g = new Gift();
					g.id = ConverUtil.toInt(aStanPrize.get("pzid"), 0);
					g.name = ConverUtil.toStr(aStanPrize.get("pzname"), "");
					g.pzDesc = ConverUtil.toStr(aStanPrize.get("pzdesc"), "");
					g.amount = ConverUtil.toInt(aStanPrize.get("pznum"), 0);
					thisIssue.index = ConverUtil.toInt(aStanPrize.get("pzc"), 0);
					g.type = ConverUtil.toInt(aStanPrize.get("pztype"), 0);
					thisIssue.date = ConverUtil.toStr(aStanPrize.get("pztime"), "");
					// Standard prizes record only a draw cost in lottery_cost; their medal fields
					// are not set.
					g.lottery_cost = ConverUtil.toInt(aStanPrize.get("pzcst"), 0);//抽奖消耗
					thisIssue.standardPrizes.add(g);
				}
			}
		}
	}

}
