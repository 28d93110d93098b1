/*
 * Stand-in for the in-app billing helper's exception for input that is not Base64.
 */
package com.android.vending.billing.util;

public class Base64DecoderException extends Exception {
	public Base64DecoderException(String s) {
		super(s);
	}
}
