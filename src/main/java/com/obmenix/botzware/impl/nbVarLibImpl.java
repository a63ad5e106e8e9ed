/*
 * Implements the nbVarLib factory: it opens native access contexts through an nbVarLibNativeAPI
 * instance and builds typed value objects from Java primitives, strings, arrays and maps. Every
 * context request goes through one private method, which picks a namespaced or plain native create
 * call, turns a zero handle into nbVarContextException and wraps the handle in
 * nbVarAccessContextImpl together with this library. A stored history handler and a one-shot flag
 * are shared state: setting a handler arms the flag, and the next context that is created
 * successfully has history disabled on it. Each make method returns a newly constructed wrapper
 * and treats null input as "leave the value unset" or "empty list", while makeNewInst maps a type
 * constant to a blank instance.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.exceptions.nbVarContextException;
import com.obmenix.botzware.interfaces.nbVarAccessContext;
import com.obmenix.botzware.interfaces.nbVarAccessContextHandle;
import com.obmenix.botzware.interfaces.nbVarBoolean;
import com.obmenix.botzware.interfaces.nbVarBooleanList;
import com.obmenix.botzware.interfaces.nbVarDouble;
import com.obmenix.botzware.interfaces.nbVarDoubleList;
import com.obmenix.botzware.interfaces.nbVarFloat;
import com.obmenix.botzware.interfaces.nbVarFloatList;
import com.obmenix.botzware.interfaces.nbVarInt32;
import com.obmenix.botzware.interfaces.nbVarInt32List;
import com.obmenix.botzware.interfaces.nbVarInt64;
import com.obmenix.botzware.interfaces.nbVarInt64List;
import com.obmenix.botzware.interfaces.nbVarLib;
import com.obmenix.botzware.interfaces.nbVarLibValueHistoryHandler;
import com.obmenix.botzware.interfaces.nbVarNLSString;
import com.obmenix.botzware.interfaces.nbVarNLSStringList;
import com.obmenix.botzware.interfaces.nbVarOctetString;
import com.obmenix.botzware.interfaces.nbVarPassword;
import com.obmenix.botzware.interfaces.nbVarString;
import com.obmenix.botzware.interfaces.nbVarStringList;
import com.obmenix.botzware.interfaces.nbVarStruct;
import com.obmenix.botzware.interfaces.nbVarStructList;
import com.obmenix.botzware.interfaces.nbVarUInt32;
import com.obmenix.botzware.interfaces.nbVarUInt32List;
import com.obmenix.botzware.interfaces.nbVarUInt64;
import com.obmenix.botzware.interfaces.nbVarUInt64List;
import com.obmenix.botzware.interfaces.nbVarUTCMsecTime;
import com.obmenix.botzware.interfaces.nbVarUTCMsecTimeList;
import com.obmenix.botzware.interfaces.nbVarUTCTime;
import com.obmenix.botzware.interfaces.nbVarUTCTimeList;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;
import com.obmenix.botzware.interfaces.nbVarVarID;
import com.obmenix.botzware.interfaces.nbVarVarIDList;
import com.obmenix.botzware.interfaces.nbVarXML;

import java.math.BigInteger;
import java.util.Map;

public class nbVarLibImpl implements nbVarLib {
  /**
   * One native API object per library instance, made in the constructor; context creation,
   * copying, the endianness check and the null-value check all go through it.
   */
  private nbVarLibNativeAPI api;
  /**
   * Stored by the first setValueHistoryHandler call that passes a non-null handler; later calls
   * never replace it.
   */
  private nbVarLibValueHistoryHandler hist_hnd;
  /**
   * Null means no namespace was chosen: createContext then uses the plain native create, while
   * getNamespaceID reports "default".
   */
  private String namespace_id;
  
  /**
   * One-shot flag, set by every setValueHistoryHandler call and cleared by the first successful
   * createContext after it.
   */
  private boolean do_disable;
  
  public nbVarLibImpl() {
      api = new nbVarLibNativeAPI();
  }
  
  public String getNamespaceID() {
      return (namespace_id == null) ? "default" : namespace_id;
  }
  
  /**
   * Affects only contexts created afterwards; e.g. after setNamespaceID("plant") the next
   * createFixedContext calls the namespaced create with "plant", and setNamespaceID(null) returns
   * to the plain create.
   */
  public void setNamespaceID(String id) {
      namespace_id = id;
  }
  
  /**
   * Because of the null check, a call with null leaves the slot open for a later handler, and a
   * second non-null handler is ignored: setValueHistoryHandler(h1) then setValueHistoryHandler(h2)
   * keeps h1, yet the flag is armed both times.
   */
  public void setValueHistoryHandler(nbVarLibValueHistoryHandler hnd) {
      if (hist_hnd == null) {
	  hist_hnd = hnd;
      }
      // history is disabled on the next context created by createContext
      //
      do_disable = true;
  }

  /**
   * Shared by the four public create methods, which pass their mode constant straight to the
   * native call. A zero handle throws before the flag is looked at, so a failed create leaves
   * do_disable armed for the next attempt.
   */
  private nbVarAccessContext createContext(int access_mode) throws nbVarContextException {
      long ctx = 0;
      if (namespace_id != null) {
        ctx = api.nbVarLibAccessContextCreateInNS(access_mode, namespace_id);
      }
      else {
        ctx = api.nbVarLibAccessContextCreate(access_mode);
      }

      if (ctx == 0) {
	  throw new nbVarContextException();
      }
      
      // once a history handler has been set, disable history on the
      // next created context
      //
      if (do_disable) {
	// Example: after setValueHistoryHandler, the first createFixedContext gets history disabled
	// and a second create keeps it, unless the handler setter is called again in between.
	api.nbVarLibDisableHistory(ctx);	
	do_disable = false;
      }

      return new nbVarAccessContextImpl(ctx, this);
  }

  // Access mode 0: floating context.
  public nbVarAccessContext createFloatingContext() throws nbVarContextException {
      return createContext(nbVarLibNativeAPI.NBVARLIB_CREATE_FLOATING);
  }

  // Floating context that also checks class definitions of nbVarStructs
  // (access mode 32).
  public nbVarAccessContext createFloatingContextCheckClsDef() throws nbVarContextException {
      return createContext(nbVarLibNativeAPI.NBVARLIB_CREATE_SQUASH_CLSDEFVALS);
  }

  // Creates a fixed context (access mode 1).
  public nbVarAccessContext createFixedContext() throws nbVarContextException {
      return createContext(nbVarLibNativeAPI.NBVARLIB_CREATE_FIXED);
  }

  // Fixed context without copying (access mode 17).
  public nbVarAccessContext createFixedNoCopyContext() throws nbVarContextException {
      return createContext(nbVarLibNativeAPI.NBVARLIB_CREATE_FIXED | nbVarLibNativeAPI.NBVARLIB_CREATE_NO_COPY);
  }

  /**
   * The argument must be an nbVarAccessContextImpl or the cast throws ClassCastException. The
   * native copy bypasses createContext, so setNamespaceID and a pending history-disable flag play
   * no part here.
   */
  public nbVarAccessContext createCopyContext(nbVarAccessContext ac) throws nbVarContextException {
      nbVarAccessContextImpl a = (nbVarAccessContextImpl) ac;

      long ctx = api.nbVarLibAccessContextCopy(a.getNativeCtx());

      if (ctx == 0) {
	  throw new nbVarContextException();
      }

      return new nbVarAccessContextImpl(ctx, this);
  }

  /**
   * Same as the overload above but copies by handle; the cast requires an
   * nbVarAccessContextHandleImpl, and a zero result from the native copy again means failure.
   */
  public nbVarAccessContext createCopyContext(nbVarAccessContextHandle ach) throws nbVarContextException {
      nbVarAccessContextHandleImpl h = (nbVarAccessContextHandleImpl) ach;

      long ctx = api.nbVarLibAccessContextCopyByHandle(h.getNativeCtxHandle());

      if (ctx == 0) {
	  throw new nbVarContextException();
      }

      return new nbVarAccessContextImpl(ctx, this);
  }

  public nbVarInt32 makeInt32(int int_val) {
      nbVarInt32 x = new nbVarInt32Impl();
      x.setValue(int_val);
      return x;
  }

  /**
   * Unsigned 32-bit values arrive as a long because a Java int cannot hold values above
   * 2147483647; any range check is left to setValue.
   */
  public nbVarUInt32 makeUInt32(long long_val) {
      nbVarUInt32 x = new nbVarUInt32Impl();
      x.setValue(long_val);
      return x;
  }

  public nbVarInt64 makeInt64(long big_int_val) {
      nbVarInt64 x = new nbVarInt64Impl();
      x.setValue(big_int_val);
      return x;
  }

  /**
   * Unsigned 64-bit values arrive as BigInteger because values up to 2^64 - 1 do not fit in a
   * long.
   */
  public nbVarUInt64 makeUInt64(BigInteger big_int_val) {
      nbVarUInt64 x = new nbVarUInt64Impl();
      x.setValue(big_int_val);
      return x;
  }

  public nbVarFloat makeFloat(float float_val) {
      nbVarFloat x = new nbVarFloatImpl();
      x.setValue(float_val);
      return x;
  }

  public nbVarDouble makeDouble(double double_val) {
      nbVarDouble x = new nbVarDoubleImpl();
      x.setValue(double_val);
      return x;
  }
  
  public nbVarBoolean makeBoolean(boolean bool_val) {
      // always creates a new instance
      //
      nbVarBoolean x = new nbVarBooleanImpl();
      x.setValue(bool_val);
      return x;
  }

  public nbVarUTCTime makeUTCTime(int utc_val) {
      // always creates a new instance
      //
      nbVarUTCTime x = new nbVarUTCTimeImpl();
      x.setValue(utc_val);
      return x;
  }

  public nbVarUTCMsecTime makeUTCMsecTime(long utc_msec_val) {
      // always creates a new instance
      //
      nbVarUTCMsecTime x = new nbVarUTCMsecTimeImpl();
      x.setValue(utc_msec_val);
      return x;
  }


  /**
   * A null str skips setValue, so the result is a string object whose value was never set, not a
   * typed null; makeNull produces that.
   */
  public nbVarString makeString(String str) {
      nbVarString x = new nbVarStringImpl();

      if (str != null) {
	  x.setValue(str);
      }

      return x;
  }

  /**
   * Same null rule: a null array yields an octet string with no value set.
   */
  public nbVarOctetString makeOctetString(short[] oct_string_val) {
      nbVarOctetString x = new nbVarOctetStringImpl();
      
      if (oct_string_val != null) {
	  x.setValue(oct_string_val);
      }
      
      return x;
  }

  /**
   * A null array gives an empty list; a null element still becomes an entry, an unset nbVarString
   * made by makeString, so the list length equals the array length, e.g. {"a", null} yields two
   * entries.
   */
  public nbVarStringList makeStringList(String[] str_list) {
      nbVarStringList x = new nbVarStringListImpl();
      for (int i=0; str_list != null && i<str_list.length; i++) {
	  x.add(makeString(str_list[i]));
      }
      return x;
  }
  
  public nbVarNLSString makeNLSString(String str) {
      nbVarNLSString x = new nbVarNLSStringImpl();

      if (str != null) {
	  x.setValue(str);
      }

      return x;
  }
  
  /**
   * Follows the makeStringList rules, wrapping each element with makeNLSString.
   */
  public nbVarNLSStringList makeNLSStringList(String[] str_list) {
      nbVarNLSStringList x = new nbVarNLSStringListImpl();
      for (int i=0; str_list != null && i<str_list.length; i++) {
	  x.add(makeNLSString(str_list[i]));
      }
      return x;
  }

  public nbVarVarID makeVarID(String var_id) {
      nbVarVarID x = new nbVarVarIDImpl();
      if (var_id != null) {
	  x.setValue(var_id);
      }
      
      return x;
  }
  
  /**
   * Follows the makeStringList rules, wrapping each element with makeVarID.
   */
  public nbVarVarIDList makeVarIDList(String[] var_id_list) {
      nbVarVarIDList x = new nbVarVarIDListImpl();
      for (int i=0; var_id_list != null && i<var_id_list.length; i++) {
	  x.add(makeVarID(var_id_list[i]));
      }
      return x;
  }

  /**
   * putAll receives the map's nbVarValue objects as they are; this method builds no new values
   * from them, and a null map gives an empty struct.
   */
  public nbVarStruct makeStruct(Map<String, nbVarValue> hmap) {
      nbVarStruct x = new nbVarStructImpl();
      if (hmap != null) {
	  x.putAll(hmap);
      }
      return x;
  }
  
  public nbVarPassword makePassword(String str) {
      nbVarPassword x = new nbVarPasswordImpl();
      if (str != null) {
	  x.setValue(str);
      }
      return x;
  }

  /**
   * The numeric and time list factories below share one pattern: a null array yields an empty
   * list, and each element goes through the matching scalar factory, so every entry is a separate
   * new object.
   */
  public nbVarInt32List makeInt32List(int[] int_list) {
      nbVarInt32List x = new nbVarInt32ListImpl();
      for (int i=0; int_list != null && i<int_list.length; i++) {
	  x.add(makeInt32(int_list[i]));
      }
      return x;
  }

  public nbVarUInt32List makeUInt32List(long[] long_list) {
      nbVarUInt32List x = new nbVarUInt32ListImpl();
      for (int i=0; long_list != null && i<long_list.length; i++) {
	  x.add(makeUInt32(long_list[i]));
      }
      return x;
  }

  public nbVarInt64List makeInt64List(long[] big_int_list) {
      nbVarInt64List x = new nbVarInt64ListImpl();
      for (int i=0; big_int_list != null && i<big_int_list.length; i++) {
	  x.add(makeInt64(big_int_list[i]));
      }
      return x;
  }
  
  public nbVarUInt64List makeUInt64List(BigInteger[] ubig_int_list) {
      nbVarUInt64List x = new nbVarUInt64ListImpl();
      for (int i=0; ubig_int_list != null && i<ubig_int_list.length; i++) {
	  x.add(makeUInt64(ubig_int_list[i]));
      }
      return x;
  }
  
  public nbVarFloatList makeFloatList(float[] float_list) {
      nbVarFloatList x = new nbVarFloatListImpl();
      for (int i=0; float_list != null && i<float_list.length; i++) {
	  x.add(makeFloat(float_list[i]));
      }
      return x;
  }

  public nbVarDoubleList makeDoubleList(double[] double_list) {
      nbVarDoubleList x = new nbVarDoubleListImpl();
      for (int i=0; double_list != null && i<double_list.length; i++) {
	  x.add(makeDouble(double_list[i]));
      }
      return x;
  }
  public nbVarBooleanList makeBooleanList(boolean[] boolean_list) {
      nbVarBooleanList x = new nbVarBooleanListImpl();
      for (int i=0; boolean_list != null && i<boolean_list.length; i++) {
	  x.add(makeBoolean(boolean_list[i]));
      }
      return x;
  }

  public nbVarUTCTimeList makeUTCTimeList(int[] utc_time_list) {
      nbVarUTCTimeList x = new nbVarUTCTimeListImpl();
      for (int i=0; utc_time_list != null && i<utc_time_list.length; i++) {
	  x.add(makeUTCTime(utc_time_list[i]));
      }
      return x;
  }

  public nbVarUTCMsecTimeList makeUTCMsecTimeList(long[] utc_time_list) {
      nbVarUTCMsecTimeList x = new nbVarUTCMsecTimeListImpl();
      for (int i=0; utc_time_list != null && i<utc_time_list.length; i++) {
	  x.add(makeUTCMsecTime(utc_time_list[i]));
      }
      return x;
  } 
    
  public nbVarXML makeXML(String str) {
      nbVarXML x = new nbVarXMLImpl();
      if (str != null) {
	  x.setValue(str);
      }
      return x;
  }

  /**
   * Unlike the other list factories, elements are not wrapped: each struct given, including a null
   * entry, is passed to add directly.
   */
  public nbVarStructList makeStructList(nbVarStruct[] struct_list) {
      nbVarStructList x = new nbVarStructListImpl();
      for (int i=0; struct_list != null && i<struct_list.length; i++) {
	  x.add(struct_list[i]);
      }
      return x;
  }
  /**
   * The blank instance keeps its type while marked null, e.g. makeNull(NBVAR_TYPE_INT32) returns
   * an nbVarInt32Impl in the null state.
   */
  public nbVarValue makeNull(nbVarValueType valType) {
    // typed null
    nbVarValue x = makeNewInst(valType);
    x.setToNull();
    return x;
  }

  /**
   * Returns the blank instance without setToNull, so its state is whatever the implementation's
   * constructor leaves.
   */
  public nbVarValue makeNew(nbVarValueType valType) {
    return makeNewInst(valType);
  }

  /**
   * Static, so it needs no library instance. Each listed constant maps to a new object of the
   * matching implementation; a constant with no case falls to default, prints "Bad type" to
   * standard output and returns null, and a null valType throws NullPointerException at the
   * switch.
   */
  static nbVarValue makeNewInst(nbVarValueType valType) {
      nbVarValue x = null;
      
      switch(valType) {
      case NBVAR_TYPE_NULL:
	  x = new nbVarNullImpl();
	  break;
      case NBVAR_TYPE_INT32:
	  x = new nbVarInt32Impl();
	  break;
      case NBVAR_TYPE_UINT32:
	  x = new nbVarUInt32Impl();
	  break;
      case NBVAR_TYPE_INT64:
	  x = new nbVarInt64Impl();
	  break;
      case NBVAR_TYPE_UINT64:
	  x = new nbVarUInt64Impl();
	  break;
      case NBVAR_TYPE_FLOAT:
	  x = new nbVarFloatImpl();
	  break;
      case NBVAR_TYPE_DOUBLE:
	  x = new nbVarDoubleImpl();
	  break;
      case NBVAR_TYPE_BOOLEAN:
	  x = new nbVarBooleanImpl();
	  break;
      case NBVAR_TYPE_UTC_TIMESTAMP:
	  x = new nbVarUTCTimeImpl();
	  break;
      case NBVAR_TYPE_UTC_MSEC_TIMESTAMP:
	  x = new nbVarUTCMsecTimeImpl();
	  break;
      case NBVAR_TYPE_STRING:
	  x = new nbVarStringImpl();
	  break;
      case NBVAR_TYPE_OCTET_STRING:
	  x = new nbVarOctetStringImpl();
	  break;
      case NBVAR_TYPE_STRING_LIST:
	  x = new nbVarStringListImpl();
	  break;
      case NBVAR_TYPE_NLSSTRING:
	  x = new nbVarNLSStringImpl();
	  break;
      case NBVAR_TYPE_NLSSTRING_LIST:
	  x = new nbVarNLSStringListImpl();
	  break;
      case NBVAR_TYPE_NBVARID:
	  x = new nbVarVarIDImpl();
	  break;
      case NBVAR_TYPE_NBVARID_LIST:
	  x = new nbVarVarIDListImpl();
	  break;
      case NBVAR_TYPE_STRUCT:
	  x = new nbVarStructImpl();
	  break;
      case NBVAR_TYPE_PASSWORD:
	  x = new nbVarPasswordImpl();
	  break;
      case NBVAR_TYPE_INT32_LIST:
	  x = new nbVarInt32ListImpl();
	  break;
      case NBVAR_TYPE_UINT32_LIST:
	  x = new nbVarUInt32ListImpl();
	  break;
      case NBVAR_TYPE_INT64_LIST:
	  x = new nbVarInt64ListImpl();
	  break;
      case NBVAR_TYPE_UINT64_LIST:
	  x = new nbVarUInt64ListImpl();
	  break;
      case NBVAR_TYPE_FLOAT_LIST:
	  x = new nbVarFloatListImpl();
	  break;
      case NBVAR_TYPE_DOUBLE_LIST:
	  x = new nbVarDoubleListImpl();
	  break;
      case NBVAR_TYPE_BOOLEAN_LIST:
	  x = new nbVarBooleanListImpl();
	  break;
      case NBVAR_TYPE_UTC_TIMESTAMP_LIST:
	  x = new nbVarUTCTimeListImpl();
	  break;
      case NBVAR_TYPE_UTC_MSEC_TIMESTAMP_LIST:
	  x = new nbVarUTCMsecTimeListImpl();
	  break;
      case NBVAR_TYPE_XML:
	  x = new nbVarXMLImpl();
	  break;
      case NBVAR_TYPE_STRUCT_LIST:
	  x = new nbVarStructListImpl();
	  break;
      default:
	  break;
      }
      
      if (x == null) {
	  System.out.println("Bad type: " + valType);
      }

      return x;
  }

  /**
   * Package-private pass-through to the native API object owned by this instance.
   */
  boolean isBigEndian() {
      return api.isBigEndian();
  }

  /**
   * Package-private pass-through: the native API decides from the raw value reference bytes
   * whether they encode a null value.
   */
  boolean isNullValue(byte[] val_ref_bytes) {
      return api.isNullValue(val_ref_bytes);
  }

  /**
   * Returns the handler kept by setValueHistoryHandler, or null if no non-null handler was ever
   * passed.
   */
  nbVarLibValueHistoryHandler getValueHistoryHandler() {
    return hist_hnd;
  }
}
