package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarMetaDataEnumRec;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

/**
    Implementation of the user-visible nbVarMetaDataEnumRec class.
    @ingroup VarLibJavaImpl
*/
public class nbVarMetaDataEnumRecImpl implements nbVarMetaDataEnumRec {
  private String varid;
  private String slotid;
  private nbVarValue slotval;
  private boolean is_class_def, is_transient;


  nbVarMetaDataEnumRecImpl(String varid, String slotid, nbVarValue slotval,
    boolean is_class_def, boolean is_transient) {

    this.varid = varid;
    this.slotid = slotid;
    this.slotval = slotval;
    this.is_class_def = is_class_def;
    this.is_transient = is_transient;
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
    // Derived from the stored value, so a null slotval makes this throw NullPointerException.
    return slotval.getVarType();
  }


  /** Return true if this is an entry representing the Class Default,
      else it's the per-Variable override. */
  public boolean isClassDefault() {
    return is_class_def;
  }


/** Return true if this is a transient slot */
  public boolean isTransient() {
    return is_transient;
  }


/** Return the value associated with this MetaData slot */
  public nbVarValue getSlotValue() {
    return slotval;
  }
}
