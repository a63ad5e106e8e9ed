package com.obmenix.botzware.exceptions;

/** The next update could not be read. */
public class nbVarNextUpdateException extends nbVarException {
  public nbVarNextUpdateException() {
  }

  public nbVarNextUpdateException(String message) {
    super(message);
  }
}
