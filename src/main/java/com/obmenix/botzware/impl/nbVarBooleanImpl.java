/*
 * Holds one boolean value with a null state inherited from nbVarValueImpl and turns it into an
 * 8-byte encoding, a string or an XML element; equals and hashCode treat two null values as equal.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarBoolean;
import com.obmenix.botzware.interfaces.nbVarValueType;

public class nbVarBooleanImpl extends nbVarValueImpl implements nbVarBoolean,nbVarValueEncode {
	private boolean bval;

	public nbVarValueType getVarType() {
		return nbVarValueType.NBVAR_TYPE_BOOLEAN;
	}

	public boolean isTrivialEncode() {
		return true;
	}

	public boolean getValue() {
		return bval;
	}

	public void setValue(boolean bval) {
		this.bval = bval;
		setNotNull();
	}

	public byte[] getEncodedValue(boolean big_endian) {
		// Eight bytes whatever the byte order: byte 0 is 1 for true, and every byte is 0 for
		// false.
		byte[] buffer = new byte[8];
		if(bval) {
			buffer[0] = 1;
		}
		return buffer;
	}
	
	public void setUsingEncodedValue(byte[] buffer, boolean big_endian) {
		// Only byte 0 is read, and any nonzero value counts as true.
		if(buffer[0] == 0) {
			bval = false;
		} else {
			bval = true;
		}
	}
	
	public String toString() {
		if(isVarNull())
			return "null";
		return Boolean.toString(bval);
	}
	
	public String toXML() {
		if(isVarNull())
			return "<bool-val isnull=\"yes\"/>";
		if(bval)
			return "<bool-val val=\"true\"/>";
		else
			return "<bool-val val=\"false\"/>";
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(this.getClass().equals(obj.getClass())))
			return false;
		if (this == obj)
            return true;
		nbVarBooleanImpl rhs = (nbVarBooleanImpl) obj;
        if(isVarNull() && rhs.isVarNull())
			return true;
		if(isVarNull() || rhs.isVarNull())
			return false;
		return (this.getValue() == rhs.getValue());
	}
	
	@Override
	public int hashCode() {
		if(isVarNull())
			return 0;
		return Boolean.valueOf(bval).hashCode();
	}
}
