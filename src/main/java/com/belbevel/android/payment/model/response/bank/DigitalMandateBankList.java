/*
 * Serializable holder for digital mandate banks split into a top group and an other group, each
 * with a count field. It matches the cash card classes except for its element type and toString
 * label.
 */
package com.belbevel.android.payment.model.response.bank;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DigitalMandateBankList implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Counts are independent of the lists; nothing here keeps topBanksCount equal to
	 * topBanks.size().
	 */
	private int otherBanksCount;
	private int topBanksCount;
	/**
	 * Lists start empty rather than null, so callers can iterate without a null check until a
	 * setter replaces them.
	 */
	private List<DigitalMandateBank> topBanks = new ArrayList<DigitalMandateBank>();
	private List<DigitalMandateBank> otherBanks = new ArrayList<DigitalMandateBank>( );

	public List<DigitalMandateBank> getOtherBanks() {
		return otherBanks;
	}

	public int getOtherBanksCount() {
		return otherBanksCount;
	}

	public List<DigitalMandateBank> getTopBanks() {
		return topBanks;
	}

	public int getTopBanksCount() {
		return topBanksCount;
	}

	/**
	 * The given list is stored by reference, not copied; later changes to it show through
	 * getOtherBanks.
	 */
	public void setOtherBanks(List<DigitalMandateBank> otherBanks) {
		this.otherBanks = otherBanks;
	}

	public void setOtherBanksCount(int otherBanksCount) {
		this.otherBanksCount = otherBanksCount;
	}

	public void setTopBanks(List<DigitalMandateBank> topBanks) {
		this.topBanks = topBanks;
	}

	public void setTopBanksCount(int topBanksCount) {
		this.topBanksCount = topBanksCount;
	}

	@Override
	public String toString() {
		return "DigitalMandate [topBanksCount=" + topBanksCount + ", topBanks=" + topBanks + ", otherBanksCount="
				+ otherBanksCount + ", otherBanks=" + otherBanks + "]";
	}


}
