/*
 * Common contract for response values: write serializes to the servlet stream, and toTraceString
 * gives a short form for tracing.
 */
package com.norsanix.officeservices.protocol;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

public interface VermeerReturnValue 
   {
    void write(ServletOutputStream _os) throws IOException;
    String toTraceString();
   }
