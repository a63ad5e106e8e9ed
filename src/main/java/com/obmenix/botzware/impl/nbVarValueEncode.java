/*
 * Contract for values convertible to and from raw bytes in either byte order.
 */
package com.obmenix.botzware.impl;

public interface nbVarValueEncode {
	public boolean isTrivialEncode();
	public byte[] getEncodedValue(boolean networkOrder);
	public void setUsingEncodedValue(byte[] encodedValue, boolean networkOrder) throws nbVarDecodingException;
}
