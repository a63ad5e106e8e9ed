package com.obmenix.botzware.interfaces;

/** A change to a variable, as read from a context's updates. */
public interface nbVarUpdateRec extends nbVarGetRec {
  enum UpdateType {
    NBVARNEXTUPDATE_NOUPDATE,
    NBVARNEXTUPDATE_UPDATE,
    NBVARNEXTUPDATE_CREATE,
    NBVARNEXTUPDATE_DELETE,
    NBVARNEXTUPDATE_METAUPDATE
  }

  long getUpdateTicks();

  int getUpdateMTicks();

  long getCurrentTicks();

  int getCurrentMTicks();

  long getSystemTicks();

  int getSystemMTicks();

  UpdateType getUpdateType();
}
