package com.obmenix.botzware.interfaces;

import java.util.Date;

/** A UTC time value in seconds. */
public interface nbVarUTCTime extends nbVarValue {
  int getValue();

  void setValue(int value);

  Date getDateValue();

  void setDateValue(Date timestamp);
}
