package com.norsanix.officeservices.protocol;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

/**
 * Empty dictionary which doesn't contain any information.
 *
 */
public class VermeerReturnDictionaryEmpty implements VermeerReturnDictionary {

    /**
     * Generates an (empty) return dictionary.
     * @param out               Output stream where the response will be written.
     * @throws java.io.IOException
     */
    public void write(ServletOutputStream out) throws IOException {
        // The list tags are still written, so the response always carries a dictionary, even when
        // it has no entries.
        out.print("\n" + "<ul>");
        out.print("\n" + "</ul>");
    }

    /**
     * Generates a human readable representation on the data in this dictionary, used for log messages.
     * @return                  Single line string with key/value pairs listing the relevant data.
     */
    public String toTraceString() {
        // A dash rather than an empty string, so log lines still show a value for this dictionary.
        return "-";
    }
}
