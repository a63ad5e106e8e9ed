/*
 * Holds one float with a null state from nbVarValueImpl and converts it to an encoding, a string
 * or XML, with equality based on the float value.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarFloat;
import com.obmenix.botzware.interfaces.nbVarValueType;

public class nbVarFloatImpl extends nbVarValueImpl implements nbVarFloat,nbVarValueEncode {
	public nbVarFloatImpl() {
	}
	private float fval;

	public nbVarValueType getVarType() {
		return nbVarValueType.NBVAR_TYPE_FLOAT;
	}

	public boolean isTrivialEncode() {
		return true;
	}

	public float getValue() {
		return fval;
	}
	
	public void setValue(float fval) {
		this.fval = fval;
		setNotNull();
	}
	
	public byte[] getEncodedValue(boolean big_endian) {
		// The buffer is 8 bytes, but only the first 4 carry the float bits in the chosen order;
		// the rest stay zero.
		byte[] buffer = new byte[8];
		int bits = Float.floatToRawIntBits(fval);
		writeEndianBytes(bits,buffer,big_endian,0,4);
		return buffer;
	}
	
	public void setUsingEncodedValue(byte[] buffer, boolean big_endian) {
		// Reads just the first 4 bytes, so a buffer of at least 4 bytes suffices; the long result
		// is narrowed back to the 32 raw bits.
		long bits = readEndianBytes(buffer,big_endian,0,4);
		fval = Float.intBitsToFloat((int) bits);
	}
	
	public String toString() {
		if(isVarNull())
			return "null";
		return Float.toString(fval);
	}
	
	public String toXML() {
		if(isVarNull())
			return "<float-val isnull=\"true\"/>";
		return "<float-val>"+fval+"</float-val>";
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(this.getClass().equals(obj.getClass())))
			return false;
		if (this == obj)
            return true;
		nbVarFloatImpl rhs = (nbVarFloatImpl) obj;
        if(isVarNull() && rhs.isVarNull())
			return true;
		if(isVarNull() || rhs.isVarNull())
			return false;
		// Uses ==, so 0.0f equals -0.0f, while two distinct objects holding NaN are unequal.
		return (this.getValue() == rhs.getValue());
	}

	@Override
	public int hashCode() {
		if(isVarNull())
			return 0;
		return Float.floatToIntBits(fval);
	}
}
