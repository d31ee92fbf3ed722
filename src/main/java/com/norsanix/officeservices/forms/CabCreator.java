/*
 * Wraps the given stream in a little-endian writer and hands it to writeHeader, which only flushes
 * it, so this class writes no bytes itself.
 */
package com.norsanix.officeservices.forms;

import java.io.IOException;
import java.io.OutputStream;

public class CabCreator {
	private void writeHeader(LittleEndianDataOutputStream ledos) throws IOException {
		ledos.flush();
	}
	
	public void writeTo(OutputStream out) throws IOException {
		LittleEndianDataOutputStream ledos = new LittleEndianDataOutputStream(out);
		
		writeHeader(ledos);
	}
}
