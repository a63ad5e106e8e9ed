/*
 * Exception for a value that could not be decoded; the wrapping constructor uses the cause's
 * toString as its message.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.exceptions.nbVarException;

public class nbVarDecodingException extends nbVarException {

	private Exception internal_exception;

	public nbVarDecodingException() {
	}

	public nbVarDecodingException(String message) {
		super(message);
	}

	public nbVarDecodingException(Exception e) {
		super(e.toString());
		internal_exception = e;
	}
}
