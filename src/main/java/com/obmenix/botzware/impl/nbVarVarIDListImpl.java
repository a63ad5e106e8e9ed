/*
 * List of variable-ID values that carries its own null flag and type. It encodes to the byte
 * strings of its elements joined end to end, and decodes by splitting input at each zero byte. It
 * also renders itself as text or as XML, and compares as a list only when neither side is null.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;
import com.obmenix.botzware.interfaces.nbVarVarID;
import com.obmenix.botzware.interfaces.nbVarVarIDList;

import java.util.ArrayList;

public class nbVarVarIDListImpl extends ArrayList<nbVarVarID> implements nbVarVarIDList,nbVarValueEncode,nbVarValue {
    /**
     * Starts false, so a new list is not null even before anything is decoded.
     */
    private boolean is_null;

    public boolean isVarNull() {
        return is_null;
    }

    public void setToNull() {
        is_null = true;
    }

    public nbVarValueType getVarType() {
        return nbVarValueType.NBVAR_TYPE_NBVARID_LIST;
    }

    public boolean isTrivialEncode() {
        return false;
    }

    /**
     * Two passes: the first sums each element's encoded length to size the buffer, the second
     * copies the bytes in list order. Each element is encoded twice, and an empty list gives a
     * zero-length array.
     */
    public byte[] getEncodedValue(boolean big_endian) {
        int len = 0;
        for (int i = 0, imax = size(); i < imax; i++){
            nbVarValueEncode vvu = (nbVarVarIDImpl)get(i);
            len += vvu.getEncodedValue(big_endian).length;
        }

        byte[] buf;
        int offs = 0;
        buf = new byte[len];

        for (int i = 0, imax = size(); i < imax; i++){
            nbVarValueEncode vvu = (nbVarVarIDImpl)get(i);
            byte[] enc = vvu.getEncodedValue(big_endian);
            System.arraycopy(enc,0,buf,offs,enc.length);
            offs += enc.length;
        }

        return buf;
    }

    /**
     * Each chunk runs up to and including a zero byte. For example, "ab\0c\0" yields elements
     * "ab\0" and "c\0". Empty input leaves an empty, not-null list.
     */
    public void setUsingEncodedValue(byte[] arr, boolean big_endian) throws nbVarDecodingException {
        int start_offs = 0;

        // Clearing before the try means a failed decode leaves only the elements parsed so far,
        // with the null flag unchanged.
        clear();
        try{
            int list_idx = 0;
            while (start_offs < arr.length){
                int end_offs = start_offs;
                // If the last chunk has no zero byte, this runs past the array end. The resulting
                // exception is wrapped below as a decoding error.
                while (arr[end_offs] != 0)
                    end_offs++;
                int buflen = end_offs - start_offs + 1;
                byte[] buf = new byte[buflen];
                System.arraycopy(arr,start_offs,buf,0,end_offs - start_offs + 1);
                nbVarVarIDImpl vv = new nbVarVarIDImpl();
                vv.setUsingEncodedValue(buf,big_endian);
                add(list_idx,vv);
                start_offs = end_offs + 1;
                list_idx++;
            }

            is_null = false;
        }
        catch (Exception ex){
            throw new nbVarDecodingException(ex);
        }
    }

    /**
     * Elements are joined with spaces inside braces, for example "{ a b }". An empty list gives "{
     * }".
     */
    public String toString() {
        if (isVarNull())
            return "null";
        else{
            StringBuffer sb = new StringBuffer();
            sb.append("{ ");
            for (nbVarVarID vi : this){
                sb.append(vi.toString());
                sb.append(" ");
            }
            sb.append("}");
            return sb.toString();
        }
    }

    public String toXML() {
        if (isVarNull())
            return "<varid-list-val isnull=\"true\"/>";
        else{
            StringBuffer sb = new StringBuffer();
            sb.append("<varid-list-val>");
            for (nbVarVarID vi : this){
                sb.append(vi.toXML());
            }
            sb.append("</varid-list-val>");
            return sb.toString();
        }
    }

    /**
     * The check is on exact class, so a subclass instance never equals this one. Two null lists
     * are equal whatever their contents. Otherwise ArrayList.equals compares the elements in
     * order.
     */
    public boolean equals(Object rhs) {
        if (rhs == null || !this.getClass().equals(rhs.getClass())){
            return false;
        }

        if (this == rhs){
            return true;
        }

        nbVarVarIDListImpl rhsx = (nbVarVarIDListImpl)rhs;

        // Both NULL = equals
        if (isVarNull() && rhsx.isVarNull()){
            return true;
        }

        // LHS or RHS is NULL = not equals
        if (isVarNull() || rhsx.isVarNull()){
            return false;
        }

        return super.equals(rhsx);
    }
}
