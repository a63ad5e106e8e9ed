package com.obmenix.botzware.interfaces;

import java.util.List;

/** A list of nbVarInt64 values. */
public interface nbVarInt64List extends nbVarValue, List<nbVarInt64> {
}
