package com.belbevel.android.payment.model.response.bank;

import java.io.Serializable;

/**
 * One bank of a CashCardBankList. The lists only hold and print these, so it has no fields.
 */
public class CashCardBank implements Serializable {

	private static final long serialVersionUID = 1L;
}
