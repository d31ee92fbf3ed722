package com.norsanix.officeservices.protocol;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletOutputStream;

/**
 * Generator of a dictionary containing result information for requests concerning a folder.
 */
public class VermeerReturnDictionaryDirectory implements VermeerReturnDictionary {
    /**
     * Create date of the folder.
     */
    protected Date dateCreated;

    /**
     * Last modification date of the folder.
     */
    protected Date dateLastModified;

    /**
     * Name of the folder.
     */
    protected String listName;
    
    /**
     * Whether the document library has minor versions enabled.
     */
    protected boolean minorVersionsEnabled = false;

    /**
     * Main constructor for this class.
     * @param dateCreated               Create date of the folder.
     * @param dateLastModified          Last modification date of the folder.
     * @param listName                  Name of the folder.
     */
    public VermeerReturnDictionaryDirectory(Date dateCreated, Date dateLastModified, String listName) {
        this.dateCreated = dateCreated;
        this.dateLastModified = dateLastModified;
        this.listName = listName;
    }
    
    /**
     * Setter for the minor versions enabled flag.
     *
     * @param minorVersionsEnabled  Whether minor versions are enabled.
     */
    public void setMinorVersionsEnabled(boolean minorVersionsEnabled) {
        this.minorVersionsEnabled = minorVersionsEnabled;
    }

    /**
     * Generates the return dictionary.
     * @param out               Output stream where the response will be written.
     * @throws java.io.IOException
     */
    public void write(ServletOutputStream out) throws IOException {
        // Every entry is a key line followed by a value line of the form TYPE|value. Each print
        // starts with a newline, so the list begins on a fresh line and the closing tag ends it.
        out.print("\n" + "<ul>");

        out.print("\n" + "<li>vti_isexecutable");
        out.print("\n" + "<li>BR|false");
        out.print("\n" + "<li>vti_isbrowsable");
        out.print("\n" + "<li>BR|true");
        out.print("\n" + "<li>vti_isscriptable");
        out.print("\n" + "<li>BR|false");
        out.print("\n" + "<li>vti_hassubdirs");
        out.print("\n" + "<li>BR|true");
        out.print("\n" + "<li>vti_listname");
        // Only the folder name goes through VermeerResponse.encodeString. The fixed flag values
        // are written as they are.
        out.print("\n" + "<li>SR|" + VermeerResponse.encodeString(listName));
        out.print("\n" + "<li>vti_timecreated");
        out.print("\n" + "<li>TR|" + VermeerResponse.formatDate(dateCreated));
        out.print("\n" + "<li>vti_dirlateststamp");
        // Both the latest stamp and the last modification time come from dateLastModified. The
        // folder keeps no separate stamp.
        out.print("\n" + "<li>TR|" + VermeerResponse.formatDate(dateLastModified));
        out.print("\n" + "<li>vti_timelastmodified");
        out.print("\n" + "<li>TR|" + VermeerResponse.formatDate(dateLastModified));
        out.print("\n" + "<li>vti_listenableversioning");
        // Versioning is always reported as enabled. Only the minor versions entry below depends on
        // instance state.
        out.print("\n" + "<li>BR|true");
        out.print("\n" + "<li>vti_listenableminorversions");
        // This is false unless setMinorVersionsEnabled was called before write.
        out.print("\n" + "<li>BR|" + (minorVersionsEnabled ? "true" : "false"));
        out.print("\n" + "</ul>");
    }

    /**
     * Generates a human readable representation on the data in this dictionary, used for log messages.
     * @return                  Single line string with key/value pairs listing the relevant data.
     */
    public String toTraceString() {
        // The trace lists only the three date keys. The name and the flags are left out.
        StringBuffer sb = new StringBuffer();

        sb.append("vti_timecreated=");
        sb.append(VermeerResponse.formatDate(dateCreated));

        sb.append(" vti_dirlateststamp=");
        sb.append(VermeerResponse.formatDate(dateLastModified));

        sb.append(" vti_timelastmodified=");
        sb.append(VermeerResponse.formatDate(dateLastModified));

        return sb.toString();
    }
}
