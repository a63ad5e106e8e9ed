/*
 * Keeps a list of unsigned 64-bit values as an ArrayList with a separate null flag, packed as
 * consecutive eight-byte units. Encoding copies each element's own eight-byte encoding into its
 * slot. Decoding clears the list and rebuilds one nbVarUInt64Impl per eight-byte slice, in input
 * order. The flag starts false, so a new list is an empty non-null value. setToNull only sets the
 * flag and leaves the elements in place, and decoding resets it.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarUInt64;
import com.obmenix.botzware.interfaces.nbVarUInt64List;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.util.ArrayList;

public class nbVarUInt64ListImpl extends ArrayList<nbVarUInt64> implements nbVarUInt64List, nbVarValueEncode, nbVarValue {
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
		return nbVarValueType.NBVAR_TYPE_UINT64_LIST;
	}

	@Override
	public boolean isTrivialEncode() {
		return false;
	}

	@Override
	public byte[] getEncodedValue(boolean networkOrder) {
		int sz = this.size();
		nbVarUInt64Impl ulong;
		byte[] eval;
		byte[] rval = new byte[sz*BYTES_PER_UNIT];

		for (int i = 0; i < sz; i++) {
			// Each element must be an nbVarUInt64Impl; any other nbVarUInt64 implementation fails
			// this cast with ClassCastException.
			ulong = (nbVarUInt64Impl) this.get(i);
			eval = ulong.getEncodedValue(networkOrder);
			System.arraycopy(eval, 0, rval, i*BYTES_PER_UNIT, BYTES_PER_UNIT);
		}

		return rval;
	}

	@Override
	public void setUsingEncodedValue(byte[] encodedValue, boolean networkOrder) {
		byte[] incrementValue = new byte[BYTES_PER_UNIT];
		nbVarUInt64Impl ulong;

		this.clear();
		// Trailing bytes that do not fill a unit are skipped, so 20 bytes yield two values and the
		// last four bytes are ignored.
		for (int i = 0; i < encodedValue.length/BYTES_PER_UNIT; i++) {
			System.arraycopy(encodedValue,i*BYTES_PER_UNIT,incrementValue, 0, BYTES_PER_UNIT);

			ulong = new nbVarUInt64Impl();
			ulong.setUsingEncodedValue(incrementValue,networkOrder);
			this.add(i, ulong);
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

		for (nbVarUInt64 i : this) {
			sb.append(i.toString());
			sb.append(" ");
		}
		
		sb.append("}");
		
		return sb.toString();
	}

	@Override
	public String toXML() {
		if(isVarNull()) {
			return "<u64-list-val isnull=\"true\"/>";
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("<u64-list-val>");

		for (nbVarUInt64 i : this) {
			sb.append(i.toXML());
		}
		
		sb.append("</u64-list-val>");
		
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

		nbVarUInt64ListImpl obj = (nbVarUInt64ListImpl) o;

		// Null lists match each other regardless of contents; otherwise the comparison is element
		// by element through ArrayList.equals.
		if (isVarNull() && obj.isVarNull()) {
			return true;
		} else if (isVarNull() || obj.isVarNull()) {
			return false;
		}

		return super.equals(obj);
	}
}
