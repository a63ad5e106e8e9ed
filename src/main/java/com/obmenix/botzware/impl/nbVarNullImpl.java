/*
 * Represents the botzware null value, which carries no data. It reports a trivial encoding of
 * eight zero bytes and ignores any bytes given to decode. It prints as "null" or as an empty
 * null-val element.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarNull;
import com.obmenix.botzware.interfaces.nbVarValueType;

/**
 *	Implementation of a &lt;null-val/&gt; botzware value.
 */
public class nbVarNullImpl extends nbVarValueImpl implements nbVarNull, nbVarValueEncode
{
	@Override
	public nbVarValueType getVarType()
		{ return nbVarValueType.NBVAR_TYPE_NULL; }
	
	@Override
	public boolean isTrivialEncode()
		{ return true; }

	@Override
	public byte[] getEncodedValue(boolean bigEndian)
	{
		return new byte[8];
	}

	@Override
	public void setUsingEncodedValue(byte[] val, boolean bigEndian)
	{
	}

	@Override
	public String toString()
		{ return "null"; } //$NON-NLS-1$
	
	@Override
	public String toXML()
		{ return "<null-val/>"; } //$NON-NLS-1$
	
    /**
     * Any two instances of exactly this class are equal, so hashCode returns the constant 0 to
     * stay consistent with that.
     */
    public boolean equals(Object o)
	{
		if( o == null || !this.getClass().equals(o.getClass()) )
			{ return false; }
		return true;
	}
	
    public int hashCode()
		{ return 0; }
	
}
