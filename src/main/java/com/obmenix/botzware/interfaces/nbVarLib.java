/*
 * Entry point of the variable store: it holds a namespace id and creates access contexts and typed
 * values. The tests show that contexts see only variables of the library's namespace, so a second
 * library given another id sees none of the first one's variables. Values built by the make
 * methods are what contexts store, and the tests compare them with equals.
 */
package com.obmenix.botzware.interfaces;

import com.obmenix.botzware.exceptions.nbVarContextException;

import java.math.BigInteger;
import java.util.Map;

/** The variable store library: makes contexts and values. */
public interface nbVarLib {
  String getNamespaceID();

  /**
   * The tests set the id before creating any context from the library.
   */
  void setNamespaceID(String id);

  void setValueHistoryHandler(nbVarLibValueHistoryHandler hnd);

  nbVarAccessContext createFloatingContext() throws nbVarContextException;

  nbVarAccessContext createFloatingContextCheckClsDef() throws nbVarContextException;

  nbVarAccessContext createFixedContext() throws nbVarContextException;

  nbVarAccessContext createFixedNoCopyContext() throws nbVarContextException;

  /**
   * Copies an existing context, including its filters.
   */
  nbVarAccessContext createCopyContext(nbVarAccessContext ac) throws nbVarContextException;

  /**
   * A handle whose state cannot be resolved throws nbVarContextException here, as nbVarContextTest
   * shows.
   */
  nbVarAccessContext createCopyContext(nbVarAccessContextHandle ach) throws nbVarContextException;

  nbVarInt32 makeInt32(int int_val);

  /**
   * Takes a long because unsigned 32-bit values above 2147483647 do not fit an int.
   */
  nbVarUInt32 makeUInt32(long long_val);

  nbVarInt64 makeInt64(long big_int_val);

  /**
   * BigInteger carries unsigned 64-bit values above Long.MAX_VALUE.
   */
  nbVarUInt64 makeUInt64(BigInteger big_int_val);

  nbVarFloat makeFloat(float float_val);

  nbVarDouble makeDouble(double double_val);

  nbVarBoolean makeBoolean(boolean bool_val);

  nbVarUTCTime makeUTCTime(int utc_val);

  nbVarUTCMsecTime makeUTCMsecTime(long utc_msec_val);

  nbVarString makeString(String str);

  nbVarOctetString makeOctetString(short[] oct_string_val);

  nbVarStringList makeStringList(String[] str_list);

  nbVarNLSString makeNLSString(String str);

  nbVarNLSStringList makeNLSStringList(String[] str_list);

  nbVarVarID makeVarID(String var_id);

  nbVarVarIDList makeVarIDList(String[] var_id_list);

  /**
   * The tests pass null and then fill the struct through put.
   */
  nbVarStruct makeStruct(Map<String, nbVarValue> hmap);

  nbVarPassword makePassword(String str);

  nbVarInt32List makeInt32List(int[] int_list);

  nbVarUInt32List makeUInt32List(long[] long_list);

  nbVarInt64List makeInt64List(long[] big_int_list);

  nbVarUInt64List makeUInt64List(BigInteger[] ubig_int_list);

  nbVarFloatList makeFloatList(float[] float_list);

  nbVarDoubleList makeDoubleList(double[] double_list);

  nbVarBooleanList makeBooleanList(boolean[] boolean_list);

  nbVarUTCTimeList makeUTCTimeList(int[] utc_time_list);

  nbVarUTCMsecTimeList makeUTCMsecTimeList(long[] utc_time_list);

  nbVarXML makeXML(String str);

  nbVarStructList makeStructList(nbVarStruct[] struct_list);

  nbVarValue makeNull(nbVarValueType valType);

  nbVarValue makeNew(nbVarValueType valType);
}
