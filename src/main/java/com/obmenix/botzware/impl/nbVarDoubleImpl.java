/*
 * Holds one double with a null state from nbVarValueImpl and converts it to an 8-byte encoding in
 * either byte order, a string or XML; equals and hashCode agree on how zeros compare.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarDouble;
import com.obmenix.botzware.interfaces.nbVarValueType;

public class nbVarDoubleImpl extends nbVarValueImpl implements nbVarDouble,nbVarValueEncode {
	public nbVarDoubleImpl() {
	}
	private double dval;

	public nbVarValueType getVarType() {
		return nbVarValueType.NBVAR_TYPE_DOUBLE;
	}

	public boolean isTrivialEncode() {
		return true;
	}

	public double getValue() {
		return dval;
	}
	public void setValue(double dval) {
		this.dval = dval;
		setNotNull();
	}

	public byte[] getEncodedValue(boolean big_endian) {
		byte[] buffer = new byte[8];
		long bits = Double.doubleToRawLongBits(dval);
		// Raw bits keep the exact NaN pattern, and all 8 bytes are filled starting at offset 0.
		writeEndianBytes(bits,buffer,big_endian,0,8);
		return buffer;
	}
	public void setUsingEncodedValue(byte[] buffer,boolean big_endian) {
		long bits = readEndianBytes(buffer,big_endian,0,8);
		dval = Double.longBitsToDouble(bits);
	}

	public String toString() {
		if(isVarNull())
			return "null";
		return Double.toString(dval);
	}

	public String toXML() {
		if(isVarNull())
			return "<double-val isnull=\"true\"/>";
		return "<double-val>"+dval+"</double-val>";
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(this.getClass().equals(obj.getClass())))
			return false;
		if (this == obj)
            return true;
		nbVarDoubleImpl rhs = (nbVarDoubleImpl) obj;
        if(isVarNull() && rhs.isVarNull())
			return true;
		if(isVarNull() || rhs.isVarNull())
			return false;
		// Uses ==, so 0.0 equals -0.0, while two distinct objects holding NaN are unequal.
		return (this.getValue() == rhs.getValue());
	}

	@Override
	public int hashCode() {
		if(isVarNull())
			return 0;
		long temp = Double.doubleToLongBits(dval == 0.0 ? 0.0 : dval); // -0.0 equals 0.0
		// Folds the 64 bits into 32 by XOR of the high and low halves, as Double.hashCode does.
		return (int)(temp ^ (temp >>> 32));
	}
}
