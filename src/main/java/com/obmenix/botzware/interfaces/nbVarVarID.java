package com.obmenix.botzware.interfaces;

/** A variable id value. */
public interface nbVarVarID extends nbVarValue {
  String getValue();

  void setValue(String value);
}
