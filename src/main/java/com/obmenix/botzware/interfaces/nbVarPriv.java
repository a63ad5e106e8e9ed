package com.obmenix.botzware.interfaces;

/** The privileges a context may hold, with their codes in the native API. */
public enum nbVarPriv {
  NBVAR_PRIV_SENSOR_READ(1),
  NBVAR_PRIV_SENSOR_CFG(2);

  private final int code;

  nbVarPriv(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

/** Return the privilege with this code, or null if there is none */
  public static nbVarPriv findByCode(int code) {
    for (nbVarPriv p : values()) {
      if (p.code == code) {
        return p;
      }
    }
    return null;
  }
}
