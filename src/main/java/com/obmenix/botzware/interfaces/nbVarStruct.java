package com.obmenix.botzware.interfaces;

import java.util.Map;

/** A struct value: named fields, each a value. */
public interface nbVarStruct extends nbVarValue, Map<String, nbVarValue> {
}
