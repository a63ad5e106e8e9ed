/*
 * Keeps an ordered list of struct values with its own null flag, and converts the list to and from
 * bytes, brace-delimited text and XML. In the byte form, each struct's encoding is preceded by its
 * 32-bit length. That prefix lets decoding find where each element ends without scanning for
 * terminators. setToNull keeps the elements, and only a successful decode clears the flag.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarStruct;
import com.obmenix.botzware.interfaces.nbVarStructList;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.util.ArrayList;

/**
 * Implementation of a &lt;struct-list/&gt; botzware value.
 * 
 */
@SuppressWarnings("serial")
public class nbVarStructListImpl extends ArrayList<nbVarStruct> implements nbVarStructList, nbVarValueEncode, nbVarValue 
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
		{ return nbVarValueType.NBVAR_TYPE_STRUCT_LIST; }
	
	@Override
	public boolean isTrivialEncode()
		{ return false; }

	/**
	 * Each struct is encoded once into encstructs, so the second pass only writes prefixes and
	 * copies bytes. For example, structs of 24 and 48 bytes give 4+24+4+48 = 80 bytes in total.
	 * Elements must be nbVarStructImpl instances for the cast to succeed.
	 */
	@Override
	public byte[] getEncodedValue(boolean bigEndian)
	{
		int size = this.size();
		int numbytes = 0;
		byte[][] encstructs = new byte[size][];
		for( int i = 0 ; i < size ; i++ )
		{
			encstructs[i] = ((nbVarStructImpl)this.get(i)).getEncodedValue(bigEndian);
			numbytes += encstructs[i].length + (32/8); // 32 bits for the structure length
		}
		byte[] vals = new byte[numbytes];
		int offset = 0;
		for( int i = 0 ; i < size ; i++ )
		{
			nbVarValueImpl.writeEndianBytes(encstructs[i].length, vals, bigEndian, offset, 32/8); offset += 32/8;
			System.arraycopy(encstructs[i],0,vals,offset,encstructs[i].length);
			offset += encstructs[i].length;
		}
		return vals;
	}

	/**
	 * Each step reads a 4-byte length, copies that many following bytes into a new
	 * nbVarStructImpl, then skips the prefix plus the block. A length that runs past the end, or a
	 * struct that fails to decode, ends in nbVarDecodingException. The list then keeps the structs
	 * decoded before the failure.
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
				int blocklen = (int)nbVarValueImpl.readEndianBytes(vals, bigEndian, offset, 32/8);
				byte[] val = new byte[blocklen];
				System.arraycopy(vals,offset+(32/8),val,0,blocklen);
				nbVarStructImpl tarval = new nbVarStructImpl();
				tarval.setUsingEncodedValue(val, bigEndian);
				this.add(valind,tarval);
				offset += (32/8) + blocklen;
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
		for( nbVarStruct val : this )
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
		if (isVarNull()) return "<struct-list-val isnull=\"true\"/>"; //$NON-NLS-1$
		StringBuffer sb = new StringBuffer();
		sb.append("<struct-list-val>"); //$NON-NLS-1$
		for( nbVarStruct val : this )
			sb.append(val.toXML());
		sb.append("</struct-list-val>"); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * Null lists are equal whatever they contain. A null and a non-null list differ, and otherwise
	 * the elements are compared in order.
	 */
	@Override
	public boolean equals(Object o)
	{
		if( o == null || !this.getClass().equals(o.getClass()) )
			{ return false; }
		if( this == o )
			return true;
		nbVarStructListImpl oib = (nbVarStructListImpl)o;
		if( this.isVarNull() && oib.isVarNull() )
			return true;
		if( this.isVarNull() || oib.isVarNull() )
			return false;
		return super.equals(oib);
	}

}
