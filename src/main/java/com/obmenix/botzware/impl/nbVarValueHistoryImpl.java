/*
 * Presents a variable's value history as a read-only list backed by a native history result,
 * together with the requested variable id and time range. Each get builds a fresh
 * nbVarValueUpdateImpl from the indexed entry, the result's type and its current millisecond time.
 * size reports the number of entries, and a null result makes the list empty.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.exceptions.nbVarGetException;
import com.obmenix.botzware.interfaces.nbVarValueHistory;
import com.obmenix.botzware.interfaces.nbVarValueUpdate;

import java.util.AbstractList;

public class nbVarValueHistoryImpl extends AbstractList<nbVarValueUpdate> implements nbVarValueHistory {
	private String varid;
	private long start_utc;
	private long end_utc;
	private nbVarLibNativeAPI.getVariableHistoryResult rslt;
	private nbVarLibImpl lib;

	nbVarValueHistoryImpl(nbVarLibNativeAPI.getVariableHistoryResult rslt, String varid, long start_utc, long end_utc, nbVarLibImpl lib) {
		this.varid = varid;
		this.start_utc = start_utc;
		this.end_utc = end_utc;
		this.rslt = rslt;
		this.lib = lib;
	}

	public long getStartTime() {
		return start_utc;
	}

	public long getEndTime() {
		return end_utc;
	}

	public String getVarID() {
		return varid;
	}

	@Override
	public nbVarValueUpdate get(int index) {
		if(rslt==null) { 
			throw new IndexOutOfBoundsException();
		}

		// An index outside the array throws ArrayIndexOutOfBoundsException, a subclass of
		// IndexOutOfBoundsException.
		nbVarLibNativeAPI.valueResult r = rslt.values[index];
		try {
			return new nbVarValueUpdateImpl(lib,r,rslt.type,rslt.cur_utc_msec);
		} catch(nbVarGetException e) {
			// Wrapping the checked exception keeps get within the List signature, and the message
			// carries the original exception's text.
			throw new IndexOutOfBoundsException(e.toString());
		}
	}

	@Override
	public int size() {
		if(rslt==null) {
			return 0;
		} else {
			return rslt.values.length;
		}
	}
}
