/*
 * Requests one page of past lottery issues for the current user and builds a list of Issue objects
 * from the reply. analyzeRetValueTree hands the pli node to addIssues, which turns each lu entry
 * into an Issue. addIssues fills an issue's big and standard prize lists through addGift and its
 * own tickets through addMyTicket, and addGift in turn calls addWinnerInfo for winner details. At
 * each level a count node only gates the loop, while the items themselves come from keys with a
 * fixed prefix.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.model.Gift;
import com.norvavel.pkgame.model.Issue;
import com.norvavel.pkgame.model.Ticket;
import com.norvavel.pkgame.utils.ConverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPrizeHistory extends BaseXmlReader{

    private String uid;
    /**
     * Page number, sent as the pn node.
     */
    private int page;

    public List<Issue> issues;

    public GetPrizeHistory(int page) {
        this.page = page;
        uid = Apis.getInstance().getUserService().getUid();
    }

    @Override
    public String toString() {
        return "<xml><cmd>gethistoryprizeinfov05</cmd><uid>"+uid+"</uid><pn>"+page+"</pn></xml>";
    }

    @Override
    protected void analyzeRetValueTree() {
        if (retValue.containsKey("pli")) {
            addIssues("pli");
        }
    }

    @SuppressWarnings("unchecked")
    private void addWinnerInfo(Gift g,HashMap<String, Object> rootmap, String root) {
        if(g!=null){
            HashMap<String, Object> stanlist = (HashMap<String, Object>) rootmap.get(root);
            int count = ConverUtil.toInt(stanlist.get("ac").toString(), 0);
            if (count > 0) {
                for (Map.Entry<String, Object> children : stanlist.entrySet()) {
                    if (children.getKey().startsWith("pu")) {
                        HashMap<String, String> aWinner = (HashMap<String, String>) children.getValue();
                        String phone = aWinner.get("pzusrmob");
                        int ticket = ConverUtil.toInt(aWinner.get("pzusrcopid"), 0);
                        int winNums = ConverUtil.toInt(aWinner.get("pzusrcopid"), 0);
                        g.addWinner(phone,ticket,winNums);
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private List<Gift> addGift(HashMap<String, Object> maproot, String root) {
    	List<Gift> ret = new ArrayList<Gift>();
        HashMap<String, Object> giftlist = (HashMap<String, Object>) maproot.get(root);
        int count = ConverUtil.toInt(giftlist.get("ac").toString(), 0);
        if (count > 0) {
            for (Map.Entry<String, Object> children : giftlist.entrySet()) {
                if (children.getKey().startsWith("li")) {
                    HashMap<String, Object> aGift = (HashMap<String, Object>)children.getValue();
                    Gift g = new Gift();
                    g.name = aGift.get("pzname").toString();
                    g.amount = ConverUtil.toInt(aGift.get("pznum"), 0);
                    g.type = ConverUtil.toInt(aGift.get("pztype"), 0);
                    String winids = aGift.get("pzcopid").toString();
                    // A comma list of coupon ids becomes winids, so "12,15" gives two entries, 12
                    // and 15, and a blank string leaves winids unassigned. split keeps inner empty
                    // parts, so "12,,15" yields three entries with an empty one in the middle.
                    if(winids!=null && winids.trim().length()>0){
                        g.winids = new ArrayList<String>();
                        String[] ids = winids.split(",");
                        for(int i=0;i<ids.length;i++){
                        	g.winids.add(ids[i]);
                        }
                    }
                    // Winner details are added only when the gift has a pzu node.
                    if(aGift.containsKey("pzu")){
                        addWinnerInfo(g, aGift, "pzu");
                    }
                    ret.add(g);
                }
            }
            
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    private List<Ticket> addMyTicket(HashMap<String, Object> rootmap, String root) {
    	List<Ticket> ret = new ArrayList<Ticket>();
    	HashMap<String, Object> biglist = (HashMap<String, Object>) rootmap.get(root);
        int count = ConverUtil.toInt(biglist.get("ac").toString(), 0);
        if (count > 0) {
            for (Map.Entry<String, Object> children : biglist.entrySet()) {
                if (children.getKey().startsWith("ll")) {
                    HashMap<String, String> abigprize = (HashMap<String, String>)children.getValue();
                    Ticket t = new Ticket();
                    t.id = ConverUtil.toStr(abigprize.get("copid"),"");
                    t.ticket = ConverUtil.toStr(abigprize.get("coponid"),"");
					t.type = ConverUtil.toInt(abigprize.get("pztype"), 0);
                    t.status  =ConverUtil.toInt(abigprize.get("ispz"), 0);
                    t.winnum = ConverUtil.toInt(abigprize.get("winnum"), 0);
                    t.prize = ConverUtil.toStr(abigprize.get("pzname"), "");
                    ret.add(t);
                }
            }
            
        }
        return ret;
    }
    
    @SuppressWarnings("unchecked")
    private void addIssues(String root) {
        HashMap<String, Object> issuelist = (HashMap<String, Object>) retValue.get(root);
        int count = ConverUtil.toInt(issuelist.get("ac").toString(), 0);
        if (count > 0) {
            issues = new ArrayList<Issue>();
            for (Map.Entry<String, Object> children : issuelist.entrySet()) {
                if (children.getKey().startsWith("lu")) {
                    HashMap<String, Object> aIssue = (HashMap<String, Object>)children.getValue();
                    Issue i = new Issue();
                    issues.add(i);
                    i.index = ConverUtil.toInt(aIssue.get("pzc"), 0);
                    // pztime and lddesc must be present, since toString is called on their lookups
                    // before ConverUtil sees them.
                    i.date = ConverUtil.toStr(aIssue.get("pztime").toString(), "");
                    i.pzDesc = ConverUtil.toStr(aIssue.get("lddesc").toString(), "");
                    // isOpen is true only when isopn converts to exactly 1.
                    i.isOpen = ConverUtil.toInt(aIssue.get("isopn"),0)==1;

                    // Each prize list stays null when its node is missing, so readers must handle
                    // null as well as an empty list.
                    if(aIssue.containsKey("bpzinfo")){
                    	i.bigPrizes = new ArrayList<Gift>();
                    	i.bigPrizes.addAll(addGift(aIssue, "bpzinfo"));
                    }
                    if(aIssue.containsKey("stadapz")){
                    	i.standardPrizes = new ArrayList<Gift>();
                    	i.standardPrizes.addAll(addGift(aIssue, "stadapz"));
                    }
                    if(aIssue.containsKey("ucop")){
                        i.myPrizes = new ArrayList<Ticket>();
                        i.myPrizes.addAll(addMyTicket(aIssue, "ucop"));
                    }
                }
            }
        }
    }
}
