package com.obmenix.botzware.interfaces;

import java.util.List;

/** A list of nbVarUTCMsecTime values. */
public interface nbVarUTCMsecTimeList extends nbVarValue, List<nbVarUTCMsecTime> {
}
