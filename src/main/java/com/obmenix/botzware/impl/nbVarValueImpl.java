/*
 * Abstract base for typed variable values: it keeps a null flag that subclasses clear once they
 * hold real data, and offers static helpers that move a signed integer of nbytes bytes into and
 * out of a byte array in either byte order. The flag starts false, so a new value reads as not
 * null until setToNull is called.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

public abstract class nbVarValueImpl implements nbVarValue{
    private boolean is_null;

    public abstract nbVarValueType getVarType();

    public boolean isVarNull() {
        return is_null;
    }

    public void setToNull() {
        is_null = true;
    }

    protected void setNotNull() {
        is_null = false;
    }

    /**
     * Only the most significant byte is taken signed, so the result is sign-extended. For example,
     * big-endian {0xFF, 0x01} with nbytes 2 gives -1 at i=0, then -256 + 1 = -255. Little-endian
     * walks the same bytes from offset+nbytes-1 back to offset.
     */
    public static long readEndianBytes(byte[] buf, boolean big_endian, int offset, int nbytes){
        long val = 0;

        if (big_endian){
            for (int i = 0; i < nbytes; i++){
                val <<= 8;
                if (i == 0)
                    val = buf[offset + i];
                else
                    val += (0x000000FF & buf[offset + i]);
            }
        }
        else{
            for (int i = 0; i < nbytes; i++){
                val <<= 8;
                if (i == 0)
                    val = buf[offset + nbytes - i - 1];
                else
                    val += (0x000000FF & buf[offset + nbytes - i - 1]);
            }
        }
        return val;
    }

    /**
     * This is the inverse of readEndianBytes: the low nbytes bytes of val are stored and higher
     * bits are dropped. For example, 0x1234 with nbytes 2 becomes {0x12, 0x34} big-endian or
     * {0x34, 0x12} little-endian.
     */
    public static void writeEndianBytes(long val, byte[] buf, boolean big_endian, int offset, int nbytes){
        if (big_endian){
            for (int i = 0; i < nbytes; i++)
                buf[offset + i] = (byte)((val >> 8 * (nbytes - i - 1)) &  0xFF);
        }
        else{
            for (int i = 0; i < nbytes; i++)
                buf[offset + i] = (byte)((val >> 8 * i) & 0xFF);
        }
    }
}
