package com.obmenix.botzware.interfaces;

/** The value types of the variable store, with their codes in the native API.
    A code fits in one byte: the struct encoding stores it in 8 bits. */
public enum nbVarValueType {
  NBVAR_TYPE_NULL(0),
  NBVAR_TYPE_INT32(1),
  NBVAR_TYPE_UINT32(2),
  NBVAR_TYPE_INT64(3),
  NBVAR_TYPE_UINT64(4),
  NBVAR_TYPE_FLOAT(5),
  NBVAR_TYPE_DOUBLE(6),
  NBVAR_TYPE_BOOLEAN(7),
  NBVAR_TYPE_UTC_TIMESTAMP(8),
  NBVAR_TYPE_UTC_MSEC_TIMESTAMP(9),
  NBVAR_TYPE_STRING(10),
  NBVAR_TYPE_OCTET_STRING(11),
  NBVAR_TYPE_STRING_LIST(12),
  NBVAR_TYPE_NLSSTRING(13),
  NBVAR_TYPE_NLSSTRING_LIST(14),
  NBVAR_TYPE_NBVARID(15),
  NBVAR_TYPE_NBVARID_LIST(16),
  NBVAR_TYPE_STRUCT(17),
  NBVAR_TYPE_PASSWORD(18),
  NBVAR_TYPE_INT32_LIST(19),
  NBVAR_TYPE_UINT32_LIST(20),
  NBVAR_TYPE_INT64_LIST(21),
  NBVAR_TYPE_UINT64_LIST(22),
  NBVAR_TYPE_FLOAT_LIST(23),
  NBVAR_TYPE_DOUBLE_LIST(24),
  NBVAR_TYPE_BOOLEAN_LIST(25),
  NBVAR_TYPE_UTC_TIMESTAMP_LIST(26),
  NBVAR_TYPE_UTC_MSEC_TIMESTAMP_LIST(27),
  NBVAR_TYPE_XML(28),
  NBVAR_TYPE_STRUCT_LIST(29);

  private final int code;

  nbVarValueType(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

/** Return the type with this code, or null if there is none */
  public static nbVarValueType findByCode(int code) {
    for (nbVarValueType t : values()) {
      if (t.code == code) {
        return t;
      }
    }
    return null;
  }
}
