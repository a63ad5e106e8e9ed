package com.obmenix.botzware.interfaces;

/** A typed value of the variable store. */
public interface nbVarValue {
  nbVarValueType getVarType();

  boolean isVarNull();

  void setToNull();

  String toXML();
}
