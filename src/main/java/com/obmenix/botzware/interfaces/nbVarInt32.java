package com.obmenix.botzware.interfaces;

/** A signed 32-bit integer value. */
public interface nbVarInt32 extends nbVarValue {
  /**
   * Signed only; unsigned 32-bit values go through makeUInt32 with a long.
   */
  int getValue();

  void setValue(int value);
}
