package com.obmenix.botzware.interfaces;

/** One value of a variable's history, with the time it was set. */
public interface nbVarValueUpdate {
  /**
   * Milliseconds like System.currentTimeMillis; never later than the time of reading.
   */
  long getUpdateTime();

  nbVarValue getUpdateValue();
}
