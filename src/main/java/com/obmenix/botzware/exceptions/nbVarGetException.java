package com.obmenix.botzware.exceptions;

/** A variable or MetaData slot could not be read. */
public class nbVarGetException extends nbVarException {
  public nbVarGetException() {
  }

  public nbVarGetException(String message) {
    super(message);
  }
}
