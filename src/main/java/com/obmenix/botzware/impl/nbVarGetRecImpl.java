/*
 * Read-only record of a variable's identifier, value, type flags and class identifier, created
 * only by code in this package; getVarValue returns the stored value object itself.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarGetRec;
import com.obmenix.botzware.interfaces.nbVarValue;

public class nbVarGetRecImpl implements nbVarGetRec {
	private String varid;
	private nbVarValue value;
	private int typeflags;
	private String clsid;

	nbVarGetRecImpl(String varid,nbVarValue value,int typeflags,String clsid) {
		this.varid = varid;
		this.value = value;
		this.typeflags = typeflags;
		this.clsid = clsid;
	}

	public String getVarID() {
		return varid;
	}

	public nbVarValue getVarValue() {
		return value;
	}

	public int getVarTypeflags() {
		return typeflags;
	}

	public String getVarClassID() {
		return clsid;
	}

}
