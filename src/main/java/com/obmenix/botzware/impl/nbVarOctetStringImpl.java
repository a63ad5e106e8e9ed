/*
 * Stores a sequence of octets as short values meant to lie in 0..255, and converts them to and
 * from raw bytes, hex text and XML. Mutators reallocate the array when needed and reset the cached
 * hash to 0, so hashCode recomputes it lazily. Only setValue(short[]) marks the value not null.
 * The single-octet setters and setUsingEncodedValue change the octets without touching the null
 * state.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarOctetString;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.util.Arrays;
import java.util.Formatter;

/**
 *	Implementation of a &lt;octet-val/&gt; value.
 *  Internal storage is using short[], &ge; 16 bits, rather than bytes,
 *  as those in java are signed - and here sign doesn't make sense.
 */
public class nbVarOctetStringImpl extends nbVarValueImpl implements nbVarOctetString, nbVarValueEncode
{
	private short[] octets;
	/**
	 * Cached Arrays.hashCode of octets. A value of 0 means not yet computed, so an array whose
	 * real hash is 0 is hashed again on every call.
	 */
	private transient int hash;

	public nbVarOctetStringImpl()
		{ octets = new short[0]; }

	@Override
	public nbVarValueType getVarType()
		{ return nbVarValueType.NBVAR_TYPE_OCTET_STRING; }

	public short[] getValue()
		{ return octets.clone(); }
	
	public void setValue(short[] octets)
	{ 
		this.octets = octets.clone();
		hash = 0;
		super.setNotNull();
	}

	/**
	 * Grows the array when offset lies at or past the end, and zero-fills the gap. For length 2
	 * and offset 4, the array becomes length 5 with indexes 2 and 3 set to zero. A negative offset
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void setValue(int offset, short octet)
	{
		if( offset >= octets.length )
		{
			short[] newocts = new short[offset+1];
			System.arraycopy(octets,0,newocts,0,octets.length);
			octets = newocts;
		}
		octets[offset] = octet;
		hash = 0;
	}

	/**
	 * Inside the array, shifts the later octets up one place; for example, inserting x at 1 into
	 * {A,B,C} gives {A,x,B,C}. At or past the end it grows and zero-pads exactly like
	 * setValue(offset, octet).
	 */
	public void insertValue(int offset, short octet)
	{
		if( offset >= octets.length )
		{
			short[] newocts = new short[offset+1];
			System.arraycopy(octets,0,newocts,0,octets.length);
			octets = newocts;
		}
		else
		{
			short[] newocts = new short[octets.length+1];
			if( offset > 0 )
				System.arraycopy(octets,0,newocts,0,offset);
			if( offset < octets.length )
				System.arraycopy(octets,offset,newocts,offset+1,octets.length-offset);
			octets = newocts;
		}
		octets[offset] = octet;
		hash = 0;
	}
	
	public short getValue(int offset)
		{ return octets[offset]; }

	@Override
	public boolean isTrivialEncode()
		{ return false; }

	/**
	 * The byte cast keeps only the low eight bits of each stored value. bigEndian plays no part,
	 * because each octet is a single byte.
	 */
	@Override
	public byte[] getEncodedValue(boolean bigEndian)
	{
		byte[] res = new byte[octets.length];
		for( int i = 0 ; i < octets.length ; i++ )
			res[i] = (byte)octets[i];
		return res;
	}

	@Override
	public void setUsingEncodedValue(byte[] octets, boolean bigEndian)
	{
		this.octets = new short[octets.length];
		// Masking with 0xff maps signed bytes back into 0..255; for example, byte -1 becomes 255.
		for( int i = 0 ; i < octets.length ; i++ )
			this.octets[i] = (short)(octets[i] & 0xff);
		hash = 0;
	}

	@Override
	public String toString()
	{
		if (isVarNull()) return "null"; //$NON-NLS-1$
		// A Formatter with no target writes into an internal StringBuilder, which out() returns.
		// Each octet prints as two uppercase hex digits followed by a space.
		Formatter f = new Formatter();
		f.format("{ "); //$NON-NLS-1$
		for( int i = 0 ; i < octets.length ; i++ )
			f.format("%1$02X ",octets[i]); //$NON-NLS-1$
		f.format("}"); //$NON-NLS-1$
		return f.out().toString();
	}

	@Override
	public String toXML()
	{
		if (isVarNull()) return "<octet-val isnull=\"true\"/>"; //$NON-NLS-1$
		Formatter f = new Formatter();
		f.format("<octet-val>"); //$NON-NLS-1$
		for( int i = 0 ; i < octets.length ; i++ )
			f.format("%1$02X ",octets[i]); //$NON-NLS-1$
		f.format("</octet-val>"); //$NON-NLS-1$
		return f.out().toString();
	}

	/**
	 * Null instances equal each other whatever octets they hold. Otherwise the arrays are compared
	 * element by element.
	 */
	@Override
	public boolean equals(Object o)
	{
		if( o == null || !this.getClass().equals(o.getClass()) )
			{ return false; }
		if( this == o )
			return true;
		nbVarOctetStringImpl oib = (nbVarOctetStringImpl)o;
		if( this.isVarNull() && oib.isVarNull() )
			return true;
		if( this.isVarNull() || oib.isVarNull() )
			return false;
		return Arrays.equals(octets,oib.octets);
	}

	@Override
	public int hashCode()
	{
		if( this.isVarNull() )
			return 0;
		if( hash == 0 )
			hash = Arrays.hashCode(octets);
		return hash;
	}
	
}
