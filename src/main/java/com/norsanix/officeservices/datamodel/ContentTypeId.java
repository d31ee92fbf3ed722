/*
 * Builds hierarchical content type identifiers as hex strings. Each child appends to its parent's
 * string either two hex characters for a nonzero byte or "00" followed by the GUID in upper case.
 * New ids come only from getChild on an existing id, starting at SYSTEM ("0x"), or from parse,
 * which rebuilds the same chain from a string. Equality and hashing use the string alone, and
 * equalsOrExtends follows the parent links.
 */
package com.norsanix.officeservices.datamodel;

import java.text.ParseException;

public final class ContentTypeId
{
	private static String SYSTEM_ID_STRING = "0x"; //$NON-NLS-1$
	/**
	 * Static fields are set in textual order, so SYSTEM_ID_STRING must precede SYSTEM and each
	 * constant its children; this gives ITEM "0x01", DOCUMENT "0x0101" and FOLDER "0x0120".
	 */
	public static ContentTypeId SYSTEM = new ContentTypeId(null, SYSTEM_ID_STRING);
	public static ContentTypeId ITEM = SYSTEM.getChild((byte) 0x01);
	public static ContentTypeId DOCUMENT = ITEM.getChild((byte) 0x01);
	public static ContentTypeId FOLDER = ITEM.getChild((byte) 0x20);
	
	private String contentTypeId;
	private ContentTypeId parent;
	/**
	 * Zero means the id is not byte-based; getChild rejects 0, so a byte child always holds a
	 * nonzero value.
	 */
	private byte id; 
	private Guid guid;
	
	private ContentTypeId(ContentTypeId parent, String contentTypeId) 
	{
		this.parent = parent;
		this.contentTypeId = contentTypeId;
	}
	
	private ContentTypeId(ContentTypeId parent, byte id)
	{
		this.parent = parent;
		this.id = id;
		// Example: parent "0x01" with id 0x05 gives "0x0105", the '0' padding keeping every
		// segment two characters long.
		StringBuilder sb = new StringBuilder(parent.contentTypeId.length()+2);
		sb.append(parent.contentTypeId);
		// mask to the unsigned value so bytes above 0x7F give two hex chars
		String idStr = Integer.toHexString(id & 0xFF);
		if (idStr.length() < 2) sb.append('0');
		sb.append(idStr);
		contentTypeId = sb.toString();
	}
	
	private ContentTypeId(ContentTypeId parent, Guid guid)
	{
		this.parent = parent;
		this.guid = guid;
		StringBuilder sb = new StringBuilder(parent.contentTypeId.length()+34);
		sb.append(parent.contentTypeId);
		// The "00" pair marks a GUID segment, which parse reads back as 32 hex characters.
		sb.append('0');
		sb.append('0');
		sb.append(guid.toCondensedString().toUpperCase());
		contentTypeId = sb.toString();
	}

	public boolean equals(Object obj)
	{
		return (obj instanceof ContentTypeId) && ((ContentTypeId)obj).contentTypeId.equals(contentTypeId);
	}

	public int hashCode()
	{
		return contentTypeId.hashCode();
	}
	
	public String toString()
	{
		return contentTypeId;
	}
	
	public ContentTypeId getParent()
	{
		return parent;
	}
	
	/**
	 * For SYSTEM, this and isGuidBased are both false.
	 */
	public boolean isIdBased()
	{
		return id!=0;
	}
	
	public boolean isGuidBased()
	{
		return guid!=null;
	}
	
	public byte getId()
	{
		if (id==0) throw new IllegalStateException("This ContentTypeId is not ID based."); //$NON-NLS-1$
		else return id;
	}
	
	public Guid getGuid()
	{
		if (guid==null) throw new IllegalStateException("This ContentTypeId is not Guid based."); //$NON-NLS-1$
		else return guid;
	}
	
	/**
	 * Walks from this id up through its parents, so DOCUMENT.equalsOrExtends(ITEM) is true but
	 * ITEM.equalsOrExtends(DOCUMENT) is false.
	 */
	public boolean equalsOrExtends(ContentTypeId contentTypeId)
	{
		for (ContentTypeId test = this; test != null; test = test.getParent())
		{
			if (test.equals(contentTypeId)) return true;
		}
		return false;
	}
	
	public ContentTypeId getChild(byte id)
	{
		if (id==0x00) throw new IllegalArgumentException("Id cannot be 0"); //$NON-NLS-1$
		// The full string, "0x" included, may reach 1026 characters; a byte child adds 2 and a
		// GUID child 34.
		if (contentTypeId.length()+2 > 1026) throw new  IllegalArgumentException("Child ContentTypeId exceeds maximum of 512 bytes (1024 hex chars)"); //$NON-NLS-1$
		return new ContentTypeId(this, id);
	}

	public ContentTypeId getChild(Guid guid)
	{
		if (guid==null) throw new IllegalArgumentException("Guid cannot be null"); //$NON-NLS-1$
		if (contentTypeId.length()+34 > 1026) throw new  IllegalArgumentException("Child ContentTypeId exceeds maximum of 512 bytes (1024 hex chars)"); //$NON-NLS-1$
		return new ContentTypeId(this, guid);
	}
	
	public static ContentTypeId parse(String id) throws ParseException
	{
		// id must not be null. Parsing "0x0101" walks SYSTEM, then byte 01, then byte 01, and the
		// result equals DOCUMENT because equality compares strings.
		if (!id.startsWith(SYSTEM_ID_STRING)) throw new ParseException("ContentTypeId does not start with SYSTEM identifier.", 0); //$NON-NLS-1$
		int nextPos = SYSTEM_ID_STRING.length();
		ContentTypeId result = SYSTEM;
		while (nextPos < id.length())
		{
			// An odd trailing character, as in "0x011", fails here.
			if (nextPos+2 > id.length()) throw new ParseException("Unexpected end of identifier. Expected at least two hex characters. errorPos="+nextPos, nextPos); //$NON-NLS-1$
			Byte hexByte = (byte)0x00;
			try
			{
				// parsed as int so values 0x80..0xFF are accepted
				hexByte = (byte) Integer.parseInt(id.substring(nextPos, nextPos+2), 16);
			}
			catch (NumberFormatException nfe)
			{
				throw new ParseException("Invalid character. Expected two hex characters. errorPos="+nextPos, nextPos); //$NON-NLS-1$
			}
			nextPos+=2;
			if (hexByte.byteValue() == 0x00)
			{
				if (nextPos+32 > id.length()) throw new ParseException("Unexpected end of identifier. Expected at least 32 hex characters. errorPos="+nextPos, nextPos); //$NON-NLS-1$
				Guid guid = null;
				try
				{
					// Only an IllegalArgumentException from Guid.parse is turned into a
					// ParseException at the GUID's start position.
					guid = Guid.parse(id.substring(nextPos, nextPos+32));
				}
				catch (IllegalArgumentException iae)
				{
					throw new ParseException("Invalid character. Expected 32 hex characters. errorPos="+nextPos, nextPos); //$NON-NLS-1$
				}
				nextPos+=32;
				result = result.getChild(guid);
			}
			else
			{
				// Input that is too long makes getChild throw IllegalArgumentException rather than
				// ParseException.
				result = result.getChild(hexByte.byteValue());
			}
		}
		return result;
	}
	
	
}
