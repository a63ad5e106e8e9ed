package com.obmenix.botzware.interfaces;

import java.util.Date;

/** A UTC time value in milliseconds. */
public interface nbVarUTCMsecTime extends nbVarValue {
  long getValue();

  void setValue(long value);

  Date getDateValue();

  void setValue(Date timestamp);
}
