package com.obmenix.botzware.exceptions;

/** A variable or MetaData slot could not be updated. */
public class nbVarUpdateException extends nbVarException {
  public nbVarUpdateException() {
  }

  public nbVarUpdateException(String message) {
    super(message);
  }
}
