/*
 * Shared base for string-valued variables, whose concrete subclasses supply the value type. The
 * value is encoded as UTF-8 bytes followed by a zero byte, and decoding reads up to the first zero
 * byte. escapeText prepares text for XML output, and equals requires both objects to be of the
 * same concrete class.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.io.UnsupportedEncodingException;

public abstract class nbVarGenericStringImpl extends nbVarValueImpl implements nbVarValue,nbVarValueEncode  {
	public nbVarGenericStringImpl() {
	}

	public abstract nbVarValueType getVarType();

	public boolean isTrivialEncode() {
		return false;
	}

	private String sval;
	public String getValue() {
		return sval;
	}
	public void setValue(String sval) {
		this.sval = sval;		
		setNotNull();
	}

	public byte[] getEncodedValue(boolean big_endian) {
		try {
		byte[] ba = sval.getBytes("UTF-8");
		// The extra element is left at 0, so "ab" encodes to 0x61 0x62 0x00.
		byte[] new_ba = new byte[ba.length+1]; //terminating null byte
		System.arraycopy(ba,0,new_ba,0,ba.length);
		return new_ba;
		} catch(UnsupportedEncodingException e) {
			throw new AssertionError("This should never happen");
		}
		
	}
	public void setUsingEncodedValue(byte[] buffer, boolean big_endian) throws nbVarDecodingException {
		try {
			int length;
			// Stops at the first zero byte; a buffer without one runs past its end, and the
			// resulting exception is wrapped below.
			for(length = 0;buffer[length] != 0;length++);
			try {
				sval = new String(buffer,0,length,"UTF-8");
			} catch(UnsupportedEncodingException e) {
				throw new AssertionError("This should never happen");
			}
		} catch (Exception e) {
			throw new nbVarDecodingException(e);
		}
	}
	
	public String toString() {
		if(isVarNull())
			return "null";
		return sval;
	}


	/**
	 * Replaces <, >, " and & with entities and copies every other character, apostrophes included,
	 * unchanged; a null src throws NullPointerException.
	 */
	public static String escapeText(String src) {
		StringBuffer buf = new StringBuffer();
		int len = src.length();
		for(int i =0;i<len;i++) {
			char c = src.charAt(i);
			switch(c) {
				case '<':
					buf.append("&lt;");
					break;
				case '>':
					buf.append("&gt;");
					break;
				case '"':
					buf.append("&quot;");
					break;
				case '&':
					buf.append("&amp;");
					break;
				default:
					buf.append(c);
					break;
			}
		}
		return buf.toString();
	}
	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(this.getClass().equals(obj.getClass())))
			return false;
		if (this == obj)
            return true;
		nbVarGenericStringImpl rhs = (nbVarGenericStringImpl) obj;
        if(isVarNull() && rhs.isVarNull())
			return true;
		if(isVarNull() || rhs.isVarNull())
			return false;
		return (this.getValue().equals(rhs.getValue()));
	}

	@Override
	public int hashCode() {
		return 	isVarNull()?0:getValue().hashCode();
	}

}
