/*
 * Holds per-game settings: identifiers, several SMS port-and-content pairs, three carrier-specific
 * groups of port, command and name, a free-play count and three price strings. Most values are
 * private instance fields with plain getters and setters. The pk_* values are static, though, so
 * their setters change them for every Game at once, and the getters read that shared state.
 * freeCount is copied from Apis.mFreeCount when an instance is created, and each price starts as
 * "2".
 */
package com.norvavel.pkgame.model;

import com.norvavel.pkgame.apis.Apis;

public class Game {


	/**
	 * Default port and content pair for the upstream SMS, kept apart from the activation pair
	 * below; each has its own setter.
	 */
	private String upSmsPort;
	private String upSmsContent;
	private String activateUpSmsPort;
	private String activateUpSmsContent;
	//获取金豆
	private String getbeanPort;
	private String getbeanContent;
	/**
	 * UnPort/UnContent, mdoPort/mdoContent and telePort/teleContent are three more
	 * port-and-content pairs, each with its own accessors further down.
	 */
	private String UnPort;
	private String UnContent;
	private String mdoPort;
	private String mdoContent;
	private String telePort;
	private String teleContent;
	/**
	 * Static, so these nine values are shared by all Game instances and live as long as the class.
	 * Nothing in this class resets them.
	 */
	public static String pk_cm_port;
	public static String pk_cm_cmd;
	public static String pk_cm_name;
	public static String pk_cu_port;
	public static String pk_cu_cmd;
	public static String pk_cu_name;
	public static String pk_ct_port;
	public static String pk_ct_cmd;
	public static String pk_ct_name;
	

    /**
     * getbeanPort and getbeanContent form their own port-and-content pair, separate from the
     * upstream and activation pairs.
     */
    public String getGetbeanPort() {
		return getbeanPort;
	}
	public void setGetbeanPort(String getbeanPort) {
		this.getbeanPort = getbeanPort;
	}

	public String getGetbeanContent() {
		return getbeanContent;
	}
	public void setGetbeanContent(String getbeanContent) {
		this.getbeanContent = getbeanContent;
	}
	
    /**
     * An instance setter that writes a static field, so calling it on any Game changes what every
     * Game returns from getPkCMPort.
     */
    public void setPkCMPort(String value)
    {
    	pk_cm_port = value;
    }
    
    public String getPkCMPort(){
		return pk_cm_port;
	}
    
    public void setPkCMCmd(String value)
    {
    	pk_cm_cmd = value;
    }
    
    public String getPkCMCmd(){
		return pk_cm_cmd;
	}
    
    public void setPkCMName(String value)
    {
    	pk_cm_name = value;
    }
    
    public String getPkCMName(){
		return pk_cm_name;
	}
    
    public void setPkCUPort(String value)
    {
    	pk_cu_port = value;
    }
    
    public String getPkCUPort(){
		return pk_cu_port;
	}
    
    public void setPkCUCmd(String value)
    {
    	pk_cu_cmd = value;
    }
    
    public String getPkCUCmd(){
		return pk_cu_cmd;
	}
    
    public void setPkCUName(String value)
    {
    	pk_cu_name = value;
    }
    
    public String getPkCUName(){
		return pk_cu_name;
	}
    
    public void setPkCTPort(String value)
    {
    	pk_ct_port = value;
    }
    
    public String getPkCTPort(){
		return pk_ct_port;
	}
    
    public void setPkCTCmd(String value)
    {
    	pk_ct_cmd = value;
    }
    
    public String getPkCTCmd(){
		return pk_ct_cmd;
	}
    
    public void setPkCTName(String value)
    {
    	pk_ct_name = value;
    }
    
    public String getPkCTName(){
		return pk_ct_name;
	}
    
	/**
	 * The parameter is named upSmsPort, but the method sets UnPort; the upSmsPort field is left
	 * unchanged.
	 */
	public void setUnPort(String upSmsPort) {
		UnPort = upSmsPort;
	}
	
	public void setUnContent(String upSmsContent) {
		UnContent = upSmsContent;
	}
	
	public String getUnPort() {
		return UnPort;
	}
	
	public String getUnContent() {
		return UnContent;
	}
	
	public void setmdoPort(String upSmsPort)
	{
		mdoPort = upSmsPort;
	}
	
	public void setmdoContent(String upSmsContent)
	{
		mdoContent = upSmsContent;
	}
	
	public String getmdoPort()
	{
		return mdoPort;
	}
	
	public String getmdoContent()
	{
		return mdoContent;
	}
	
	public void settelePort(String upSmsPort)
	{
		telePort = upSmsPort;
	}
	
	public void setteleContent(String upSmsContent)
	{
		teleContent = upSmsContent;
	}
	
	public String gettelePort()
	{
		return telePort;
	}
	
	public String getteleContent()
	{
		return teleContent;
	}
	/**
	 * The identity setters below store their values as given. The matching fields are declared
	 * further down and start null until set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public void setV(String v) {
		this.v = v;
	}

	public void setUpSmsPort(String upSmsPort) {
		this.upSmsPort = upSmsPort;
	}

	public void setUpSmsContent(String upSmsContent) {
		this.upSmsContent = upSmsContent;
	}

	public String getUpSmsPort() {
		return upSmsPort;
	}

	public String getUpSmsContent() {
		return upSmsContent;
	}
	

	
	/**
	 * Protected, so a subclass can assign name directly as well as through setName.
	 */
	protected	String name;	//游戏名称

	/**
	 * Stays 0 until setGameType is called.
	 */
	private int gameType;

	private String gameid;

	private String cpid;

	private String gid;

	private String qid;

	private String v;
	
	
	public String getActivateUpSmsPort() {
		return activateUpSmsPort;
	}

	public void setActivateUpSmsPort(String activateUpSmsPort) {
		this.activateUpSmsPort = activateUpSmsPort;
	}

	public String getActivateUpSmsContent() {
		return activateUpSmsContent;
	}

	public void setActivateUpSmsContent(String activateUpSmsContent) {
		this.activateUpSmsContent = activateUpSmsContent;
	}
	
	public int getGameType() {
		return gameType;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public  String getName() {
		return name;
	}

	public String getGameid() {
		return gameid;
	}

	public String getCpid() {
		return cpid;
	}

	public String getGid() {
		return gid;
	}

	public String getQid() {
		return qid;
	}

	public String getV() {
		return v;
	}
	
	/**
	 * Copied once, when the Game is constructed. Later changes to Apis.mFreeCount don't reach
	 * existing instances, and setFreeCount overrides the value per instance.
	 */
	private int freeCount = Apis.mFreeCount;
	
	/**
	 * Prices are kept as strings, one per carrier channel, each starting at "2"; the setters store
	 * any string with no numeric check.
	 */
	private String UNPayPrice = "2";
	
	private String MMPayPrice = "2";
	
	/**
	 * The field is spelled CTPayprice, while its accessors are getCTPayPrice and setCTPayPrice.
	 */
	private String CTPayprice = "2";
	
	public int getFreeCount() {
		return freeCount;
	}
	
	public void setFreeCount(int freecount) {
		freeCount = freecount;
	}
	
	public String getUNPayPrice() {
		return UNPayPrice;
	}
	
	public void setUNPayPrice(String price) {
		UNPayPrice = price;
	}
	
	public String getMMPayPrice() {
		return MMPayPrice;
	}
	
	public void setMMPayPrice(String price) {
		MMPayPrice = price;
	}
	
	public String getCTPayPrice() {
		return CTPayprice;
	}
	
	public void setCTPayPrice(String price) {
		CTPayprice = price;
	}
}
