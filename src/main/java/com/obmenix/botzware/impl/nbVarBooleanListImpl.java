/*
 * A list of boolean values that can also be null as a whole, encoded as one byte per element.
 * setUsingEncodedValue replaces the contents from such bytes and clears the null mark, while
 * toString and toXML delegate to each element in order.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarBoolean;
import com.obmenix.botzware.interfaces.nbVarBooleanList;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.util.ArrayList;

public class nbVarBooleanListImpl extends ArrayList<nbVarBoolean> implements nbVarBooleanList, nbVarValueEncode, nbVarValue  {
	/**
	 * Separate from emptiness: an empty list is not null unless setToNull was called.
	 */
	private boolean is_null;

	public nbVarBooleanListImpl() {
	}

	public boolean isVarNull() {
		return is_null;
	}
	
	public void setToNull() {
		is_null = true;
	}

	public nbVarValueType getVarType() {
		return nbVarValueType.NBVAR_TYPE_BOOLEAN_LIST;
	}

	public boolean isTrivialEncode() {
		return false;
	}

	public byte[] getEncodedValue(boolean big_endian) {
		int length = size();
		byte[] buffer = new byte[length];
		for(int i=0;i<length;i++) {
			nbVarBoolean cur_elem = get(i);
			// Byte order plays no part: {true, false} encodes to {1, 0}.
			buffer[i] = (cur_elem.getValue()?(byte)1:(byte)0);
		}
		return buffer;
	}

	public void setUsingEncodedValue(byte[] buffer, boolean big_endian) {
		// Old elements are dropped first, so the result holds exactly one element per byte.
		clear();
		for(int i=0;i<buffer.length;i++) {
			nbVarBooleanImpl cur_elem = new nbVarBooleanImpl();
			// Any nonzero byte becomes true, so {0, 7} decodes to {false, true}; each new element
			// becomes non-null through setValue.
			cur_elem.setValue(buffer[i]==0?false:true);
			add(i,cur_elem);
		}
		is_null = false;
	}
	
	public String toString() {
		if(isVarNull())
			return "null";
		StringBuffer buf = new StringBuffer();
		buf.append("{ ");
		for(nbVarBoolean cur_elem : this) {
			buf.append(cur_elem.toString());
			buf.append(" ");
		}
		buf.append("}");
		return buf.toString();
	}

	public String toXML() {
		if(isVarNull()) 
			return "<bool-list-val isnull=\"true\"/>";
		StringBuffer buf = new StringBuffer();
		buf.append("<bool-list-val>");
		for(nbVarBoolean cur_elem : this) {
			buf.append(cur_elem.toXML());
		}
		buf.append("</bool-list-val>");
		return buf.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(this.getClass().equals(obj.getClass())))
			return false;
		if (this == obj)
            return true;
		nbVarBooleanListImpl rhs = (nbVarBooleanListImpl) obj;
        if(isVarNull() && rhs.isVarNull())
			return true;
		if(isVarNull() || rhs.isVarNull())
			return false;
		// Both sides are non-null here, so ArrayList equality compares the elements pairwise in
		// order.
		return (super.equals(rhs));
	}		
}
