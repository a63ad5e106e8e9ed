/*
 * XML value: a generic string tagged with the XML type, whose XML form wraps the stored text in an
 * xml-val element.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarValueType;
import com.obmenix.botzware.interfaces.nbVarXML;

public class nbVarXMLImpl  extends nbVarGenericStringImpl implements nbVarXML,nbVarValueEncode{
    public nbVarValueType getVarType() {
        return nbVarValueType.NBVAR_TYPE_XML;
    }

    public String toXML() {
        if (isVarNull())
            return "<xml-val isnull=\"true\"/>";
        else{
            StringBuffer sb = new StringBuffer();
            sb.append("<xml-val>");
            // The text is appended without escapeText, unlike the variable-ID form, so its markup
            // becomes part of the output.
            sb.append(getValue());
            sb.append("</xml-val>");
            return sb.toString();
        }
    }

}
