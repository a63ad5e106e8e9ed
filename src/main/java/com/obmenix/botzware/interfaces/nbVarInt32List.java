package com.obmenix.botzware.interfaces;

import java.util.List;

/** A list of nbVarInt32 values. */
public interface nbVarInt32List extends nbVarValue, List<nbVarInt32> {
}
