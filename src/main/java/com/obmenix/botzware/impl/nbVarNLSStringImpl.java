package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarNLSString;
import com.obmenix.botzware.interfaces.nbVarValueType;

/**
 *	Implementation of a &lt;nls-string/&gt; botzware value.
 */
public class nbVarNLSStringImpl extends nbVarGenericStringImpl implements nbVarNLSString, nbVarValueEncode
{
	@Override
	public nbVarValueType getVarType()
		{ return nbVarValueType.NBVAR_TYPE_NLSSTRING; }

	/**
	 * Returns the value that was stored via setValue().
	 * 
	 * @return the value
	 */
	public String getResolvedValue()
		{ return getValue(); }
	
	/**
	 * The text is written as the raw attribute of an empty element, not as element body. A null
	 * value writes only isnull.
	 */
	@Override
	public String toXML()
	{
		if (isVarNull()) return "<nls-string-val isnull=\"true\"/>"; //$NON-NLS-1$
		StringBuffer sb = new StringBuffer();
		sb.append("<nls-string-val raw=\""); //$NON-NLS-1$
		sb.append(escapeText(getValue()));
		sb.append("\"/>"); //$NON-NLS-1$
		return sb.toString();
	}
	
}
