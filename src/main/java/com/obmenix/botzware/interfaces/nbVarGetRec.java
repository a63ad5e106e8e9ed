package com.obmenix.botzware.interfaces;

/** A variable as read: id, value, typeflags and class. */
public interface nbVarGetRec {
  String getVarID();

  nbVarValue getVarValue();

  int getVarTypeflags();

  String getVarClassID();
}
