/*
 * Mutable password text, made through nbVarLib.makePassword.
 */
package com.obmenix.botzware.interfaces;

/** A password value. */
public interface nbVarPassword extends nbVarValue {
  String getValue();

  void setValue(String value);
}
