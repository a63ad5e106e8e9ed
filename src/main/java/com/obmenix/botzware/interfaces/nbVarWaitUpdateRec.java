package com.obmenix.botzware.interfaces;

/** The result of waiting for an update. */
public interface nbVarWaitUpdateRec {
  long getUpdateTicks();

  int getUpdateMTicks();

  long getCurrentTicks();

  int getCurrentMTicks();

  long getSystemTicks();

  /**
   * True when a change was pending; false when the wait ran out.
   */
  boolean isUpdatePending();
}
