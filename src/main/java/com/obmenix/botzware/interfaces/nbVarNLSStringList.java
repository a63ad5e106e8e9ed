package com.obmenix.botzware.interfaces;

import java.util.List;

/** A list of nbVarNLSString values. */
public interface nbVarNLSStringList extends nbVarValue, List<nbVarNLSString> {
}
