/*
 * Gives the generic string value the plain string type code and an XML form that wraps the escaped
 * text in a string-val element, or an isnull marker when null. Everything else is inherited from
 * nbVarGenericStringImpl.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarString;
import com.obmenix.botzware.interfaces.nbVarValueType;

/**
 *	Implementation of a &lt;string-val/&gt; botzware value.
 */
public class nbVarStringImpl extends nbVarGenericStringImpl implements nbVarString, nbVarValueEncode
{
	@Override
	public nbVarValueType getVarType()
		{ return nbVarValueType.NBVAR_TYPE_STRING; }
	
	@Override
	public String toXML()
	{
		if (isVarNull()) return "<string-val isnull=\"true\"/>"; //$NON-NLS-1$
		StringBuffer sb = new StringBuffer();
		sb.append("<string-val>"); //$NON-NLS-1$
		sb.append(escapeText(this.getValue()));
		sb.append("</string-val>"); //$NON-NLS-1$
		return sb.toString();
	}
	
}
