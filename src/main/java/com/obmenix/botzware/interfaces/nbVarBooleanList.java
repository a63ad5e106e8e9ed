package com.obmenix.botzware.interfaces;

import java.util.List;

/** A list of nbVarBoolean values. */
public interface nbVarBooleanList extends nbVarValue, List<nbVarBoolean> {
}
