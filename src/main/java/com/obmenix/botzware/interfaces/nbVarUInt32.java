package com.obmenix.botzware.interfaces;

/** An unsigned 32-bit integer value. */
public interface nbVarUInt32 extends nbVarValue {
  long getValue();

  void setValue(long value);
}
