package com.obmenix.botzware.interfaces;

/** A value of type NBVAR_TYPE_NULL. */
public interface nbVarNull extends nbVarValue {
}
