/*
 * Holds an unsigned 32-bit value in a long, with the null flag kept by nbVarValueImpl. setValue
 * stores the number and clears that flag. Encoding writes the low four bytes into an eight-byte
 * buffer in the chosen byte order. Decoding reads four bytes back and masks them into the
 * 0..4294967295 range. A null value prints as "null" and hashes to 0.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarUInt32;
import com.obmenix.botzware.interfaces.nbVarValueType;

public class nbVarUInt32Impl extends nbVarValueImpl implements nbVarUInt32, nbVarValueEncode {
	private long ival;

	@Override
	public nbVarValueType getVarType() {
		return nbVarValueType.NBVAR_TYPE_UINT32;
	}

	public long getValue() {
		return ival;
	}

	@Override
	public void setValue(long val) {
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
		// The mask keeps only the low 32 bits, so a stored -1 is written as 4294967295
		// (0xffffffff).
		writeEndianBytes(ival & 0xffffffffl, rval, networkOrder, 0, 4);
		return rval;
	}

	@Override
	public void setUsingEncodedValue(byte[] encodedValue, boolean networkOrder) {
		// Whatever the helper returns, the mask limits the result to 0..4294967295. Decoding
		// leaves the null flag as it was.
		ival = readEndianBytes(encodedValue, networkOrder, 0, 4) & 0xffffffffl;
	}

	@Override
	public String toString() {
		if (isVarNull()) {
			return "null";
		} else {
			return Long.toString(ival);
		}
	}
	
	@Override
	public String toXML() {
		if (isVarNull()) {
			return "<u32-val isnull=\"true\"/>";
		} else {
			return "<u32-val>"+ival+"</u32-val>";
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

		nbVarUInt32Impl obj = (nbVarUInt32Impl) o;

		if (isVarNull() && obj.isVarNull()) {
			return true;
		} else if (isVarNull() || obj.isVarNull()) {
			return false;
		}
		
		return getValue() == obj.getValue();
	}

	@Override
	public int hashCode() {
		if (isVarNull()) {
			return 0;
		}

		return (int) (ival ^ (ival >>> 32));
	}

}
