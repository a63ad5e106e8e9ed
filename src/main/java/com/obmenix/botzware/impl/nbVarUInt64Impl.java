/*
 * Holds an unsigned 64-bit value as a BigInteger, starting at zero, and converts it to and from an
 * eight-byte buffer in either byte order. Encoding takes the low eight bytes of BigInteger's
 * big-endian two's-complement form. Decoding prepends a zero byte so the eight bytes read back as
 * non-negative. Equality and hashing defer to BigInteger when both sides are non-null.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarUInt64;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.math.BigInteger;

public class nbVarUInt64Impl extends nbVarValueImpl implements nbVarUInt64, nbVarValueEncode {
	private BigInteger ival;

	public nbVarUInt64Impl() {
		super();
		ival = BigInteger.ZERO;
	}

	@Override
	public nbVarValueType getVarType() {
		return nbVarValueType.NBVAR_TYPE_UINT64;
	}

	@Override
	public BigInteger getValue() {
		return ival;
	}

	@Override
	public void setValue(BigInteger val) {
		this.ival = val;
		setNotNull();
	}

	@Override
	public boolean isTrivialEncode() {
		return true;
	}

	@Override
	public byte[] getEncodedValue(boolean networkOrder) {
		byte[] rval = new byte[8];
		// toByteArray is big-endian and minimal, so 258 gives {0x01, 0x02} and 2^64-1 gives nine
		// bytes with a leading zero. The loops copy at most the last eight, which drops that sign
		// byte.
		byte[] bval = ival.toByteArray();
		
		// In network order the bytes are right-aligned, so 258 becomes 00 00 00 00 00 00 01 02.
		// Otherwise they are reversed from index 0, giving 02 01 00 00 00 00 00 00.
		if(networkOrder) {
			for (int i = 0; (i < bval.length) && (i < 8); i++)
				rval[7-i] = bval[bval.length-i-1];			
		} else {
			for (int i = 0; (i < bval.length) && (i < 8); i++)
				rval[i] = bval[bval.length-i-1];			
		}
		return rval;
	}

	@Override
	public void setUsingEncodedValue(byte[] encodedValue, boolean networkOrder) {
		byte[] tmp = new byte[9];
				
		if(networkOrder) {
			for (int i = 0; i < 8; i++) {
				tmp[i+1] = encodedValue[i];
			}
		} else {
			for (int i = 0; i < 8; i++) {
				tmp[i+1] = encodedValue[7-i];
			}
		}
		
		// The leading zero byte keeps the value unsigned
		ival = new BigInteger(tmp);
	}

	@Override
	public String toString() {
		if (isVarNull()) {
			return "null";
		} else {
			return ival.toString();
		}
	}
	
	@Override
	public String toXML() {
		if (isVarNull()) {
			return "<u64-val isnull=\"true\"/>";
		} else {
			return "<u64-val>"+ival.toString()+"</u64-val>";
		}
	}

	@Override
	public boolean equals(Object o) {
		if ((o == null) || (!getClass().equals(o.getClass()))) {
			return false;
		}

		if (this == o ) {
			return true;
		}

		nbVarUInt64Impl obj = (nbVarUInt64Impl) o;

		if (isVarNull() && obj.isVarNull()) {
			return true;
		} else if (isVarNull() || obj.isVarNull()) {
			return false;
		}

		return getValue().equals(obj.getValue());
	}
	
	@Override
	public int hashCode() {
		if (isVarNull()) {
			return 0;
		}

		return ival.hashCode();
	}
}
