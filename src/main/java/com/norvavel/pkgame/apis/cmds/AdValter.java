/*
 * Reports one ad event for the current user and reads back the gold the server returns. The
 * request is signed with an MD5 digest built over the uid, the ad's fields and a fixed key.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.model.AD;
import com.norvavel.pkgame.utils.ConverUtil;
import com.norvavel.pkgame.utils.StringUtils;

public class AdValter extends BaseXmlReader {
	

	static final String AD_MD5_KEY = "AD_MD5_KEY_PLACEHOLDER";
	String uid = null;
	public int gold ;
	AD ad = null;
	public AdValter(AD ad){
		uid = Apis.getInstance().getUserService().getUid();
		this.ad = ad;
		// The digest is written into the caller's AD object, in the order uid, advid, advfrom,
		// advpvd, state, advtype, key. The request sends those fields in a different order, so the
		// digest order must stay as written.
		ad.md5 = StringUtils.MD5Encrypt(uid + ad.advid + ad.advfrom + ad.advpvd + ad.state +ad.advtype + AD_MD5_KEY );
	}

	@Override
	protected void analyzeRetValueTree() {
		// gold stays 0 when the response has no gold tag.
		if (this.retValue.containsKey("gold"))
			this.gold = ConverUtil.toInt(this.retValue.get("gold"), 0);		
	}

	/**
	 * <xml><a>advalter</a><cmd>advalter</cmd><uid>用户帐号</uid><advid>广告ID</advid><advtype>广告类型</advtype>
	 * <advpvd>组织者</advpvd><advfrom>广告来源</advfrom><state>广告状态</state><md5>MD5值</md5></xml>
	 */
	@Override
	public String toString() {
		return "<xml><a>advalter</a><cmd>advalter</cmd><uid>" + this.uid
				+ "</uid><advid>"+this.ad.advid 
				+ "</advid><advtype>" + this.ad.advtype 
				+ "</advtype><advpvd>" + this.ad.advpvd 
				+ "</advpvd><advfrom>" + this.ad.advfrom 
				+ "</advfrom><state>" + this.ad.state
				+ "</state><md5>" + this.ad.md5
				+ "</md5></xml>";		
	}
}
