package com.obmenix.botzware.interfaces;

/** A signed 64-bit integer value. */
public interface nbVarInt64 extends nbVarValue {
  /**
   * Signed only; unsigned 64-bit values go through makeUInt64 with a BigInteger.
   */
  long getValue();

  void setValue(long value);
}
