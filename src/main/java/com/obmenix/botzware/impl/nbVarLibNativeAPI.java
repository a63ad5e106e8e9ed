/*
 * Declares the Java side of the native nbVarLib binding: integer constants for create flags,
 * result codes and options, plain holder classes that native calls fill as out-parameters, and
 * native methods that each take a long context handle from a context-create call. The static
 * initializer loads the BotzWareAPIImpl library and calls initJNI_IDs, so both happen before any
 * native method can run. A few Java helpers fetch the platform byte order and the encoding of a
 * null value from native code once and then cache them. main drives the API in order: it creates a
 * floating context, then creates and updates a variable and works with its metadata. Through a
 * second, fixed context it reads updates, applies filters and enumerates. Back on the first
 * context it registers classes and checks user privileges, then closes it.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarPriv;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.util.List;

/** Direct abstraction of the native nbVarLib API.  Unless you know what you're doing,
    you should never call this class directly.  Note that the API descriptions
    in this file generally match the native API.
    @ingroup VarLibJavaImpl
*/

class nbVarLibNativeAPI {
  // VarContext create flags
  final static int NBVARLIB_CREATE_FLOATING          = (0);
  /**
   * Create flags occupy distinct bits (1, 0x10, 0x20), so any combination ORed into context_flags
   * stays distinguishable; FLOATING is 0, which is simply the absence of FIXED.
   */
  final static int NBVARLIB_CREATE_FIXED             = (1);
  final static int NBVARLIB_CREATE_NO_COPY           = (0x10);
  // squash class defaults instead of hierarchically resolving
  final static int NBVARLIB_CREATE_SQUASH_CLSDEFVALS = (0x20);

/** Result codes for nbVarLibCheckUserIDPassword
 */
  final static int NBVARUSER_ERROR        = (-1);
  /**
   * Only ERROR is negative here; the rejections BAD_UID_PWD and NO_ACCESS are positive, so only a
   * test for exactly OK separates a good login from a refused one.
   */
  final static int NBVARUSER_OK           = ( 0);
  final static int NBVARUSER_BAD_UID_PWD  = ( 1);
  final static int NBVARUSER_NO_ACCESS    = ( 2);

/** Result codes for nbVarLibVariableCreate */
  final static int NBVARCREATE_ACCESS_DENIED = (-3);
  /**
   * Every failure code in this group is negative and OK is 0, so a result below 0 covers
   * ACCESS_DENIED, ERROR and EXISTS alike.
   */
  final static int NBVARCREATE_ERROR         = (-1);
  final static int NBVARCREATE_EXISTS        = (-2);
  final static int NBVARCREATE_OK            = ( 0);

/** Result codes for nbVarLibVariableUpdate */
  final static int NBVARUPDATE_ERROR         = (-1);
  /**
   * Same layout as the create codes: all failures negative, success 0.
   */
  final static int NBVARUPDATE_DOESNT_EXIST  = (-2);
  final static int NBVARUPDATE_TYPE_MISMATCH = (-3);
  final static int NBVARUPDATE_ACCESS_DENIED = (-4);
  final static int NBVARUPDATE_OK            = ( 0);

/** Result codes for nbVarLibVariableGet */
  final static int NBVARGET_ACCESS_DENIED    = (-2);
  /**
   * Unlike create and update, the get codes include positive outcomes (SPACE_NEEDED,
   * OK_CLASS_DEFAULT, OK_IS_NULL), so a nonzero result is not by itself a failure.
   */
  final static int NBVARGET_ERROR            = (-1);
  final static int NBVARGET_OK               = ( 0);
  final static int NBVARGET_SPACE_NEEDED     = ( 1);
  final static int NBVARGET_OK_CLASS_DEFAULT = ( 2);
  final static int NBVARGET_OK_IS_NULL = ( 3);

/** nbVarLibAccessContextGetNextUpdate result codes
 */
  final static int NBVARNEXTUPDATE_ERROR         = (-1);
  /**
   * main keeps looping while the result is greater than 0, so ERROR and NOUPDATE end its loop and
   * each of UPDATE, CREATE, DELETE and METAUPDATE continues it.
   */
  final static int NBVARNEXTUPDATE_NOUPDATE      = ( 0);
  final static int NBVARNEXTUPDATE_UPDATE        = ( 1);
  final static int NBVARNEXTUPDATE_CREATE        = ( 2);
  final static int NBVARNEXTUPDATE_DELETE        = ( 3);
  final static int NBVARNEXTUPDATE_METAUPDATE    = ( 4);

/** nbVarLibAccessContextGetNextUpdate options
 */
  final static int NBVAR_NEXT_UPDATE_OPT_PERSISTONLY = (0x01);
  /**
   * With PERSISTONLY (0x01) these are separate bits for the options argument of
   * nbVarLibAccessContextGetNextUpdate; main passes 0, setting neither.
   */
  final static int NBVAR_NEXT_UPDATE_OPT_PEEK        = (0x02);

  final static int NBVAR_SLOTFLAG_TRANSIENT = 0x1;

  /**
   * Out-parameter for nbVarLibVariableGet and nbVarLibVariableEnum; main reuses one instance
   * across calls, so each call overwrites the fields of the previous one.
   */
  static class getResult {
    int type;
    int typeflags;
    String clsid;
    String varid;
    byte value[];
    boolean is_null;
  }


  /**
   * Holds one metadata slot read; nbVarLibMetaDataSlotEnumAllData fills a List of these rather
   * than a single instance.
   */
  static class getSlotResult {
    int slottype;
    String slotid;
    String varid;
    byte value[];
    boolean is_cls_def, is_null;
    int     slotflags;
  }


  /**
   * Filled by nbVarLibAccessContextGetNextUpdate; main prints each time as the long _ts field, a
   * dot, then the int _mts field, so update_ts 12 with update_mts 5 prints as 12.5.
   */
  static class getNextUpdateResult {
    long   update_ts;
    long   current_ts;
    long   now_ts;
    int    update_mts;
    int    current_mts;
    int    now_mts;
    int    type;
    int    typeflags;
    String clsid;
    String varid;
    byte   value[];
    boolean is_null;
  }


  /**
   * Carries only the timing fields of getNextUpdateResult and has no now_mts, so main prints
   * now_ts alone.
   */
  static class waitForUpdateResult {
    long   update_ts;
    long   current_ts;
    long   now_ts;
    int    update_mts;
    int    current_mts;
  }

  /**
   * Filled by nbVarLibAccessContextGetInfo; typeflags_mask, typeflags_value and clsid_filter
   * mirror the type_mask, type_value and filter_clsid arguments of
   * nbVarLibAccessContextSetFilters.
   */
  static class getContextInfoResult {
    long   current_ts, current_tv, ctx_handle;
    int    typeflags_mask, typeflags_value;
    String clsid_filter;
  }

  /**
   * Filled by nbVarLibGetClassInfo; main walks classpath from its last index down to 0 so that the
   * root is printed first.
   */
  static class getClassInfoResult {
    int    readpriv, writepriv;
    String clsid, parent_clsid;

    // 0 is self, ascending toward the root class
    String classpath[];

  }


  /**
   * One entry of getVariableHistoryResult.values: a raw value with its utc_msec_ago offset.
   */
  static class valueResult {
    byte   value[];
    long   utc_msec_ago;
  }


  static class getVariableHistoryResult {
    String varid;
    long   cur_utc_msec;
    int    type;
    valueResult values[];
  }


  /**
   * Returns the long handle that every other ctx parameter expects; main holds it until
   * nbVarLibAccessContextClose.
   */
  native long nbVarLibAccessContextCreate(int context_flags);

  native long nbVarLibAccessContextCreateInNS(int context_flags, String ns_guid);
 
  native long nbVarLibAccessContextCopy(long ctx);

  native long nbVarLibAccessContextCopyByHandle(long ctx_handle);

  native  int nbVarLibAccessContextClose(long ctx);

  native  int nbVarLibAccessContextIsValid(long ctx);

  native  int nbVarLibCheckUserIDPassword(
                    long ctx, String userid, String password,
                    String hostid, StringBuffer out_privset
                  );

  native  int nbVarLibRestrictToUser(
                    long ctx, String userid,
                    StringBuffer out_privset);

  native  int nbVarLibTestForPriv(long ctx, int priv);

  native  int nbVarLibGetPrivSet(long ctx, StringBuffer out_privset);

  /**
   * main passes xx* as varid and then uses whatever the call writes into final_varid as the ID for
   * every later call on that variable.
   */
  native  int nbVarLibVariableCreate(
                    long ctx, String varid, String clsid, int type, 
                    int typeflags, byte value[], StringBuffer final_varid
                  );

  native  int nbVarLibVariableUpdate(
                    long ctx, String varid,
                    int type, byte value[]);

  native  int nbVarLibVariableMergeUpdate(
                    long ctx, String varid,
                    int type, byte value[]);

  native  int nbVarLibVariableExists(long ctx, String varid);

  native  int nbVarLibVariableAssert(
                    long ctx, String varid, String clsid, boolean strict);

  native  int nbVarLibVariableGet(long ctx, String varid,
                                  getResult result);

  native  int nbVarLibVariableDelete(long ctx, String varid);

  /**
   * Cursor-style walk, as main uses it: pass 0 to start, pass back each returned handle to
   * advance, and stop when 0 comes back; rs is overwritten on each step.
   */
  native long nbVarLibVariableEnum(long ctx, long handle, getResult rs);

  native  int nbVarLibMetaDataSlotRegister(
                    long ctx, String slotid, int type,
                    int read_priv, int cfg_priv, boolean transient_flag);

  native  int nbVarLibMetaDataSlotUpdate(
                    long ctx, String varid, String slotid,
                    int type, byte value[]);

  native  int nbVarLibMetaDataSlotMergeUpdate(
                    long ctx, String varid, String slotid,
                    int type, byte value[]);

  native  int nbVarLibMetaDataSlotSetDefault(
                    long ctx, String class_id, String slotid,
                    int type, byte value[]) ;

  native  int nbVarLibMetaDataSlotGet(
                    long ctx, String varid, String slotid,
                    int type, boolean undef_ok,
                    getSlotResult result);

  native  int nbVarLibMetaDataSlotGetDefault(
                    long ctx, String class_id, String slotid,
                    int type, boolean undef_ok,
                    getSlotResult result);

  /**
   * Takes the previous long cursor as current and returns the next one, in the same shape as
   * nbVarLibVariableEnum.
   */
  native long nbVarLibMetaDataSlotEnum(long ctx, long current,
    String varid, boolean undef_ok, getSlotResult slot);

  /**
   * Fills the caller's list with getSlotResult entries in one call instead of walking a cursor.
   */
  native int nbVarLibMetaDataSlotEnumAllData(long ctx, String varid,
    boolean ignore_undef, List<getSlotResult> slots);

  /**
   * main passes update_ts 0, options 0, a 5000 ms timeout and min_scan_msec 0, and calls again
   * while the result is positive.
   */
  native  int nbVarLibAccessContextGetNextUpdate(
                    long ctx, long update_ts, int options,
                    int timeout_msec, int min_scan_msec,
                    getNextUpdateResult result) ;

  native  int nbVarLibAccessContextWaitForUpdate(
                    long ctx, int timeout_msec,
                    waitForUpdateResult result) ;

  /**
   * Returns a handle that main releases with nbVarLibAccessContextFree, passing the context it was
   * cloned from as ctx.
   */
  native  long nbVarLibAccessContextClone(long ctx);

  native  long nbVarLibAccessSwitchContext(long ctx, long handle);

  native  int nbVarLibAccessContextGetInfo(long ctx, getContextInfoResult result);

  native  int nbVarLibAccessContextSetByTime(
                    long ctx, long utc_timestamp_msec, int uncertainty_msec,
                    int type_mask, int type_value, String filter_clsid) ;

  native  int nbVarLibAccessContextSetFilters(
                    long ctx, int type_mask, int type_value,
                    String filter_clsid);

  native  int nbVarLibAccessContextAddMetaFilter(
                    long ctx, String slotid, int type, byte value[]);

  native  int nbVarLibAccessContextAddClassFilter(long ctx ,String clsid);

  native  int nbVarLibAccessContextFree(long ctx, long handle);

  native  int nbVarLibAccessContextToFloat(long ctx);

  native  int nbVarLibAccessContextStartTransaction(long ctx);

  native  int nbVarLibAccessContextCommitTransaction(long ctx);

  native  int nbVarLibAccessContextRollbackTransaction(long ctx);

  native  int nbVarLibVariableClassRegister(
                    long ctx, String class_id, String parent_class_id,
                    int read_priv, int write_priv, int hierarchy_flags);

  native  int nbVarLibAddClassOnDeleteSlot(
                    long ctx, String class_id,
                    String slotid, int resource_cleanup_code);

  native  int nbVarLibGetClassInfo(
                    long ctx, String class_id,
                    getClassInfoResult result);

  native  String nbVarLibGetGUID(long ctx, String varid);

  /**
   * main passes utc_msec_min as 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, and utc_msec_max as
   * 0.
   */
  native  int nbVarLibGetVariableHistory(
                    long ctx, String varid, long utc_msec_min,
                    long utc_msec_max, getVariableHistoryResult result);

  native  int nbVarLibAccessContextAddValueMatchFilter(
                    long ctx, int type, byte mask[]);

  native  int nbVarLibAccessContextAddStructFieldValueMatchFilter(
                    long ctx, String fieldid, int type, byte mask[]);

  native  int nbVarLibAccessContextAddStringListMatchFilter(
                    long ctx, int match_op, String pattern);

  native  int nbVarLibAccessContextAddStructFieldStringListMatchFilter(
                    long ctx, String struct_field, int op, String pattern);

  /**
   * is_be means nothing until endian_checked is true; the separate flag is needed because false is
   * both the default value and a valid answer.
   */
  private boolean is_be, endian_checked = false;

  private native boolean getBigEndian();
  private native byte[] getNullEncodingNative();
  private byte[] null_enc = null;

  // some funcs that are deep internal
  public boolean isBigEndian() {
    if (!endian_checked) {
      is_be = getBigEndian();
      endian_checked = true;
    }
    return is_be;
  }


  /**
   * Fetches the native null encoding on first use and returns a clone, so a caller that changes
   * the returned array cannot alter the cached copy that isNullValue compares against.
   */
  byte[] getNullEncoding() {
    if (null_enc == null) {
      null_enc = getNullEncodingNative();
    }
    return null_enc.clone();
  }


  /**
   * True only when value matches the cached null encoding in length and in every byte; with a
   * 4-byte encoding, a 3-byte value fails the length test and a 4-byte value differing in its last
   * byte fails the loop.
   */
  boolean isNullValue(byte value[]) {
    int i;

    if (null_enc == null) {
      null_enc = getNullEncodingNative();
    }

    // Checking length first lets the loop index both arrays with the same i.
    if (null_enc.length != value.length) {
      return false;
    }

    // Breaks at the first differing byte, leaving i below value.length; i reaches value.length
    // only when every byte matched, which the next test relies on.
    for (i = 0 ; i < value.length ; i++) {
      if (null_enc[i] != value[i]) {
        break;
      }
    }

    if (i != value.length) {
      return false;
    }


    return true;
  }


  native  void nbVarLibDisableHistory(long ctx);


  private native static void initJNI_IDs();


  static {
    // The library must be loaded before initJNI_IDs, itself native, can be bound; both run once at
    // class initialization, and a library that cannot be found makes initialization fail with
    // UnsatisfiedLinkError.
    System.loadLibrary("BotzWareAPIImpl");
    initJNI_IDs();
  }

  /**
   * Demonstration run against the live native store that prints each return code; one StringBuffer
   * and several result holders are shared across steps, so later output depends on earlier steps.
   */
  public static void main(String argv[]) {

    StringBuffer sb = new StringBuffer();
    nbVarLibNativeAPI impl = new nbVarLibNativeAPI();
    long ctx, fixed_ctx;
    byte bytes[], bytes2[];
    getResult g_result;
    getSlotResult s_result;
    getNextUpdateResult u_result;
    getContextInfoResult ci_result;
    waitForUpdateResult w_result;
    int i;
    String str;
    getVariableHistoryResult gvh_result;
    getClassInfoResult gci_result;

    System.out.println("Get floating context");
    ctx = impl.nbVarLibAccessContextCreate(
               nbVarLibNativeAPI.NBVARLIB_CREATE_FLOATING);
    System.out.println("ctx=" + ctx);

    System.out.println("is valid? " + impl.nbVarLibAccessContextIsValid(ctx));
 
    sb.setLength(0);
    System.out.println("Create variable xx*");
    // Only bytes[0] is set; the other seven bytes stay 0.
    bytes = new byte[8];
    bytes[0] = 1;
    System.out.println(" rc=" + impl.nbVarLibVariableCreate(ctx, "xx*",
	"testclass",
	nbVarValueType.NBVAR_TYPE_INT32.getCode(),
	0, bytes, sb));
    System.out.println(" final_varid=" + sb);

    System.out.println("Update value to 0xFF");
    // Reuses the same array with only the first byte changed; 0xFF exceeds the byte range as an
    // int literal, hence the cast, and is stored as -1.
    bytes[0] = (byte)0xFF;
    System.out.println(" rc=" + impl.nbVarLibVariableUpdate(ctx, sb.toString(),
	nbVarValueType.NBVAR_TYPE_INT32.getCode(), bytes));

    System.out.println("Get variable " + sb);
    g_result = new getResult();
    System.out.println(" rc=" + impl.nbVarLibVariableGet(ctx, sb.toString(), g_result));
    System.out.println(" type=" +  g_result.type +
	", typeflags=" + g_result.typeflags +
	", clsid=" + g_result.clsid +
	", varid=" + g_result.varid);

    System.out.print("  value=");
    // Masking with 0xFF maps the signed byte onto 0..255, so a stored 0xFF prints as ff rather
    // than -1.
    for (i = 0 ; i < g_result.value.length ; i++) {
      System.out.print(Integer.toString(g_result.value[i] & 0xFF, 16) + ":");
    }
    System.out.println();

    System.out.println("Set label of " + sb.toString() + " to 'test'");
    // Labels are passed NUL-terminated: four letters plus a trailing 0 need five bytes.
    bytes2 = new byte[5];
    bytes2[0] = 't';
    bytes2[1] = 'e';
    bytes2[2] = 's';
    bytes2[3] = 't';
    bytes2[4] = 0;
    System.out.println(" rc=" + impl.nbVarLibMetaDataSlotUpdate(ctx, sb.toString(),
      "nbLabel", nbVarValueType.NBVAR_TYPE_NLSSTRING.getCode(), bytes2));

    System.out.println("Set default label of testclass to to 'TEST'");
    bytes2 = new byte[5];
    bytes2[0] = 'T';
    bytes2[1] = 'E';
    bytes2[2] = 'S';
    bytes2[3] = 'T';
    bytes2[4] = 0;
    // The default is set on testclass, the class the variable was created under, and the following
    // get passes undef_ok as true.
    System.out.println(" rc=" + impl.nbVarLibMetaDataSlotSetDefault(ctx, "testclass",
      "nbLabel", nbVarValueType.NBVAR_TYPE_NLSSTRING.getCode(), bytes2));

    System.out.println("Get label from " + sb);
    s_result = new getSlotResult();
    System.out.println(" rc=" + impl.nbVarLibMetaDataSlotGet(ctx, sb.toString(),
      "nbLabel", nbVarValueType.NBVAR_TYPE_NLSSTRING.getCode(), true, s_result));

    System.out.println(" varid=" + s_result.varid +
	", slot_id=" + s_result.slotid +
	", slot_type=" + s_result.slottype);
    System.out.print("  value=");
    for (i = 0 ; i < s_result.value.length; i++) {
      System.out.print(Integer.toString(s_result.value[i] & 0xFF, 16) + ":");
    }
    System.out.println();


    System.out.println("Check nbVarLibVariableExists: rc=" + impl.nbVarLibVariableExists(ctx, sb.toString()));
    // The same variable is asserted first with an empty clsid and then with nbErrorCond so the two
    // return codes can be compared.
    System.out.println("Check nbVarLibVariableAssert: rc=" + impl.nbVarLibVariableAssert(ctx, sb.toString(), "", false));
    System.out.println("Check nbVarLibVariableAssert(clsid=nbErrorCond): rc=" + impl.nbVarLibVariableAssert(ctx, sb.toString(), "nbErrorCond", false));

    System.out.println("Register transient slot: rc=" + impl.nbVarLibMetaDataSlotRegister(ctx, "testslot",
      nbVarValueType.NBVAR_TYPE_STRING.getCode(),
      nbVarPriv.NBVAR_PRIV_SENSOR_READ.getCode(), nbVarPriv.NBVAR_PRIV_SENSOR_CFG.getCode(), true));

    System.out.println("Read updates for 5 seconds");
    u_result = new getNextUpdateResult();
    // A second context, created with FIXED, serves the update, info, filter and enumeration steps,
    // so the filters added later are applied to fixed_ctx rather than ctx.
    fixed_ctx = impl.nbVarLibAccessContextCreate(
               nbVarLibNativeAPI.NBVARLIB_CREATE_FIXED);
    // u_result is reused, so each printout shows the fields of the latest update.
    while ((i = impl.nbVarLibAccessContextGetNextUpdate(
		fixed_ctx, 0, 0, 5000, 0, u_result)) > 0) {
      System.out.println("rc=" + i +
	", update=" + u_result.update_ts + "." + u_result.update_mts +
	", current=" + u_result.current_ts + "." + u_result.current_mts +
	", now=" + u_result.now_ts + "." + u_result.now_mts);
      System.out.println(" varid=" + u_result.varid + ", clsid=" + u_result.clsid);
      System.out.println(" type=" + u_result.type + ", typeflags=" + u_result.typeflags);
    }

    System.out.println("Get context info");
    ci_result = new getContextInfoResult();
    System.out.println("  rc=" + impl.nbVarLibAccessContextGetInfo(fixed_ctx, ci_result));

    System.out.println("  current_ts=" + ci_result.current_ts +
	", current_tv=" + ci_result.current_tv);
    System.out.println("  typeflags_mask=" + ci_result.typeflags_mask +
	", typeflags_value=" + ci_result.typeflags_value);
    System.out.println("  clsid_filter=" + ci_result.clsid_filter +
	", ctx_handle=" + ci_result.ctx_handle);

    System.out.println("Clone context " + fixed_ctx);
    long clone_ctx;
    // The clone is freed through its parent right away; main only shows its handle value.
    clone_ctx = impl.nbVarLibAccessContextClone(fixed_ctx);
    System.out.println("  clone_ctxhand=" + clone_ctx);
    System.out.println("Free cloned context handle");
    System.out.println(" rc=" + impl.nbVarLibAccessContextFree(fixed_ctx, clone_ctx));

    System.out.println("Wait for updates for 5 seconds");
    w_result = new waitForUpdateResult();
    i = impl.nbVarLibAccessContextWaitForUpdate(fixed_ctx, 5000, w_result);
    System.out.println("rc=" + i +
	", update=" + w_result.update_ts + "." + w_result.update_mts +
	", current=" + w_result.current_ts + "." + w_result.current_mts +
	", now=" + w_result.now_ts);

    System.out.println("Set filters for nbSensor class");
    System.out.println("  rc=" + impl.nbVarLibAccessContextSetFilters(fixed_ctx, 0, 0, "nbSensor"));

    System.out.println("Enumerate all nbSensor objects");
    // clone_ctx is reused as the enumeration cursor starting at 0; str keeps the varid of the last
    // object walked, or stays null when none matched, and that decides whether the history step
    // runs.
    clone_ctx = 0;
    str = null;
    while ((clone_ctx = impl.nbVarLibVariableEnum(fixed_ctx, clone_ctx, g_result)) != 0) {
      System.out.println(" type=" + g_result.type +
	", typeflags=" + g_result.typeflags +
	", clsid=" + g_result.clsid +
	", varid=" + g_result.varid);
      System.out.println("Get GUID: " + impl.nbVarLibGetGUID(fixed_ctx, g_result.varid));
      str = g_result.varid;
    }

    System.out.println("Add metadata filter: nbEncID=nbBaseEnclosure");
    // Sixteen bytes: the 15 characters of nbBaseEnclosure plus a NUL terminator.
    bytes = new byte[16];
    bytes[0] = 'n';
    bytes[1] = 'b';
    bytes[2] = 'B';
    bytes[3] = 'a';
    bytes[4] = 's';
    bytes[5] = 'e';
    bytes[6] = 'E';
    bytes[7] = 'n';
    bytes[8] = 'c';
    bytes[9] = 'l';
    bytes[10] = 'o';
    bytes[11] = 's';
    bytes[12] = 'u';
    bytes[13] = 'r';
    bytes[14] = 'e';
    bytes[15] = 0;
    // This filter is added alongside the nbSensor class filter already set on fixed_ctx before the
    // second walk.
    System.out.println("  rc=" + impl.nbVarLibAccessContextAddMetaFilter(fixed_ctx, "nbEncID",
      nbVarValueType.NBVAR_TYPE_NBVARID.getCode(), bytes));

    System.out.println("Enumerate all nbSensor objects with nbEncID=nbBaseEnclosure");
    clone_ctx = 0;
    while ((clone_ctx = impl.nbVarLibVariableEnum(fixed_ctx, clone_ctx, g_result)) != 0) {
      System.out.println(" type=" + g_result.type +
	", typeflags=" + g_result.typeflags +
	", clsid=" + g_result.clsid +
	", varid=" + g_result.varid);
    }

    if (str != null) {
      gvh_result = new getVariableHistoryResult();
      System.out.println("Get history for last day from " + str);
      System.out.println("  rc=" + impl.nbVarLibGetVariableHistory(
         fixed_ctx, str, 24 * 60 * 60 * 1000, 0, gvh_result));

      System.out.println("  varid=" + gvh_result.varid +
	", cur_utc_msec=" + gvh_result.cur_utc_msec +
	", type=" + gvh_result.type);
      
      // Each history entry's bytes are printed in hex with no separators, so entries of different
      // lengths run together on one line.
      for (i = 0 ; i < gvh_result.values.length ; i++) {
	System.out.print("   utc_msec_ago=" + gvh_result.values[i].utc_msec_ago +
	  ", value=");
	for (int j = 0 ; j < gvh_result.values[i].value.length ; j++) {
	  System.out.print(Integer.toString(gvh_result.values[i].value[j] & 0xFF, 16));
	}
	System.out.println();
      }
    }

    // fixed_ctx is closed here; every remaining step uses ctx.
    impl.nbVarLibAccessContextClose(fixed_ctx);

    System.out.println("Register class nbtestclass");
    // nbtestclass is registered before nbtestsubclass, which names it as parent_class_id.
    System.out.println("  rc=" + impl.nbVarLibVariableClassRegister(ctx,
      "nbtestclass", "",
      nbVarPriv.NBVAR_PRIV_SENSOR_READ.getCode(),
      nbVarPriv.NBVAR_PRIV_SENSOR_CFG.getCode(), 0));

    System.out.println("Register class nbtestsubclass");
    System.out.println("  rc=" + impl.nbVarLibVariableClassRegister(ctx,
      "nbtestsubclass", "nbtestclass",
      nbVarPriv.NBVAR_PRIV_SENSOR_READ.getCode(),
      nbVarPriv.NBVAR_PRIV_SENSOR_CFG.getCode(), 0));

    System.out.println("Get class info for nbtestsubclass");
    gci_result = new getClassInfoResult();
    System.out.println("  rc=" + impl.nbVarLibGetClassInfo(ctx,
      "nbtestsubclass", gci_result));
    System.out.println("  clsid=" + gci_result.clsid +
      ", parent=" + gci_result.parent_clsid);
    System.out.println("  readpriv=" + gci_result.readpriv +
      ", writepriv=" + gci_result.writepriv);
    System.out.print("  path=");
    // Because classpath[0] is the class itself, walking downward prints the root first, so a path
    // of {nbtestsubclass, nbtestclass} prints nbtestclass/nbtestsubclass; the slash precedes every
    // element except the first printed.
    for (i = gci_result.classpath.length - 1 ; i >= 0 ; i--) {
      if (i < gci_result.classpath.length - 1) {
        System.out.print("/");
      }
      System.out.print(gci_result.classpath[i]);
    }
    System.out.println("");
 

    System.out.println("Check for netbotz/netbotz account");
    System.out.println(" rc=" + impl.nbVarLibCheckUserIDPassword(
                                      ctx, "netbotz", "netbotz",
                                      "localhost", sb));
    System.out.println(" privset: sb=" + sb);
    // Empties the shared buffer so the next check's privilege output is not mixed with this one's.
    sb.setLength(0);

    System.out.println("Check for netbotz/bogus account");
    System.out.println(" rc=" + impl.nbVarLibCheckUserIDPassword(
                                      ctx, "netbotz", "bogus", 
                                      "localhost", sb));
    System.out.println(" privset: sb=" + sb);
    sb.setLength(0);

    System.out.println("Restrict to user netbotz");
    // Restricts ctx to one user's privileges and reports the set; the following nbVarLibGetPrivSet
    // reads it back from the context.
    System.out.println(" rc=" + impl.nbVarLibRestrictToUser(ctx,
                                      "netbotz", sb));
    System.out.println(" privset: sb=" + sb);

    System.out.println("Get current privset");
    sb.setLength(0);
    System.out.println(" rc=" + impl.nbVarLibGetPrivSet(ctx, sb));
    System.out.println(" privset: sb=" + sb);

    System.out.println("Restrict to user * (guest)");
    System.out.println(" rc=" + impl.nbVarLibRestrictToUser(ctx,
                                      "*", sb));
    System.out.println(" privset: sb=" + sb);

    System.out.println("Get current privset");
    sb.setLength(0);
    System.out.println(" rc=" + impl.nbVarLibGetPrivSet(ctx, sb));
    System.out.println(" privset: sb=" + sb);


    System.out.println("Closing context");
    // Closes the floating context; the validity check afterwards prints what
    // nbVarLibAccessContextIsValid returns for a closed handle.
    impl.nbVarLibAccessContextClose(ctx);
    System.out.println("is valid? " + impl.nbVarLibAccessContextIsValid(ctx));
  }
}
