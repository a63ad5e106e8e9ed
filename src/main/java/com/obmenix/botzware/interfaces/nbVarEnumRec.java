package com.obmenix.botzware.interfaces;

/** A variable as enumerated: id, value type, typeflags and class. */
public interface nbVarEnumRec {
  String getVarID();

  nbVarValueType getVarValueType();

  int getVarTypeflags();

  /**
   * The class named when the variable was created, e.g. "cls".
   */
  String getVarClassID();
}
