/*
 * Keeps a list of millisecond timestamps as an ArrayList with its own null flag, serialized as
 * consecutive eight-byte units. Encoding copies each element's eight-byte encoding into place.
 * Decoding clears the list, then decodes each eight-byte slice into a new nbVarUTCMsecTimeImpl
 * appended in order. The flag is false on a new list, so it starts as an empty non-null value.
 * setToNull keeps the elements, and decoding makes the list non-null again.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarUTCMsecTime;
import com.obmenix.botzware.interfaces.nbVarUTCMsecTimeList;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.util.ArrayList;

public class nbVarUTCMsecTimeListImpl extends ArrayList<nbVarUTCMsecTime> implements nbVarUTCMsecTimeList, nbVarValueEncode, nbVarValue {
	private final int BYTES_PER_UNIT = 8;
	private boolean is_null;

	@Override
	public boolean isVarNull() {
		return is_null;
	}

	@Override
	public void setToNull() {
		is_null = true;
	}

	@Override
	public nbVarValueType getVarType() {
		return nbVarValueType.NBVAR_TYPE_UTC_MSEC_TIMESTAMP_LIST;
	}

	@Override
	public boolean isTrivialEncode() {
		return false;
	}

	@Override
	public byte[] getEncodedValue(boolean networkOrder) {
		int sz = this.size();
		nbVarUTCMsecTimeImpl time;
		byte[] eval;
		byte[] rval = new byte[sz*BYTES_PER_UNIT];

		for (int i = 0; i < sz; i++) {
			// Every element must be an nbVarUTCMsecTimeImpl, or this cast throws
			// ClassCastException.
			time = (nbVarUTCMsecTimeImpl) this.get(i);
			eval = time.getEncodedValue(networkOrder);
			System.arraycopy(eval, 0, rval, i*BYTES_PER_UNIT, BYTES_PER_UNIT);
		}

		return rval;
	}

	@Override
	public void setUsingEncodedValue(byte[] encodedValue, boolean networkOrder) {
		byte[] incrementValue = new byte[BYTES_PER_UNIT];
		nbVarUTCMsecTimeImpl time;

		clear();
		// A trailing partial unit is dropped, so a 12-byte input produces one timestamp and its
		// final four bytes are ignored.
		for (int i = 0; i < encodedValue.length/BYTES_PER_UNIT; i++) {
			System.arraycopy(encodedValue,i*BYTES_PER_UNIT,incrementValue, 0, BYTES_PER_UNIT);

			time = new nbVarUTCMsecTimeImpl();
			time.setUsingEncodedValue(incrementValue,networkOrder);
			this.add(i, time);
		}
		
		is_null = false;
	}
	
	@Override
	public String toString() {
		if(isVarNull()) {
			return "null";
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("{ ");

		for (nbVarUTCMsecTime i : this) {
			sb.append(i.toString());
			sb.append(" ");
		}
		
		sb.append("}");
		
		return sb.toString();
	}

	@Override
	public String toXML() {
		if(isVarNull()) {
			return "<utc-msec-list-val isnull=\"true\"/>";
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("<utc-msec-list-val>");

		for (nbVarUTCMsecTime i : this) {
			sb.append(i.toXML());
		}
		
		sb.append("</utc-msec-list-val>");
		
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if ((o == null) || (!getClass().equals(o.getClass()))) {
			return false;
		}

		if (this == o ) {
			return true;
		}

		nbVarUTCMsecTimeListImpl obj = (nbVarUTCMsecTimeListImpl) o;

		// Two null lists are equal even if their elements differ; a null list never equals a
		// non-null one; otherwise elements are compared in order.
		if (isVarNull() && obj.isVarNull()) {
			return true;
		} else if (isVarNull() || obj.isVarNull()) {
			return false;
		}

		return super.equals(obj);
	}
}
