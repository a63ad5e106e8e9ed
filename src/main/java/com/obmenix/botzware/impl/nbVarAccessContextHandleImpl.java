/*
 * Holds a numeric context handle and converts it to and from hexadecimal text.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.exceptions.nbVarContextException;
import com.obmenix.botzware.interfaces.nbVarAccessContextHandle;

public class nbVarAccessContextHandleImpl implements nbVarAccessContextHandle {

	long getNativeCtxHandle() {
		return handle;
	}

	private long handle;	
	nbVarAccessContextHandleImpl(long handle) {
		this.handle = handle;
	}

	public String getHandleAsString() {
		// Signed base 16: 255 gives "ff" and -1 gives "-1"; setHandleAsString accepts the same
		// form.
		return Long.toString(handle,16);
	}

	public void setHandleAsString(String handle_str) throws nbVarContextException {
		try {
			// If parsing fails this assignment never runs, so the old handle is kept.
			handle = Long.valueOf(handle_str,16);
		} catch (NumberFormatException e) {
			throw new nbVarContextException("Invalid context handle format - "+handle_str);			
		}
	}
}
