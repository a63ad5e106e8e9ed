package com.obmenix.botzware.interfaces;

import com.obmenix.botzware.exceptions.nbVarAccessDeniedException;
import com.obmenix.botzware.exceptions.nbVarGetException;

/** Answers getValueHistory in place of the native history; set with nbVarLib.setValueHistoryHandler. */
public interface nbVarLibValueHistoryHandler {
  nbVarValueHistory getValueHistory(nbVarLib lib, nbVarAccessContext ctx, String varid,
                                    long updatesSince, long updatesBefore)
    throws nbVarGetException, nbVarAccessDeniedException;
}
