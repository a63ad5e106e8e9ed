/*
 * Mutable text value made by nbVarLib.makeString; tests compare these by equals.
 */
package com.obmenix.botzware.interfaces;

/** A string value. */
public interface nbVarString extends nbVarValue {
  String getValue();

  void setValue(String value);
}
