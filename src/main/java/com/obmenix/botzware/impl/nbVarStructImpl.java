/*
 * Holds named fields, each a botzware value, in insertion order, and converts them to and from a
 * packed binary record layout, text and XML. getEncodedValue makes two passes over the keys. The
 * first pass encodes every field once, caches the bytes and sums the word-aligned entry sizes, and
 * the second writes each entry from the cache. setUsingEncodedValue walks the entries by their
 * recorded size, creates each field through nbVarLibImpl.makeNewInst from its type code, and lets
 * that field decode its own bytes. As in the list types, is_null is separate from the map
 * contents.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarStruct;
import com.obmenix.botzware.interfaces.nbVarValue;
import com.obmenix.botzware.interfaces.nbVarValueType;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 *	Implementation of a &lt;struct-val/&gt; botzware value.
 */
public class nbVarStructImpl extends LinkedHashMap<String, nbVarValue> implements nbVarStruct, nbVarValueEncode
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
		{ return nbVarValueType.NBVAR_TYPE_STRUCT; }
	
	@Override
	public boolean isTrivialEncode()
		{ return false; }

	/**
	 * Each entry is a 4-byte header (a 24-bit entry size, then an 8-bit type code) followed by an
	 * 8-byte value area, then the zero-terminated UTF-8 name padded to a multiple of 4.
	 * Non-trivial fields add their value bytes, also padded to a multiple of 4. The value area
	 * holds a trivial field's bytes directly, or else the value length and its offset from the
	 * entry start. Every field must implement nbVarValueEncode for the cast to succeed.
	 */
	@Override
	public byte[] getEncodedValue(boolean bigEndian)
	{
		int size = 0;
		Map<String,byte[]> cachevals = new HashMap<String,byte[]>();
		Set<String> valuenames = this.keySet();
		for( String valuename : valuenames )
		{
			nbVarValueEncode val = (nbVarValueEncode)this.get(valuename);
			byte[] valencode = val.getEncodedValue(bigEndian);
			cachevals.put(valuename, valencode);
			byte[] namebytes;
			try
			{
				namebytes = valuename.getBytes("UTF-8");
			}
			catch( UnsupportedEncodingException e )
			{
				// This should never happen
				throw new AssertionError("This should never happen");
			}
			// size(24) + type(8) + trivial value(64) or vallen(32) + valueoffset(32), then null terminated name (word aligned)
			size += ((32/8)*3) + ((namebytes.length+1+(32/8)-1) & (~((32/8)-1) & 0x7fffffff)); // word align lengths of bytes
			// Non-trivial fields add their padded value bytes to the entry size. The mask clears
			// the two low bits after adding 3, which rounds up to the next multiple of 4.
			if( !val.isTrivialEncode() )
				size += (valencode.length+(32/8)-1) & (~((32/8)-1) & 0x7fffffff); // add length as nontrivial encode
		}
		byte[] valss = new byte[size];
		int offset = 0;
		for( String valuename : valuenames )
		{
			nbVarValue val = this.get(valuename);
			nbVarValueEncode encval = (nbVarValueEncode)val;
			byte[] valencode = cachevals.get(valuename);
			byte[] namebytes;
			try
			{
				namebytes = valuename.getBytes("UTF-8");
			}
			catch( UnsupportedEncodingException e )
			{
				// This should never happen
				throw new AssertionError("This should never happen");
			}
			// Worked example: a name of 2 bytes gives (2+1+3)&~3 = 4. With a 5-byte non-trivial
			// value padded to 8, varsize = 12+4+8 = 24, and the value offset written below is 12+4
			// = 16.
			int wordedbytelen = (namebytes.length+1+(32/8)-1) & (~((32/8)-1) & 0x7fffffff); // word align lengths of bytes
			int varsize = ((32/8)*3) + wordedbytelen;
			boolean trivvarencode = encval.isTrivialEncode();
			if( !trivvarencode )
				varsize += (valencode.length+(32/8)-1) & (~((32/8)-1) & 0x7fffffff); // add length as nontrivial encode
			// The entry size fills the first three bytes and the type code the fourth, which are
			// the same positions setUsingEncodedValue reads.
			nbVarValueImpl.writeEndianBytes(varsize, valss, bigEndian, offset, 3); // 24 bit total size
			valss[offset+3] = (byte)val.getVarType().getCode(); // 8 bit type
			offset += 32/8;
			// A trivial field's encoding is copied straight into the 8-byte value area, and
			// decoding reads back exactly 8 bytes.
			if( trivvarencode )
				System.arraycopy(valencode,0,valss,offset,valencode.length); // if trivial, just copy value
			else
			{
				nbVarValueImpl.writeEndianBytes(valencode.length, valss, bigEndian, offset, 32/8); // value size
				nbVarValueImpl.writeEndianBytes((32/8)*3 + wordedbytelen, valss, bigEndian, offset+(32/8), 32/8); // value offset
			}
			// Both branches step over the same 8-byte value area, which leaves offset at the name.
			offset += (32/8)*2; // step over initial value area
			// Only the name bytes are copied; the terminating zero and the padding come from the
			// zero-initialized array.
			System.arraycopy(namebytes,0,valss,offset,namebytes.length); offset += wordedbytelen; // link name
			if( !trivvarencode )
			{
				System.arraycopy(valencode,0,valss,offset,valencode.length); offset += (valencode.length+(32/8)-1) & (~((32/8)-1) & 0x7fffffff); // value
			}
		}
		return valss;
	}

	/**
	 * Clears the map first, so if decoding fails the fields decoded so far remain. Any failure is
	 * wrapped in nbVarDecodingException, whether it comes from makeNewInst, a cast, a field's own
	 * decoding or an index past the end. A repeated name replaces the earlier field. Entries are
	 * advanced by their stored size, so name and value padding are skipped.
	 */
	@Override
	public void setUsingEncodedValue(byte[] valss, boolean bigEndian) throws nbVarDecodingException
	{
		this.clear();
		int offset = 0;
		try
		{
			while( offset < valss.length )
			{
				int varsize = (int)nbVarValueImpl.readEndianBytes(valss, bigEndian, offset, 3); // 24 bit total entry size
				// Masking with 0xff turns the signed type byte into 0..255 before the lookup.
				nbVarValue val = nbVarLibImpl.makeNewInst(nbVarValueType.findByCode(0xff & valss[offset+3])); // 8 bits
				byte[] valbytes;
				nbVarValueEncode encval = (nbVarValueEncode)val;
				if( encval.isTrivialEncode() )
				{
					valbytes = new byte[8]; // all fine as is
					System.arraycopy(valss,offset+(32/8),valbytes,0,valbytes.length);
				}
				else
				{
					long valbytelen = nbVarValueImpl.readEndianBytes(valss, bigEndian, offset+(32/8), 32/8);
					// The value offset is relative to the entry start, matching what
					// getEncodedValue writes.
					long valbyteoff = nbVarValueImpl.readEndianBytes(valss, bigEndian, offset+(32/8)*2, 32/8);
					valbytes = new byte[(int)valbytelen];
					System.arraycopy(valss,offset+(int)valbyteoff,valbytes,0,valbytes.length);
				}
				encval.setUsingEncodedValue(valbytes, bigEndian);
				int namelen = 0;
				// The name always starts 12 bytes into the entry and runs to its zero terminator.
				while( valss[offset+(32/8)*3+namelen] != 0 )
					namelen++;
				String valname;
				try
				{
					valname = new String(valss, offset+(32/8)*3, namelen, "UTF-8");
				}
				catch( UnsupportedEncodingException e )
				{
					// This should never happen
					throw new AssertionError("This should never happen");
				}
				this.put(valname, val);
				offset += varsize;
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
		Set<String> valuenames = this.keySet();
		boolean first = true;
		for( String valuename : valuenames )
		{
			nbVarValue val = this.get(valuename);
			if( first )
				first = false;
			else
				sb.append(", "); //$NON-NLS-1$
			sb.append(valuename);
			sb.append("="); //$NON-NLS-1$
			sb.append(val.toString());
		}
		sb.append("}"); //$NON-NLS-1$
		return sb.toString();
	}
	
	@Override
	public String toXML()
	{
		if (isVarNull()) return "<struct-val isnull=\"true\"/>"; //$NON-NLS-1$
		StringBuffer sb = new StringBuffer();
		sb.append("<struct-val>"); //$NON-NLS-1$
		Set<String> valuenames = this.keySet();
		for( String valuename : valuenames )
		{
			nbVarValue val = this.get(valuename);
			sb.append("<struct-element fieldid=\""); //$NON-NLS-1$
			// Field names are escaped because they land inside an attribute value.
			sb.append(nbVarGenericStringImpl.escapeText(valuename));
			sb.append("\">"); //$NON-NLS-1$
			sb.append(val.toXML());
			sb.append("</struct-element>"); //$NON-NLS-1$
		}
		sb.append("</struct-val>"); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * Null structs equal each other. Otherwise the map equality of LinkedHashMap applies, which
	 * compares the entries without regard to insertion order.
	 */
	@Override
	public boolean equals(Object o)
	{
		if( o == null || !this.getClass().equals(o.getClass()) )
			{ return false; }
		if( this == o )
			return true;
		nbVarStructImpl oib = (nbVarStructImpl)o;
		if( this.isVarNull() && oib.isVarNull() )
			return true;
		if( this.isVarNull() || oib.isVarNull() )
			return false;
		return super.equals(oib);
	}

}
