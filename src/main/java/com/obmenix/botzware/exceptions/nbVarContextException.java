package com.obmenix.botzware.exceptions;

/** An access context could not be made or changed. */
public class nbVarContextException extends nbVarException {
  public nbVarContextException() {
  }

  public nbVarContextException(String message) {
    super(message);
  }
}
