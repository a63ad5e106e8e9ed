/*
 * Holds a millisecond count since the Unix epoch in a long, settable either as a number or from a
 * java.util.Date. It encodes the count as all eight bytes in the chosen byte order. toString
 * renders the instant with Date.toString in single quotes, which depends on the JVM's default time
 * zone. toXML writes the raw millisecond count.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarUTCMsecTime;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.util.Date;

public class nbVarUTCMsecTimeImpl extends nbVarValueImpl implements nbVarUTCMsecTime, nbVarValueEncode {
	private long ival;

	@Override
	public nbVarValueType getVarType() {
		return nbVarValueType.NBVAR_TYPE_UTC_MSEC_TIMESTAMP;
	}

	public long getValue() {
		return ival;
	}

	@Override
	public void setValue(long val) {
		this.ival = val;
		setNotNull();
	}

	public Date getDateValue() {
		return new Date(ival);
	}

	public void setValue(Date timestamp) {
		// A null Date throws NullPointerException, because getTime is called on it directly.
		ival = timestamp.getTime();
		setNotNull();
	}

	@Override
	public boolean isTrivialEncode() {
		return true;
	}

	@Override
	public byte[] getEncodedValue(boolean networkOrder) {
		byte[] rval = new byte[8];
		writeEndianBytes(ival, rval, networkOrder, 0, 8);
		return rval;
	}

	@Override
	public void setUsingEncodedValue(byte[] encodedValue, boolean networkOrder) {
		// All eight bytes carry the value, so no masking is needed, and decoding leaves the null
		// flag as it was.
		ival = readEndianBytes(encodedValue, networkOrder, 0, 8);
	}

	@Override
	public String toString() {
		if (isVarNull()) {
			return "null";
		} else {
			Date d = new Date(ival);
			return "'"+d.toString()+"'";
		}
	}
	
	@Override
	public String toXML() {
		if (isVarNull()) {
			return "<utc-msec-val isnull=\"true\"/>";
		} else {
			return "<utc-msec-val>"+ival+"</utc-msec-val>";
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

		nbVarUTCMsecTimeImpl obj = (nbVarUTCMsecTimeImpl) o;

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

		// Folds the high and low 32 bits together, giving the same result as Long.hashCode on the
		// count.
		return (int) (ival ^ (ival >>> 32));
	}
}
