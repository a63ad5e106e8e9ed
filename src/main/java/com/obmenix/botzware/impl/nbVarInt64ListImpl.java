/*
 * Keeps an ordered list of 64-bit long variables with a separate null flag, and packs it into one
 * byte array of 8 bytes per element or rebuilds it from one. The flag starts false and setToNull
 * sets it. Only setUsingEncodedValue clears it, and list changes such as add or clear leave it
 * alone. toString, toXML and equals check the flag before reading elements.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarInt64;
import com.obmenix.botzware.interfaces.nbVarInt64List;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.util.ArrayList;

public class nbVarInt64ListImpl extends ArrayList<nbVarInt64> implements nbVarInt64List, nbVarValueEncode, nbVarValue {


    public nbVarInt64ListImpl()
    {

    }


    public boolean isVarNull() {
        return this.is_null;
    }
    public void setToNull() {
        this.is_null = true;
    }

    public nbVarValueType getVarType()
    {
        return nbVarValueType.NBVAR_TYPE_INT64_LIST;
    }

    public boolean isTrivialEncode() {
        return false;
    }

    public byte[] getEncodedValue(boolean big_endian) {

        int arrSize = this.size();
        // Element i occupies bytes 8*i to 8*i+7, so two elements give a 16-byte array.
        byte[] varContents = new byte[arrSize * BYTES_PER_UNIT];
        for (int i = 0; i < arrSize; i++) {
            // Elements must be nbVarInt64Impl instances; any other nbVarInt64 makes the cast throw
            // ClassCastException.
            nbVarInt64Impl val = (nbVarInt64Impl) this.get(i);
            byte[] eval_i = val.getEncodedValue(big_endian);
            System.arraycopy(eval_i, 0, varContents, i * BYTES_PER_UNIT, BYTES_PER_UNIT);

        }

        return varContents;
    }

    public void setUsingEncodedValue(byte[] enc_bval, boolean big_endian) {

        byte[] eval_i = new byte[8];


        this.clear();

        // A trailing partial unit is skipped: 20 bytes yield two elements and the last 4 bytes are
        // ignored.
        for (int i = 0; i < (enc_bval.length/BYTES_PER_UNIT); i++) {

            System.arraycopy(enc_bval,i*BYTES_PER_UNIT,eval_i,0,BYTES_PER_UNIT);

            nbVarInt64Impl val = new nbVarInt64Impl();
            val.setUsingEncodedValue(eval_i,big_endian);

            // Each pass creates a fresh element that reads the scratch buffer into its own long,
            // so no list entry shares that buffer.
            this.add(i,val);
        }

        this.is_null = false;
    }

    public String toString() {
        if (this.isVarNull()) {
            return "null";
        } else
        {
            StringBuffer out = new StringBuffer();

            out.append("{ ");

            for (nbVarInt64 val : this) {
                out.append(val.toString()+" ");
            }

            out.append("}");

            return out.toString();
        }
    }

    public String toXML() {
        if (this.isVarNull()) {
            return "<i64-list-val isnull=\"true\"/>";
        } else
        {
            StringBuffer out = new StringBuffer();


            out.append("<i64-list-val>");

            for (nbVarInt64 val : this) {
                out.append(val.toXML());
            }

            out.append("</i64-list-val>");

            return out.toString();
        }
    }

    public boolean equals(Object o) {

        if ((o == null) || (!this.getClass().equals(o.getClass()))) {
            return false;
        }

        if (this == o) {
            return true;
        }

        nbVarInt64ListImpl nbvar = (nbVarInt64ListImpl)o;

        // Two null lists are equal whatever elements they hold, and a null list never equals a
        // non-null one.
        if (this.isVarNull() && nbvar.isVarNull()) {
            return true;
        }

        if (!this.isVarNull() && !nbvar.isVarNull()) {
            return super.equals(o);
        }


        return false;
    }



    // PRIVATE

    private final int BYTES_PER_UNIT = 8;

    private boolean is_null;


}
