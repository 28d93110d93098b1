/*
 * Stand-in for the in-app billing helper's Base64 decoder: hands on to Java's decoder.
 */
package com.android.vending.billing.util;

public class Base64 {
	public static byte[] decode(String s) throws Base64DecoderException {
		try {
			// Java's basic decoder throws on spaces or line breaks in s.
			return java.util.Base64.getDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
