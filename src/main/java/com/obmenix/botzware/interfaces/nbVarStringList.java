package com.obmenix.botzware.interfaces;

import java.util.List;

/** A list of nbVarString values. */
public interface nbVarStringList extends nbVarValue, List<nbVarString> {
}
