package com.obmenix.botzware.interfaces;

/** A MetaData slot as read for a variable. */
public interface nbVarMetaDataGetRec {
  String getVarID();

  String getSlotID();

  nbVarValueType getSlotType();

  nbVarValue getSlotValue();

  /**
   * True when the variable has no own value and a class default answered.
   */
  boolean isClassDefault();
}
