package com.obmenix.botzware.interfaces;

/** A MetaData slot as enumerated for a variable. */
public interface nbVarMetaDataEnumRec {
  String getVarID();

  String getSlotID();

  nbVarValueType getSlotType();

  /**
   * True when the value comes from a class default, not the variable.
   */
  boolean isClassDefault();

  boolean isTransient();

  nbVarValue getSlotValue();
}
