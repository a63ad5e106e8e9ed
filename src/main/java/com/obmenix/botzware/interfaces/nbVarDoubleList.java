package com.obmenix.botzware.interfaces;

import java.util.List;

/** A list of nbVarDouble values. */
public interface nbVarDoubleList extends nbVarValue, List<nbVarDouble> {
}
