/*
 * Holds an ordered list of NLS string values that can be marked null, and converts the list to and
 * from a flat byte encoding, a brace-delimited text form and XML. Encoding joins the elements' own
 * encoded bytes end to end. Decoding splits the input at each zero byte and hands every
 * zero-terminated piece to a fresh nbVarNLSStringImpl. The is_null flag is kept apart from the
 * list contents, so setToNull leaves any elements in place, and only a successful
 * setUsingEncodedValue clears the flag again.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarNLSString;
import com.obmenix.botzware.interfaces.nbVarNLSStringList;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.util.ArrayList;

/**
 * Implementation of a &lt;nls-string-list/&gt; botzware value.
 * 
 */
public class nbVarNLSStringListImpl extends ArrayList<nbVarNLSString> implements nbVarNLSStringList, nbVarValueEncode, nbVarValue
{
	private boolean is_null;

	@Override
	public boolean isVarNull()
		{ return is_null; }

	@Override
	public void setToNull()
		{ is_null = true; }

	@Override
	public nbVarValueType getVarType()
		{ return nbVarValueType.NBVAR_TYPE_NLSSTRING_LIST; }
	
	@Override
	public boolean isTrivialEncode()
		{ return false; }

	/**
	 * Encodes every element twice, first to total the byte count and then to fill the array at a
	 * running offset. Each element must be an nbVarNLSStringImpl, or the cast throws
	 * ClassCastException. An empty list yields an empty array.
	 */
	@Override
	public byte[] getEncodedValue(boolean bigEndian)
	{
		int size = this.size();
		int numbytes = 0;
		for( int i = 0 ; i < size ; i++ )
			numbytes += ((nbVarNLSStringImpl)this.get(i)).getEncodedValue(bigEndian).length;
		byte[] vals = new byte[numbytes];
		int offset = 0;
		for( int i = 0 ; i < size ; i++ )
		{
			byte[] val = ((nbVarNLSStringImpl)this.get(i)).getEncodedValue(bigEndian);
			System.arraycopy(val,0,vals,offset,val.length);
			offset += val.length;
		}
		return vals;
	}

	/**
	 * The list is cleared first, so a decode that fails part way leaves the elements parsed before
	 * the failure and leaves is_null as it was. Any exception, including reading past the end when
	 * the last piece has no terminating zero, is wrapped in nbVarDecodingException. An empty array
	 * gives an empty, non-null list.
	 */
	@Override
	public void setUsingEncodedValue(byte[] vals, boolean bigEndian) throws nbVarDecodingException
	{
		this.clear();
		int offset = 0;
		try
		{
			int valind = 0;
			while( offset < vals.length )
			{
				int endoffset = offset;
				// Scans forward to the terminating zero. For input 61 62 00 63 00, the first pass
				// stops at index 2 and yields a three-byte piece, and the next pass starts at
				// index 3 and yields 63 00.
				while( vals[endoffset] != 0 )
					endoffset++;
				byte[] val = new byte[endoffset-offset+1]; // +1 for null byte
				System.arraycopy(vals,offset,val,0,endoffset-offset+1);
				nbVarNLSStringImpl tarval = new nbVarNLSStringImpl();
				tarval.setUsingEncodedValue(val, bigEndian);
				this.add(valind,tarval);
				offset = endoffset + 1; // step over null byte
				valind++;
			}
			is_null = false;
		}
		catch( Exception ex )
		{
			throw new nbVarDecodingException(ex);
		}
	}

	@Override
	public String toString()
	{
		if (isVarNull()) return "null"; //$NON-NLS-1$
		StringBuffer sb = new StringBuffer();
		sb.append("{ "); //$NON-NLS-1$
		for( nbVarNLSString val : this )
		{
			sb.append(val.toString());
			sb.append(" "); //$NON-NLS-1$
		}
		sb.append("}"); //$NON-NLS-1$
		return sb.toString();
	}
	
	@Override
	public String toXML()
	{
		if (isVarNull()) return "<nls-string-list-val isnull=\"true\"/>"; //$NON-NLS-1$
		StringBuffer sb = new StringBuffer();
		sb.append("<nls-string-list-val>"); //$NON-NLS-1$
		for( nbVarNLSString val : this )
			sb.append(val.toXML());
		sb.append("</nls-string-list-val>"); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * Two null lists are equal whatever they hold. If exactly one is null they differ, and
	 * otherwise ArrayList compares the elements in order.
	 */
	@Override
	public boolean equals(Object o)
	{
		if( o == null || !this.getClass().equals(o.getClass()) )
			{ return false; }
		if( this == o )
			return true;
		nbVarNLSStringListImpl oib = (nbVarNLSStringListImpl)o;
		if( this.isVarNull() && oib.isVarNull() )
			return true;
		if( this.isVarNull() || oib.isVarNull() )
			return false;
		return super.equals(oib);
	}

}
