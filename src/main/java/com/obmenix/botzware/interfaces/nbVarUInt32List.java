package com.obmenix.botzware.interfaces;

import java.util.List;

/** A list of nbVarUInt32 values. */
public interface nbVarUInt32List extends nbVarValue, List<nbVarUInt32> {
}
