package com.obmenix.botzware.interfaces;

import java.util.List;

/** A list of nbVarUInt64 values. */
public interface nbVarUInt64List extends nbVarValue, List<nbVarUInt64> {
}
