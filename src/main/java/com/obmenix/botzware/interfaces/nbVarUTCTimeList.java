package com.obmenix.botzware.interfaces;

import java.util.List;

/** A list of nbVarUTCTime values. */
public interface nbVarUTCTimeList extends nbVarValue, List<nbVarUTCTime> {
}
