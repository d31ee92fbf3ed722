/*
 * Wraps one string as a return value: write emits it through VermeerResponse.encodeString, while
 * the trace form returns the string unencoded.
 */
package com.norsanix.officeservices.protocol;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

public class VermeerReturnStringValue implements VermeerReturnValue 
   {
    protected String value;

    public VermeerReturnStringValue(String _value) 
       {
        this.value = _value;
       }

    public void write(ServletOutputStream _os) throws IOException 
       {
        _os.print(VermeerResponse.encodeString(this.value));
       }
    public String toTraceString() 
       {
        return this.value;
       }
   }
