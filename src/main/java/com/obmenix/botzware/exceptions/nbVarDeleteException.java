package com.obmenix.botzware.exceptions;

/** A variable could not be deleted. */
public class nbVarDeleteException extends nbVarException {
  public nbVarDeleteException() {
  }
}
