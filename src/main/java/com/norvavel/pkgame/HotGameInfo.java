package com.norvavel.pkgame;

/**
 * Plain holder for one game entry. fileStatus holds one of the codes below and starts at
 * UNDOWNLOAD.
 */
public class HotGameInfo {
	/**
	 * Status codes for fileStatus, from 0 (UNDOWNLOAD) to 5 (CURRENTGAME).
	 */
	public static int UNDOWNLOAD = 0;
	public static int DOWNLOADED = 1;
	public static int INSTALLED = 2;
	public static int UNINSTALLED = 3;
	public static int DOWNLOADING = 4;
	public static int CURRENTGAME = 5;
	
	private String gameId;
	private String guniqCode;
	private String gName;
	private String pkgName;
	/**
	 * pkgsize, gold and modifytime are kept as strings, exactly as set, with no parsing.
	 */
	private String pkgsize;
	
	private String gType;
	private String gInfo;
	private String gold;
	private String downUrl;
	private String gPic;
	/**
	 * isLoaded starts false and changes only through setLoaded.
	 */
	private boolean isLoaded=false;
	private String modifytime;
	private String mid;
	private String fileName;
	private String filePath;
	private int fileStatus=UNDOWNLOAD;
	public String getPkgsize() {
		return pkgsize;
	}
	public void setPkgsize(String pkgsize) {
		this.pkgsize = pkgsize;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getGold() {
		return gold;
	}
	public void setGold(String gold) {
		this.gold = gold;
	}
	public String getgPic() {
		return gPic;
	}
	public void setgPic(String gPic) {
		this.gPic = gPic;
	}

	public String getModifytime() {
		return modifytime;
	}
	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}
	public boolean isLoaded() {
		return isLoaded;
	}
	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public int getFileStatus() {
		return fileStatus;
	}
	public void setFileStatus(int fileStatus) {
		this.fileStatus = fileStatus;
	}
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public String getGuniqCode() {
		return guniqCode;
	}
	public void setGuniqCode(String guniqCode) {
		this.guniqCode = guniqCode;
	}
	public String getgName() {
		return gName;
	}
	public void setgName(String gName) {
		this.gName = gName;
	}
	public String getPkgName() {
		return pkgName;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	public String getgType() {
		return gType;
	}
	public void setgType(String gType) {
		this.gType = gType;
	}
	public String getgInfo() {
		return gInfo;
	}
	public void setgInfo(String gInfo) {
		this.gInfo = gInfo;
	}
	public String getDownUrl() {
		return downUrl;
	}
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
	
}
