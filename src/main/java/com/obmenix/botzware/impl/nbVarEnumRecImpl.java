/*
 * Read-only record pairing a variable identifier with its value type, type flags and class
 * identifier; only code in this package can create one.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarEnumRec;
import com.obmenix.botzware.interfaces.nbVarValueType;

public class nbVarEnumRecImpl implements nbVarEnumRec {
	private String varid;
	private nbVarValueType type;
	private int typeflags;
	private String clsid;

	nbVarEnumRecImpl(String varid,nbVarValueType type,int typeflags,String clsid) {
		this.varid = varid;
		this.type = type;
		this.typeflags = typeflags;
		this.clsid = clsid;
	}

	public String getVarID() {
		return varid;
	}
	public nbVarValueType getVarValueType() {
		return type;
	}
	public int getVarTypeflags() {
		return typeflags;
	}
	public String getVarClassID() {
		return clsid;
	}

}
