package com.sylarix.currentinterface;

/** A user's parameter class for the business table CLAIM. */
public class Claim {
	public String claimNo;
	public String policyNo;
}
