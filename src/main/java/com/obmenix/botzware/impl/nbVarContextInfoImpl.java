/*
 * Read-only snapshot of a context's tick count, time, type-flag filter, class filter and native
 * handle, built by code in this package through its constructor.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarAccessContextHandle;
import com.obmenix.botzware.interfaces.nbVarContextInfo;

public class nbVarContextInfoImpl implements nbVarContextInfo {
	private long current_ts;
	private long current_tv;
	private int typeflags_mask;
	private int typeflags_val;
	private String filter_clsid;
	private long ctx_hnd;

	nbVarContextInfoImpl(long current_ts,long current_tv,int typeflags_mask,int typeflags_val,String filter_clsid,long ctx_hnd) {
		this.current_ts = current_ts;
		this.current_tv = current_tv;
		this.typeflags_mask = typeflags_mask;
		this.typeflags_val = typeflags_val;
		this.filter_clsid = filter_clsid;
		this.ctx_hnd = ctx_hnd;
	}
	public long getCurrentTicks() {
		return current_ts;
	}
	public long getCurrentTime() {
		return current_tv;
	}
	
	public int getFilterTypeFlagsMask() {
		return typeflags_mask;
	}
	public int getFilterTypeFlagsValue() {
		return typeflags_val;
	}
	public String getFilterClassID() {
		return filter_clsid;
	}
	public nbVarAccessContextHandle getContextHandle() {
		// A fresh handle object is made from the stored number on each call, so calling
		// setHandleAsString on the result leaves this snapshot unchanged.
		return new nbVarAccessContextHandleImpl(ctx_hnd);
	}
}
