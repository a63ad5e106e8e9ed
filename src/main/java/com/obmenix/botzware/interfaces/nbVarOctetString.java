package com.obmenix.botzware.interfaces;

/** An octet string value; octets are held as shorts. */
public interface nbVarOctetString extends nbVarValue {
  short[] getValue();

  void setValue(short[] octets);

  void setValue(int offset, short octet);

  void insertValue(int offset, short octet);

  short getValue(int offset);
}
