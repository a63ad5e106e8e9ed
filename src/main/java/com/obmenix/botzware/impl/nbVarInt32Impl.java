/*
 * Holds one 32-bit int as a nullable variable value, and converts it to and from an endian-ordered
 * byte form and to plain text and XML. The null flag lives in the nbVarValueImpl base. setValue
 * clears it through setNotNull, and toString, toXML, equals and hashCode check isVarNull before
 * using ival.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarInt32;
import com.obmenix.botzware.interfaces.nbVarValueType;

//
// nbVarInt32Impl
// 32-bit integer nbVarValue implementation
//

public class nbVarInt32Impl extends nbVarValueImpl implements nbVarInt32, nbVarValueEncode {


    public nbVarInt32Impl()
    {
        super();

        this.ival = 0;
    }

    //
    // nbVarValue
    //

    public nbVarValueType getVarType () {
        return nbVarValueType.NBVAR_TYPE_INT32;
    }


    //
    // nbVarInt32
    //


    // returns literal integer value
    public int getValue() {
        return this.ival;
    }

    // sets integer value
    public void setValue(int value) {
        this.ival = value;
        setNotNull();
    }

    public boolean isTrivialEncode() {
        return true;
    }
    public byte[] getEncodedValue(boolean big_endian) {
        byte[] enc_bval = new byte[8];

        // The buffer is 8 bytes long, but only a length of 4 at offset 0 is requested.
        // nbVarInt32ListImpl copies just those first 4 bytes of each element.
        writeEndianBytes(this.ival, enc_bval, big_endian, 0, 4);

        return enc_bval;
    }

    public void setUsingEncodedValue(byte[] enc_bval, boolean big_endian) {

        // The cast keeps the low 32 bits of the value read back.
        this.ival = (int) readEndianBytes(enc_bval, big_endian, 0, 4);

    }

    public String toString() {
        if (isVarNull()) {
            return "null";
        } else {
            return Integer.toString(this.ival);
        }
    }

    public String toXML() {
        if (isVarNull()) {
            return "<i32-val isnull=\"true\"/>";
        } else {
            return "<i32-val>"+this.ival+"</i32-val>";
        }

    }

    public boolean equals(Object o) {

        // Comparing exact classes means a subclass instance never equals this one.
        if ((o == null) || (!this.getClass().equals(o.getClass()))) {
            return false;
        }

        if (this == o) {
            return true;
        }

        nbVarInt32Impl nbvar = (nbVarInt32Impl)o;

        if (this.isVarNull() && nbvar.isVarNull()) {
            return true;
        }

        if (this.isVarNull() || nbvar.isVarNull()) {
            return false;
        }

        // End matching null cases

        if (this.getValue() != nbvar.getValue()) {
            return false;
        }

        return true;
    }

    public int hashCode() {

        // Every null variable hashes to 0, which agrees with equals treating any two nulls as
        // equal regardless of ival; a non-null value 7 hashes to 7.
        if (this.isVarNull()) {
            return 0;
        }

        return this.getValue();

    }

    // PRIVATE

    private int ival;
}
