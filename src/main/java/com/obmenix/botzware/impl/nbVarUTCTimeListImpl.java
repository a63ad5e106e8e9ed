/*
 * Keeps a list of second-resolution UTC timestamps as an ArrayList plus a null flag, and packs
 * them as consecutive four-byte units. Encoding takes the first four bytes of each element's
 * eight-byte encoding. Decoding clears the list and builds one nbVarUTCTimeImpl per four-byte
 * slice. The flag starts false, setToNull raises it without removing elements, and decoding lowers
 * it.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarUTCTime;
import com.obmenix.botzware.interfaces.nbVarUTCTimeList;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.util.ArrayList;

public class nbVarUTCTimeListImpl extends ArrayList<nbVarUTCTime> implements nbVarUTCTimeList, nbVarValueEncode, nbVarValue {
	private final int BYTES_PER_UNIT = 4;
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
		return nbVarValueType.NBVAR_TYPE_UTC_TIMESTAMP_LIST;
	}

	@Override
	public boolean isTrivialEncode() {
		return false;
	}

	@Override
	public byte[] getEncodedValue(boolean networkOrder) {
		int sz = this.size();
		nbVarUTCTimeImpl time;
		byte[] eval;
		byte[] rval = new byte[sz*BYTES_PER_UNIT];

		for (int i = 0; i < sz; i++) {
			// The cast needs each element to be an nbVarUTCTimeImpl; another nbVarUTCTime
			// implementation throws ClassCastException.
			time = (nbVarUTCTimeImpl) this.get(i);
			eval = time.getEncodedValue(networkOrder);
			System.arraycopy(eval, 0, rval, i*BYTES_PER_UNIT, BYTES_PER_UNIT);
		}

		return rval;
	}

	@Override
	public void setUsingEncodedValue(byte[] encodedValue, boolean networkOrder) {
		// The eight-byte scratch buffer mirrors the single-value layout, with only the first four
		// bytes filled. It is reused on every pass because each element reads it immediately.
		byte[] incrementValue = new byte[BYTES_PER_UNIT*2];
		nbVarUTCTimeImpl time;
		clear();
		// Integer division ignores leftover bytes, so 9 bytes give two timestamps and the last
		// byte is dropped.
		for (int i = 0; i < encodedValue.length/BYTES_PER_UNIT; i++) {
			System.arraycopy(encodedValue,i*BYTES_PER_UNIT,incrementValue, 0, BYTES_PER_UNIT);

			time = new nbVarUTCTimeImpl();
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

		for (nbVarUTCTime i : this) {
			sb.append(i.toString());
			sb.append(" ");
		}
		
		sb.append("}");
		
		return sb.toString();
	}

	@Override
	public String toXML() {
		if(isVarNull()) {
			return "<utc-list-val isnull=\"true\"/>";
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("<utc-list-val>");

		for (nbVarUTCTime i : this) {
			sb.append(i.toXML());
		}
		
		sb.append("</utc-list-val>");
		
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

		nbVarUTCTimeListImpl obj = (nbVarUTCTimeListImpl) o;

		// Null lists are equal to each other regardless of contents; otherwise ArrayList.equals
		// compares elements pairwise.
		if (isVarNull() && obj.isVarNull()) {
			return true;
		} else if (isVarNull() || obj.isVarNull()) {
			return false;
		}

		return super.equals(obj);
	}
}
