/*
 * A list of float values that can also be null as a whole, encoded as the 4 meaningful bytes of
 * each element placed back to back. Decoding cuts a buffer into 4-byte pieces, turns each into a
 * new element and clears the null mark; toString and toXML delegate to the elements in order.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarFloat;
import com.obmenix.botzware.interfaces.nbVarFloatList;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.util.ArrayList;

public class nbVarFloatListImpl extends ArrayList<nbVarFloat> implements nbVarFloatList, nbVarValueEncode, nbVarValue  {
	private final int BYTES_PER_UNIT = 4;
	public nbVarFloatListImpl() {
	}

	/**
	 * Independent of size: an empty list is not null unless setToNull was called.
	 */
	private boolean is_null;
	
	public boolean isVarNull() {
		return is_null;
	}

	public void setToNull() {
		is_null = true;
	}

	public nbVarValueType getVarType() {
		return nbVarValueType.NBVAR_TYPE_FLOAT_LIST;
	}

	public boolean isTrivialEncode() {
		return false;
	}

	public byte[] getEncodedValue(boolean big_endian) {
		int length = size();
		byte[] buffer = new byte[length*BYTES_PER_UNIT];
		for(int i=0;i<length;i++) {
			// Every element must be an nbVarFloatImpl, or the cast throws ClassCastException.
			nbVarFloatImpl cur_elem = (nbVarFloatImpl) get(i);
			byte[] encoded_cur_elem = cur_elem.getEncodedValue(big_endian);
			// Only the first 4 of the element's 8 encoded bytes are copied, so element i occupies
			// bytes i*4 to i*4+3.
			System.arraycopy(encoded_cur_elem,0,buffer,(i*BYTES_PER_UNIT),BYTES_PER_UNIT);
		}
		return buffer;
	}

	public void setUsingEncodedValue(byte[] buffer, boolean big_endian) {
		// Sized 8 like a single float's own encoding; each pass overwrites only its first 4 bytes,
		// and the rest stay zero.
		byte[] temp_buffer = new byte[8];
		clear();
		// A remainder under 4 bytes is ignored: 10 bytes decode to two floats.
		for(int i=0;i<(buffer.length/BYTES_PER_UNIT);i++) {
			System.arraycopy(buffer,(i*BYTES_PER_UNIT),temp_buffer,0,BYTES_PER_UNIT);
			nbVarFloatImpl cur_elem = new nbVarFloatImpl();
			cur_elem.setUsingEncodedValue(temp_buffer,big_endian);
			add(i,cur_elem);
		}
		is_null = false;
	}
	
	public String toString() {
		if(isVarNull())
			return "null";
		StringBuffer buf = new StringBuffer();
		buf.append("{ ");
		for(nbVarFloat n : this) {
			buf.append(n.toString());
			buf.append(" ");
		}
		buf.append("}");
		return buf.toString();
	}
	
	public String toXML() {
		if(isVarNull()) 
			return "<float-list-val isnull=\"true\"/>";
		StringBuffer buf = new StringBuffer();
		buf.append("<float-list-val>");
		for(nbVarFloat n : this) {
			buf.append(n.toXML());
		}
		buf.append("</float-list-val>");
		return buf.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(this.getClass().equals(obj.getClass())))
			return false;
		if (this == obj)
            return true;
		nbVarFloatListImpl rhs = (nbVarFloatListImpl) obj;
        if(isVarNull() && rhs.isVarNull())
			return true;
		if(isVarNull() || rhs.isVarNull())
			return false;
		return (super.equals(rhs));
	}
}
