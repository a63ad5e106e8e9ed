/*
 * Extends the record built by nbVarGetRecImpl from an id, value, type flags and class id. It adds
 * three pairs of tick counts, labelled update, current and system, plus an update type. The
 * package-private constructor stores every argument as given without checks, and the getters
 * return them unchanged.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarUpdateRec;
import com.obmenix.botzware.interfaces.nbVarValue;

public class nbVarUpdateRecImpl extends nbVarGetRecImpl implements nbVarUpdateRec {
	private long update_ts;
	private int update_mts;
	private long current_ts;
	private int current_mts;
	private long system_ts;
	private int system_mts;
	private nbVarUpdateRec.UpdateType type;
	
	/**
	 * Each ts argument is a long while its matching mts is an int. The pairs are kept side by side
	 * and are never combined into one number.
	 */
	nbVarUpdateRecImpl(String varid, nbVarValue value, int typeflags, String clsid, long update_ts, int update_mts, long current_ts, int current_mts, long system_ts, int system_mts, nbVarUpdateRec.UpdateType type) {
		super(varid, value, typeflags, clsid);
		this.update_ts = update_ts;
		this.update_mts = update_mts;
		this.current_ts = current_ts;
		this.current_mts = current_mts;
		this.system_ts = system_ts;
		this.system_mts = system_mts;
		this.type = type;
	}
	
	public long getUpdateTicks() {
		return update_ts;
	}

	public int getUpdateMTicks() {		
		return update_mts;
	}

	public long getCurrentTicks() {
		return current_ts;
	}

	public int getCurrentMTicks() {
		return current_mts;
	}

	public long getSystemTicks() {
		return system_ts;
	}

	public int getSystemMTicks() {
		return system_mts;
	}

	public nbVarUpdateRec.UpdateType getUpdateType() {	
		return type;
	}
}
