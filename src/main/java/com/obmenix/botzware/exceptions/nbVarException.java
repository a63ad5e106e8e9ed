package com.obmenix.botzware.exceptions;

/** Base of every exception the variable store library throws. */
public class nbVarException extends Exception {
  public nbVarException() {
  }

  public nbVarException(String message) {
    super(message);
  }
}
