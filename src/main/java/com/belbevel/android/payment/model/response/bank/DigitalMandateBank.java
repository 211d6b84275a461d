package com.belbevel.android.payment.model.response.bank;

import java.io.Serializable;

/**
 * One bank of a DigitalMandateBankList. The list only holds and prints these, so it has no fields.
 */
public class DigitalMandateBank implements Serializable {

	private static final long serialVersionUID = 1L;
}
