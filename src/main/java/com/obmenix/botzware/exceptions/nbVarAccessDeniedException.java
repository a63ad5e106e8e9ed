package com.obmenix.botzware.exceptions;

/** The context lacks the privilege the call needs. */
public class nbVarAccessDeniedException extends nbVarException {
  public nbVarAccessDeniedException() {
  }
}
