package com.obmenix.botzware.interfaces;

/** A double precision value. */
public interface nbVarDouble extends nbVarValue {
  /**
   * Compared through equals on the wrapper, as the tests do.
   */
  double getValue();

  void setValue(double value);
}
