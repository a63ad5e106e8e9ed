package com.obmenix.botzware.interfaces;

/** An XML text value. */
public interface nbVarXML extends nbVarValue {
  String getValue();

  void setValue(String value);
}
