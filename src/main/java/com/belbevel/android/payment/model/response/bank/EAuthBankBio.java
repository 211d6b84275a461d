/*
 * Serializable value object with the same four string fields as EAuthBank, declared as a separate
 * class rather than a subclass.
 */
package com.belbevel.android.payment.model.response.bank;

import java.io.Serializable;

public class EAuthBankBio implements Serializable{


	/**
	 * All fields default to "", so an unset field reads as an empty string; a setter given null
	 * stores null.
	 */
	private String optionFlag= "";
	private String performanceFlag="";
	private String bankName="";
	private String bankCode="";
	
	
	public String getBankCode() {
		return bankCode;
	}
	public String getBankName() {
		return bankName;
	}
	public String getOptionFlag() {
		return optionFlag;
	}
	public String getPerformanceFlag() {
		return performanceFlag;
	}
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setOptionFlag(String optionFlag) {
		this.optionFlag = optionFlag;
	}
	public void setPerformanceFlag(String performanceFlag) {
		this.performanceFlag = performanceFlag;
	}
	
	
	@Override
	public String toString() {
		// Output uses the "EAuthBankBio" label, which tells these entries apart from EAuthBank
		// ones in logs.
		return "EAuthBankBio [bankCode=" + bankCode + ", bankName=" + bankName + ", optionFlag=" + optionFlag
				+ ", performanceFlag=" + performanceFlag + "]";
	}



}
