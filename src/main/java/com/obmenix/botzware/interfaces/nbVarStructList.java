package com.obmenix.botzware.interfaces;

import java.util.List;

/** A list of nbVarStruct values. */
public interface nbVarStructList extends nbVarValue, List<nbVarStruct> {
}
