/*
 * Holds one 64-bit long as a nullable variable value, and converts it to and from an 8-byte
 * endian-ordered form and to plain text and XML. setValue stores the number and clears the
 * inherited null flag through setNotNull. toString, toXML, equals and hashCode check isVarNull
 * first and ignore ival for a null variable.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarInt64;
import com.obmenix.botzware.interfaces.nbVarValueType;

//
// nbVarInt64Impl
// 64-bit integer nbVarValue implementation
//

public class nbVarInt64Impl extends nbVarValueImpl implements nbVarInt64, nbVarValueEncode {


    public nbVarInt64Impl()
    {
       super();

       this.ival = 0;

    }

    //
    // nbVarValue
    //

    public nbVarValueType getVarType () {
        return nbVarValueType.NBVAR_TYPE_INT64;
    }


    //
    // nbVarInt64
    //


    // returns literal long value
    public long getValue() {
        return this.ival;
    }

    // sets value
    public void setValue(long value) {
        this.ival = value;
        setNotNull();
    }

    public boolean isTrivialEncode() {
        return true;
    }
    public byte[] getEncodedValue(boolean big_endian) {
        byte[] enc_bval = new byte[8];

        // The whole 8-byte buffer is requested, so nbVarInt64ListImpl copies each element's full
        // encoding.
        writeEndianBytes(this.ival, enc_bval, big_endian, 0, 8);

        return enc_bval;
    }

    public void setUsingEncodedValue(byte[] enc_bval, boolean big_endian) {

        this.ival = readEndianBytes(enc_bval, big_endian, 0, 8);

    }

    public String toString() {
        if (isVarNull()) {
            return "null";
        } else {
            return Long.toString(this.ival);
        }
    }

    public String toXML() {
        if (isVarNull()) {
            return "<i64-val isnull=\"true\"/>";
        } else {
            return "<i64-val>"+this.ival+"</i64-val>";
        }

    }

    public boolean equals(Object o) {

        // Exact class comparison means a subclass instance never equals this one.
        if ((o == null) || (!this.getClass().equals(o.getClass()))) {
            return false;
        }

        if (this == o) {
            return true;
        }

        nbVarInt64Impl nbvar = (nbVarInt64Impl)o;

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

        if (this.isVarNull()) {
            return 0;
        }

        // Folds the high half into the low half before truncating: 0x100000002 becomes 0x100000002
        // ^ 0x1 = 0x100000003, which casts to 3. Nulls hash to 0 because equals treats any two
        // nulls as equal.
        return (int)(this.ival ^ (this.ival >>> 32));

    }

    // PRIVATE

    private long ival;
}
