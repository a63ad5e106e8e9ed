/*
 * A list of double values that can also be null as a whole, encoded by packing each element's
 * 8-byte form back to back. Decoding splits a buffer into 8-byte pieces, decodes each into a new
 * element and clears the null mark; toString and toXML delegate to the elements in order.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarDouble;
import com.obmenix.botzware.interfaces.nbVarDoubleList;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.util.ArrayList;

public class nbVarDoubleListImpl extends ArrayList<nbVarDouble> implements nbVarDoubleList, nbVarValueEncode, nbVarValue  {
	private final int BYTES_PER_UNIT = 8;
	public nbVarDoubleListImpl() {
	}

	/**
	 * Independent of size: an empty list stays non-null unless setToNull is called.
	 */
	private boolean is_null;
	
	public boolean isVarNull() {
		return is_null;
	}

	public void setToNull() {
		is_null = true;
	}

	public nbVarValueType getVarType() {
		return nbVarValueType.NBVAR_TYPE_DOUBLE_LIST;
	}

	public boolean isTrivialEncode() {
		return false;
	}

	public byte[] getEncodedValue(boolean big_endian) {
		int length = size();
		byte[] buffer = new byte[length*BYTES_PER_UNIT];
		for(int i=0;i<length;i++) {
			// The cast requires every element to be an nbVarDoubleImpl; any other nbVarDouble
			// throws ClassCastException.
			nbVarDoubleImpl cur_elem = (nbVarDoubleImpl) get(i);
			byte[] encoded_cur_elem = cur_elem.getEncodedValue(big_endian);
			// Element i lands at offset i*8, so three elements fill 24 bytes.
			System.arraycopy(encoded_cur_elem,0,buffer,i*BYTES_PER_UNIT,BYTES_PER_UNIT);
		}
		return buffer;
	}

	public void setUsingEncodedValue(byte[] buffer, boolean big_endian) {
		byte[] temp_buffer = new byte[BYTES_PER_UNIT];
		clear();
		// Integer division drops a tail shorter than 8 bytes: a 20-byte buffer yields two
		// elements, and its last 4 bytes are ignored.
		for(int i=0;i<buffer.length/BYTES_PER_UNIT;i++) {
			// One scratch array is reused, since each element converts these bytes into its double
			// within the call before the next copy overwrites them.
			System.arraycopy(buffer,i*BYTES_PER_UNIT,temp_buffer,0,BYTES_PER_UNIT);
			nbVarDoubleImpl cur_elem = new nbVarDoubleImpl();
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
		for(nbVarDouble n : this) {
			buf.append(n.toString());
			buf.append(" ");
		}
		buf.append("}");
		return buf.toString();
	}
	
	public String toXML() {
		if(isVarNull()) 
			return "<double-list-val isnull=\"true\"/>";
		StringBuffer buf = new StringBuffer();
		buf.append("<double-list-val>");
		for(nbVarDouble n : this) {
			buf.append(n.toXML());
		}
		buf.append("</double-list-val>");
		return buf.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(this.getClass().equals(obj.getClass())))
			return false;
		if (this == obj)
            return true;
		nbVarDoubleListImpl rhs = (nbVarDoubleListImpl) obj;
        if(this.isVarNull() && rhs.isVarNull())
			return true;
		if(this.isVarNull() || rhs.isVarNull())
			return false;
		// Both sides are non-null here, so ArrayList equality compares the elements pairwise in
		// order.
		return (super.equals(rhs));
	}
}
