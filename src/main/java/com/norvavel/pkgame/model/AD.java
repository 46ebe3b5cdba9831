/*
 * Holds one ad record as public string fields that start empty, plus a display flag, with a getter
 * and setter for each. Because the fields are public, callers can read or change them directly as
 * well as through the accessors.
 */
package com.norvavel.pkgame.model;

public class AD {

	public String advid = "";// 广告ID
	public String advtype = "";// 广告类型
	public String advpvd = "";// 广告供应商ID
	public String advfrom = "";// 广告来源
	public String state = "";// 广告状态
	public String md5 = "";
	/**
	 * Starts false. Its accessors are named isShow and setShow rather than getIsShow and
	 * setIsShow.
	 */
	public boolean isShow = false;

	public String getAdvid() {
		return advid;
	}

	public void setAdvid(String advid) {
		this.advid = advid;
	}

	public String getAdvtype() {
		return advtype;
	}

	public void setAdvtype(String advtype) {
		this.advtype = advtype;
	}

	public String getAdvpvd() {
		return advpvd;
	}

	public void setAdvpvd(String advpvd) {
		this.advpvd = advpvd;
	}

	public String getAdvfrom() {
		return advfrom;
	}

	public void setAdvfrom(String advfrom) {
		this.advfrom = advfrom;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

}
