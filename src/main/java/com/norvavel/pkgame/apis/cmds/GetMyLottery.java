/*
 * Fetches the current user's lottery coupons and stores them on the shared Apis.MYSELF object
 * rather than on this command. The uid comes from the user service at construction, and toString
 * puts it into the command XML. analyzeRetValueTree fills myBigList from the pli node and
 * myStandardList from the stadapz node.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.model.Ticket;
import com.norvavel.pkgame.utils.ConverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetMyLottery extends BaseXmlReader{

    private String uid;

    public GetMyLottery(){
        uid = Apis.getInstance().getUserService().getUid();
    }

    @Override
    public String toString() {
        return "<xml><cmd>getmycouponinfov05</cmd><uid>"+uid+"</uid></xml>";
    }

    @Override
    protected void analyzeRetValueTree() {
        if (retValue.containsKey("pli")) {
            addBigPrize("pli");
        }
        if (retValue.containsKey("stadapz")) {
            addStandardPrize("stadapz");
        }
    }

    @SuppressWarnings("unchecked")
    private void addBigPrize(String root) {
        HashMap<String, Object> biglist = (HashMap<String, Object>) retValue.get(root);
        int count = ConverUtil.toInt(biglist.get("aic").toString(), 0);
        // The list is replaced with an empty one before the count check, so a reply with aic of 0
        // clears the previous coupons, while a missing pli key leaves them untouched. aic only
        // gates the loop; every key starting with lu adds one Ticket.
        Apis.MYSELF.myBigList = new ArrayList<Ticket>();
        if (count > 0) {

            for (Map.Entry<String, Object> children : biglist.entrySet()) {
                if (children.getKey().startsWith("lu")) {
                    HashMap<String, String> abigprize = (HashMap<String, String>)children.getValue();
                    Ticket t = new Ticket();
                    t.id = abigprize.get("coponid");
					t.type = ConverUtil.toInt(abigprize.get("pztype"), 0);
                    t.status  =ConverUtil.toInt(abigprize.get("ispz"), 0);
                    Apis.MYSELF.myBigList.add(t);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void addStandardPrize(String root) {
        HashMap<String, Object> stanlist = (HashMap<String, Object>) retValue.get(root);
        int count = ConverUtil.toInt(stanlist.get("aic").toString(), 0);
        // Follows the same rules as the big-prize list. It is cleared when stadapz arrives with
        // aic of 0 or less and is unchanged when stadapz is absent. aic must be present because
        // toString is called on its lookup.
        Apis.MYSELF.myStandardList = new ArrayList<Ticket>();
        if (count > 0) {
            for (Map.Entry<String, Object> children : stanlist.entrySet()) {
                if (children.getKey().startsWith("lu")) {
                    HashMap<String, String> aStanPrize = (HashMap<String, String>) children.getValue();
                    Ticket t = new Ticket();
                    t.id = aStanPrize.get("coponid");
					t.type = ConverUtil.toInt(aStanPrize.get("pztype"), 0);
                    t.status  =ConverUtil.toInt(aStanPrize.get("ispz"), 0);
                    Apis.MYSELF.myStandardList.add(t);
                }
            }
        }
    }
}
