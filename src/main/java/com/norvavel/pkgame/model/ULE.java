/*
 * Result record holding a success flag and error message, card number, secret and money, a medal
 * count, a mobile number and two rate integers. Every field is private and has a getter and a
 * setter that store values without checks.
 */
package com.norvavel.pkgame.model;

public class ULE {

	private boolean isSuccess;
	private String errorMsg;
	private String cardNum;
	private String cardSecret;
	/**
	 * A double, so the card amount is stored in binary floating point and may not hold exact
	 * cents.
	 */
	private double cardMoney;
	private int medal;
	private String mobile;
	/**
	 * rate_medal and rate_ule are kept as two separate ints; this class computes no ratio from
	 * them.
	 */
	private int rate_medal;
	private int rate_ule;


	/**
	 * The getter is isSuccess and the setter is setSuccess, the usual bean pairing for a boolean
	 * property.
	 */
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getCardSecret() {
		return cardSecret;
	}

	public void setCardSecret(String cardSecret) {
		this.cardSecret = cardSecret;
	}

	public double getCardMoney() {
		return cardMoney;
	}

	public void setCardMoney(double cardMoney) {
		this.cardMoney = cardMoney;
	}

	public int getMedal() {
		return medal;
	}

	public void setMedal(int medal) {
		this.medal = medal;
	}
	
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getRate_medal() {
		return rate_medal;
	}

	public void setRate_medal(int rate_medal) {
		this.rate_medal = rate_medal;
	}

	public int getRate_ule() {
		return rate_ule;
	}

	public void setRate_ule(int rate_ule) {
		this.rate_ule = rate_ule;
	}

}
