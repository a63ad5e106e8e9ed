/*
 * Read-only record of a class identifier, its parent's identifier, the read and write privileges
 * and a class path, filled only through the package-private constructor.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarClassInfo;
import com.obmenix.botzware.interfaces.nbVarPriv;

public class nbVarClassInfoImpl implements nbVarClassInfo {
	private String clsid;
	private String parent_clsid;
	private nbVarPriv read_priv;
	private nbVarPriv write_priv;
	private String[] cls_path;

	nbVarClassInfoImpl(String clsid,String parent_clsid,nbVarPriv read_priv,nbVarPriv write_priv,String[] cls_path) {
		this.clsid = clsid;
		this.parent_clsid = parent_clsid;
		this.read_priv = read_priv;
		this.write_priv = write_priv;
		this.cls_path = cls_path;
	}

	public String getClassID() {
		return clsid;
	}

	public String getParentClassID() {
		return parent_clsid;
	}

	public nbVarPriv getReadPriv() {
		return read_priv;
	}

	public nbVarPriv getWritePriv() {
		return write_priv;
	}

	public String[] getClassPath() {
		// Returns the array passed to the constructor, not a copy, so changes made through it show
		// up in later calls.
		return cls_path;
	}
}
