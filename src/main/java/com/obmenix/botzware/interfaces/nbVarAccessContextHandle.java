package com.obmenix.botzware.interfaces;

import com.obmenix.botzware.exceptions.nbVarContextException;

/** A handle to a saved context state. */
public interface nbVarAccessContextHandle {
  String getHandleAsString();

  void setHandleAsString(String handle_str) throws nbVarContextException;
}
