/*
 * Builds the standardprizeinfov05 request for the current user and, once the reply has been parsed
 * into retValue, reads the prize link, a count, the hot-item list and the standard prize node.
 * Nested reply elements arrive as HashMaps, which addBigPrize walks to build Prize objects.
 */
package com.norvavel.pkgame.apis.cmds;

import com.norvavel.pkgame.apis.Apis;
import com.norvavel.pkgame.utils.ConverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetStandardInfo extends BaseXmlReader{

	public List<Prize> standPrizes;
	public String prizeDate;
	public int index;
	/**
	 * Filled from the comma-separated hotitem value, e.g. "a,b" gives two entries; stays null when
	 * hotitem is absent or blank.
	 */
	public String[] items;
	public String url;
	public class Prize{
		public String id;
		public String name;
		public int num;
		@Override
		public String toString(){
			return "奖      品  : "+name+"\n数      量  : "+num; 
		}
	}
	@Override
	protected void analyzeRetValueTree() {
		if(retValue.containsKey("url"))
			url = retValue.get("url").toString();
		if(retValue.containsKey("pzc"))
			index = ConverUtil.toInt(retValue.get("pzc").toString(), 0);
		if(retValue.containsKey("hotitem"))
		{
			String hot = retValue.get("hotitem").toString();
			if(hot!=null&&hot.trim().length()>0)
			{
				String[] hotitems = hot.split(",");
				items = new String[hotitems.length];
				
				for(int i=0;i<hotitems.length;i++)
				{
					items[i] = hotitems[i];
				}
			}
		}
		// Runs on every reply, so the reply must hold a standpz node, and that node must have an
		// aic child.
		addBigPrize("standpz");
	}
	
	private void addBigPrize(String root){
		HashMap<String,Object> biglist = (HashMap<String,Object>) retValue.get(root);
		if(biglist.containsKey("pztime"))  //奖品发放
			prizeDate = biglist.get("pztime").toString();
		int count = ConverUtil.toInt(biglist.get("aic").toString(),0);
		// aic only decides whether a list is built: at zero or less, or when unparsable and so 0,
		// standPrizes stays null. Otherwise every key starting with li becomes a Prize, whatever
		// aic says, in HashMap iteration order.
		if(count>0){
			standPrizes = new ArrayList<Prize>();
			for(Map.Entry<String,Object> children : biglist.entrySet()){   //奖品列表
				if(children.getKey().startsWith("li")){
					HashMap<String,String> abigprize = (HashMap<String,String>)children.getValue();
					Prize p = new Prize();
					p.id = abigprize.get("pzid").toString();
					p.name = abigprize.get("pzname");
					p.num = ConverUtil.toInt(abigprize.get("pznum"), 0);
					standPrizes.add(p);
				}	
			}
		}else{
			return ;  //不显示
		}
		
	}
	
	private String uid;
	
	public GetStandardInfo(){

		uid = Apis.getInstance().getUserService().getUid();
	}
	
	@Override
	public String toString(){
		return  "<xml><cmd>standardprizeinfov05</cmd><uid>" +uid+"</uid></xml>";
	}
	
}
