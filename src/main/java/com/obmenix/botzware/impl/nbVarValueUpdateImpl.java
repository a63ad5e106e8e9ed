/*
 * Turns one native value result into a timestamped value. The update time is found by subtracting
 * the reported age from the caller's current UTC milliseconds. The value is built empty for the
 * given type code, then either marked null or decoded from the raw bytes in the library's byte
 * order.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.exceptions.nbVarGetException;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;
import com.obmenix.botzware.interfaces.nbVarValueUpdate;

public class nbVarValueUpdateImpl implements nbVarValueUpdate {
    private long upd_time;
    private nbVarValue value;

    nbVarValueUpdateImpl(nbVarLibImpl lib, nbVarLibNativeAPI.valueResult vr, int type, long cur_utc_msec) throws nbVarGetException{
        // For example, cur_utc_msec 10000 and utc_msec_ago 250 give an update time of 9750.
        upd_time = cur_utc_msec - vr.utc_msec_ago;

        value = lib.makeNew(nbVarValueType.findByCode(type));

        // This cast needs makeNew to return a class that also implements nbVarValueEncode, or it
        // throws ClassCastException.
        nbVarValueEncode ve = (nbVarValueEncode) value;

        try{
            if (lib.isNullValue(vr.value)){
                value.setToNull();
            }
            else{
                ve.setUsingEncodedValue(vr.value,lib.isBigEndian());
            }
        }
        catch (nbVarDecodingException dex){
            // Decoding failures are rethrown as the get exception, so callers handle only that
            // type.
            throw new nbVarGetException("Read bad encoding - " + dex);
        }
    }

    public long getUpdateTime(){
        return upd_time;
    }

    public nbVarValue getUpdateValue(){
        return value;
    }
}
