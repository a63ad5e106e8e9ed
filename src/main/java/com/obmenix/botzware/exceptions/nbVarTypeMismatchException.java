package com.obmenix.botzware.exceptions;

/** The value's type is not the variable's type. */
public class nbVarTypeMismatchException extends nbVarException {
  public nbVarTypeMismatchException() {
  }
}
