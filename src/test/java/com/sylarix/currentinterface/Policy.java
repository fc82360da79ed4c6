package com.sylarix.currentinterface;

import java.math.BigDecimal;

/** A user's parameter class for the business table POLICY. */
public class Policy {
	public String policyNo;
	public String holderName;
	public BigDecimal amount;
}
