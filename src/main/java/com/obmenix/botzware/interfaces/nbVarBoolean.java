/*
 * Mutable boolean value, made through nbVarLib.makeBoolean.
 */
package com.obmenix.botzware.interfaces;

/** A boolean value. */
public interface nbVarBoolean extends nbVarValue {
  boolean getValue();

  void setValue(boolean value);
}
