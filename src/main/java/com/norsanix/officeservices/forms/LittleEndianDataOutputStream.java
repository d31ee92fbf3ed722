package com.norsanix.officeservices.forms;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <code>LittleEndianDataOutputStream</code> filters to a <code>OutputStream</code>.
 * Allowing to write primitive Java data types to an output stream in a portable way using 
 * little-endian byteorder.
 */
public class LittleEndianDataOutputStream extends FilterOutputStream {
	
	/**
	 * Instantiates a little endian output stream that wraps another OutputStream.
	 * 
	 * @param out The OutputStream to filter.
	 */
	public LittleEndianDataOutputStream(OutputStream out) {
		super(out);
	}
	
	/**
	 * Writes a byte to the underlying output stream.
	 * 
	 * @param b The byte to write.
	 * @throws IOException
	 */
	public final void writeByte(int b) throws IOException {
		// Only the low eight bits of b reach the stream, as with OutputStream.write(int).
		out.write(b);
	}

	/**
	 * Writes a short to the underlying output stream.
	 * 
	 * @param s The short to write.
	 * @throws IOException
	 */
	public final void writeShort(int s) throws IOException {
		// Low byte first. writeShort(0x1234) writes 0x34 and then 0x12, and any bits above 16 are
		// dropped.
		out.write((s >>> 0) & 0xff);
		out.write((s >>> 8) & 0xff);
	}
	
	/**
	 * Writes a char to the underlying output stream.
	 * 
	 * @param c The char to write.
	 * @throws IOException
	 */
	public final void writeChar(int c) throws IOException {
		// Same byte order as writeShort, so a char is written as its UTF-16 code unit, low byte
		// first.
		out.write((c >>> 0) & 0xff);
		out.write((c >>> 8) & 0xff);
	}
	
	/**
	 * Writes a integer to the underlying output stream.
	 * 
	 * @param i The integer to write.
	 * @throws IOException
	 */
	public final void writeInt(final int i) throws IOException {
		// Four bytes, low byte first. writeInt(0x01020304) writes 04, 03, 02, 01.
		out.write((i >>> 0) & 0xff);
		out.write((i >>> 8) & 0xff);
		out.write((i >>> 16) & 0xff);
		out.write((i >>> 24) & 0xff);
	}
}
