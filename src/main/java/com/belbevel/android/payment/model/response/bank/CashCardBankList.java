/*
 * Serializable holder for a bank list split into a top group and an other group, each with its own
 * count. Values are set through the setters and read back through the getters.
 */
package com.belbevel.android.payment.model.response.bank;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CashCardBankList implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Counts are stored on their own and never checked against or derived from the list sizes, so
	 * they can differ from topBanks.size() and otherBanks.size().
	 */
	private int otherBanksCount;
	private int topBanksCount;
	/**
	 * Both lists start empty rather than null, so getters return a usable list until a setter
	 * replaces it.
	 */
	private List<CashCardBank> topBanks = new ArrayList<CashCardBank>();
	private List<CashCardBank> otherBanks = new ArrayList<CashCardBank>( );

	public List<CashCardBank> getOtherBanks() {
		return otherBanks;
	}

	public int getOtherBanksCount() {
		return otherBanksCount;
	}

	public List<CashCardBank> getTopBanks() {
		return topBanks;
	}

	public int getTopBanksCount() {
		return topBanksCount;
	}

	/**
	 * Setters keep the passed reference and getters return the live list, so callers share it with
	 * this object.
	 */
	public void setOtherBanks(List<CashCardBank> otherBanks) {
		this.otherBanks = otherBanks;
	}

	public void setOtherBanksCount(int otherBanksCount) {
		this.otherBanksCount = otherBanksCount;
	}

	public void setTopBanks(List<CashCardBank> topBanks) {
		this.topBanks = topBanks;
	}

	public void setTopBanksCount(int topBanksCount) {
		this.topBanksCount = topBanksCount;
	}

	@Override
	public String toString() {
		return "CashCards [topBanksCount=" + topBanksCount + ", topBanks=" + topBanks + ", otherBanksCount="
				+ otherBanksCount + ", otherBanks=" + otherBanks + "]";
	}


}
