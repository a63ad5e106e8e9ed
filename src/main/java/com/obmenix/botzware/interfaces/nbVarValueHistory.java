package com.obmenix.botzware.interfaces;

import java.util.List;

/** The values a variable held between two times. */
public interface nbVarValueHistory extends List<nbVarValueUpdate> {
  long getStartTime();

  long getEndTime();

  String getVarID();
}
