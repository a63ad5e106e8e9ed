package com.obmenix.botzware.interfaces;

/** A registered class: its parent, privileges and path up to the root class. */
public interface nbVarClassInfo {
  String getClassID();

  String getParentClassID();

  nbVarPriv getReadPriv();

  nbVarPriv getWritePriv();

  /**
   * Runs from this class up to its root, e.g. {"sub", "base"}.
   */
  String[] getClassPath();
}
