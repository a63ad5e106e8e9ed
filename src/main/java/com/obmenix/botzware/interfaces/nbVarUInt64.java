package com.obmenix.botzware.interfaces;

import java.math.BigInteger;

/** An unsigned 64-bit integer value. */
public interface nbVarUInt64 extends nbVarValue {
  BigInteger getValue();

  void setValue(BigInteger value);
}
