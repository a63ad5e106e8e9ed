package com.obmenix.botzware.interfaces;

import java.util.List;

/** A list of nbVarFloat values. */
public interface nbVarFloatList extends nbVarValue, List<nbVarFloat> {
}
