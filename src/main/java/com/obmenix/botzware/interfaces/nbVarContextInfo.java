package com.obmenix.botzware.interfaces;

/** A context's position, time and filters, and a handle to its state. */
public interface nbVarContextInfo {
  long getCurrentTicks();

  long getCurrentTime();

  int getFilterTypeFlagsMask();

  int getFilterTypeFlagsValue();

  String getFilterClassID();

  nbVarAccessContextHandle getContextHandle();
}
