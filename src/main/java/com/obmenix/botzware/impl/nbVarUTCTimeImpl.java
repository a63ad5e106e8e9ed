/*
 * Holds a UTC timestamp as whole seconds since the Unix epoch in an int, convertible to and from
 * java.util.Date. It encodes the int into four bytes of an eight-byte buffer. toString shows the
 * instant through Date.toString in quotes, while toXML writes the raw second count.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarUTCTime;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.util.Date;

public class nbVarUTCTimeImpl extends nbVarValueImpl implements nbVarUTCTime, nbVarValueEncode {
	private int ival;

	@Override
	public nbVarValueType getVarType() {
		return nbVarValueType.NBVAR_TYPE_UTC_TIMESTAMP;
	}

	public int getValue() {
		return ival;
	}

	@Override
	public void setValue(int val) {
		this.ival = val;
		setNotNull();
	}

	public Date getDateValue() {
		// Widening to long before multiplying keeps, for example, 1700000000 s from overflowing
		// int when it becomes 1700000000000 ms.
		return new Date((long)ival*1000l);
	}

	public void setDateValue(Date timestamp) {
		// Division truncates toward zero, so 1999 ms becomes 1 s and -1500 ms becomes -1 s. The
		// int cast then keeps the low 32 bits of the quotient.
		ival = (int) (timestamp.getTime() / 1000);
		setNotNull();
	}

	@Override
	public boolean isTrivialEncode() {
		return true;
	}

	@Override
	public byte[] getEncodedValue(boolean networkOrder) {
		byte[] rval = new byte[8];
		writeEndianBytes(ival, rval, networkOrder, 0, 4);
		return rval;
	}

	@Override
	public void setUsingEncodedValue(byte[] encodedValue, boolean networkOrder) {
		// Only four bytes are read, and the cast to int keeps their low 32 bits; the null flag is
		// not changed here.
		ival = (int) readEndianBytes(encodedValue, networkOrder, 0, 4);
	}

	@Override
	public String toString() {
		if (isVarNull()) {
			return "null";
		} else {
			Date d = new Date(1000l*ival);
			return "'"+d.toString()+"'";
		}
	}
	
	@Override
	public String toXML() {
		if (isVarNull()) {
			return "<utc-val isnull=\"true\"/>";
		} else {
			return "<utc-val>"+ival+"</utc-val>";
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

		nbVarUTCTimeImpl obj = (nbVarUTCTimeImpl) o;
		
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

		return ival;
	}
}
