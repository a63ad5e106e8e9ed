package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarMetaDataGetRec;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

/**
    Implementation of the user-visible nbVarMetaDataGetRec class.
    @ingroup VarLibJavaImpl
*/
public class nbVarMetaDataGetRecImpl implements nbVarMetaDataGetRec {
  private String varid;
  private String slotid;
  private nbVarValue slotval;
  private boolean is_class_def;


  nbVarMetaDataGetRecImpl(String varid, String slotid, nbVarValue slotval, boolean is_class_def) {
    this.varid = varid;
    this.slotid = slotid;
    this.slotval = slotval;
    this.is_class_def = is_class_def;
  }


/** Return the Variable's ID */
  public String getVarID() {
    return varid;
  }


/** Return the MetaData slot's ID */
  public String getSlotID() {
    return slotid;
  }


/** Return the type of the MetaData slot's value */
  public nbVarValueType getSlotType() {
    // The type comes from slotval itself; a null slotval throws NullPointerException here.
    return slotval.getVarType();
  }


/** Return the value associated with this MetaData slot */
  public nbVarValue getSlotValue() {
    return slotval;
  }


  /** Return true if this is an entry representing the Class Default,
      else it's the per-Variable override. */
  public boolean isClassDefault() {
    return is_class_def;
  }
}
