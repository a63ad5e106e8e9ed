package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarValueType;
import com.obmenix.botzware.interfaces.nbVarVarID;

/**
 * Variable-ID value: a generic string tagged with the NBVARID type, whose XML form escapes the
 * text and marks a null value with an isnull attribute.
 */
public class nbVarVarIDImpl  extends nbVarGenericStringImpl implements nbVarVarID,nbVarValueEncode{
    public nbVarValueType getVarType() {
        return nbVarValueType.NBVAR_TYPE_NBVARID;
    }

    public String toXML() {
        if (isVarNull())
            return "<varid-val isnull=\"true\"/>";
        else{
            StringBuffer sb = new StringBuffer();
            sb.append("<varid-val>");
            sb.append(escapeText(getValue()));
            sb.append("</varid-val>");
            return sb.toString();
        }
    }

}
