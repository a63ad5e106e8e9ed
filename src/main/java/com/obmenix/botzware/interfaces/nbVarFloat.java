package com.obmenix.botzware.interfaces;

/** A single precision value. */
public interface nbVarFloat extends nbVarValue {
  /**
   * Single precision; use nbVarDouble when float rounding would lose digits.
   */
  float getValue();

  void setValue(float value);
}
