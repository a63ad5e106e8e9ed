package com.obmenix.botzware.exceptions;

/** A class or MetaData slot could not be registered or read. */
public class nbVarRegisterException extends nbVarException {
  public nbVarRegisterException() {
  }
}
