package com.obmenix.botzware.exceptions;

/** A variable could not be created. */
public class nbVarCreateException extends nbVarException {
  public nbVarCreateException() {
  }

  public nbVarCreateException(String message) {
    super(message);
  }
}
