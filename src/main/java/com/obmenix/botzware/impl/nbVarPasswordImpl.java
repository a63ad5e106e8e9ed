/*
 * Gives the generic string value the password type code and an XML form that wraps the escaped
 * text in a password-val element, or an isnull marker when null. Everything else is inherited from
 * nbVarGenericStringImpl.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarPassword;
import com.obmenix.botzware.interfaces.nbVarValueType;

/**
 *	Implementation of a &lt;password-val/&gt; botzware value.
 */
public class nbVarPasswordImpl extends nbVarGenericStringImpl implements nbVarPassword,nbVarValueEncode
{
	@Override
	public nbVarValueType getVarType()
		{ return nbVarValueType.NBVAR_TYPE_PASSWORD; }
	
	@Override
	public String toXML()
	{
		if (isVarNull()) return "<password-val isnull=\"true\"/>"; //$NON-NLS-1$
		StringBuffer sb = new StringBuffer();
		sb.append("<password-val>"); //$NON-NLS-1$
		sb.append(escapeText(this.getValue()));
		sb.append("</password-val>"); //$NON-NLS-1$
		return sb.toString();
	}
	
}
