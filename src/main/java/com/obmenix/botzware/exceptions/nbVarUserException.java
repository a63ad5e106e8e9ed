package com.obmenix.botzware.exceptions;

/** A user-id, password or privilege check failed. */
public class nbVarUserException extends nbVarException {
  public nbVarUserException() {
  }

  public nbVarUserException(String message) {
    super(message);
  }
}
