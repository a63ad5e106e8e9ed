package com.obmenix.botzware.interfaces;

/** A national language string value. */
public interface nbVarNLSString extends nbVarValue {
  String getValue();

  void setValue(String value);

  String getResolvedValue();
}
