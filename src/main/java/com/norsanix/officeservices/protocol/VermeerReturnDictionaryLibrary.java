package com.norsanix.officeservices.protocol;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletOutputStream;

/**
 * Generator of a dictionary containing result information for requests concerning a document library.
 */
public class VermeerReturnDictionaryLibrary implements VermeerReturnDictionary {
    /**
     * Name (guid) of the library.
     */
    protected String guid;
    
    /**
     * Title of the library.
     */
    protected String title;

    /**
     * Create date of the library.
     */
    protected Date dateCreated;

    /**
     * Last modification date of the library.
     */
    protected Date dateLastModified;
    
    /**
     * Whether the document library has minor versions enabled.
     */
    protected boolean minorVersionsEnabled;

    /**
     * Main constructor for this class.
     * @param guid                      Name (guid) of the library
     * @param title                     Title of the library
     * @param dateCreated               Create date of the library
     * @param dateLastModified          Last modification date of the library
     * @param minorVersionsEnabled      Whether minor versions are enabled
     */
    public VermeerReturnDictionaryLibrary(String guid, String title, Date dateCreated, Date dateLastModified, boolean minorVersionsEnabled) {
        this.guid = guid;
        this.title = title;
        this.dateCreated = dateCreated;
        this.dateLastModified = dateLastModified;
        this.minorVersionsEnabled = minorVersionsEnabled;
    }

    
    /**
     * Generates the return dictionary.
     * @param out               Output stream where the response will be written.
     * @throws java.io.IOException
     */
    public void write(ServletOutputStream out) throws IOException {
        out.print("\n" + "<ul>");

        out.print("\n" + "<li>vti_isexecutable");
        out.print("\n" + "<li>BR|false");
        out.print("\n" + "<li>vti_isbrowsable");
        out.print("\n" + "<li>BR|true");
        out.print("\n" + "<li>vti_isscriptable");
        out.print("\n" + "<li>BR|false");
        out.print("\n" + "<li>vti_hassubdirs");
        out.print("\n" + "<li>BR|true");

        out.print("\n" + "<li>vti_listbasetype");
        // Fixed value, written the same for every library.
        out.print("\n" + "<li>IR|1");
        out.print("\n" + "<li>vti_timecreated");
        out.print("\n" + "<li>TR|" + VermeerResponse.formatDate(dateCreated));

        out.print("\n" + "<li>vti_listservertemplate");
        out.print("\n" + "<li>IR|101");
        out.print("\n" + "<li>vti_listname");
        out.print("\n" + "<li>SR|" + VermeerResponse.encodeString(guid));
        out.print("\n" + "<li>vti_listtitle");
        out.print("\n" + "<li>SR|" + VermeerResponse.encodeString(title));
        out.print("\n" + "<li>vti_dirlateststamp");
        out.print("\n" + "<li>TR|" + VermeerResponse.formatDate(dateLastModified));
        out.print("\n" + "<li>vti_timelastmodified");
        out.print("\n" + "<li>TR|" + VermeerResponse.formatDate(dateLastModified));
        out.print("\n" + "<li>vti_nexttolasttimemodified");
        // Unlike the file dictionary, the next-to-last modification time here reuses
        // dateLastModified.
        out.print("\n" + "<li>TR|" + VermeerResponse.formatDate(dateLastModified));
        out.print("\n" + "<li>vti_listenableversioning");
        out.print("\n" + "<li>BR|true");
        out.print("\n" + "<li>vti_listenableminorversions");
        out.print("\n" + "<li>BR|" + (minorVersionsEnabled ? "true" : "false"));
        out.print("\n" + "<li>vti_candeleteversion");
        out.print("\n" + "<li>BR|true");
        out.print("\n" + "<li>vti_listrequirecheckout");
        out.print("\n" + "<li>BR|false");
        out.print("\n" + "<li>vti_level");
        out.print("\n" + "<li>IR|1");
        out.print("\n" + "<li>vti_listenablemoderation");
        out.print("\n" + "<li>BR|false");

        out.print("\n" + "<li>vti_foldersubfolderitemcount");
        // Both item counts are always reported as zero, whatever the library holds.
        out.print("\n" + "<li>IR|0");
        out.print("\n" + "<li>vti_folderitemcount");
        out.print("\n" + "<li>IR|0");
        out.print("\n" + "<li>vti_etag");
        // The guid and ",0" are wrapped in double quotes, then encoded as one string. For guid
        // "{A1}" the input to encodeString is "\"{A1},0\"".
        out.print("\n" + "<li>SW|" + VermeerResponse.encodeString("\"" + guid + ",0\""));

        // The rtag is only sent for guids enclosed in curly braces; the braces are stripped
        if ((guid.length() > 2) && (guid.charAt(0) == '{') && (guid.charAt(guid.length() - 1) == '}')) {
            // The guid must be non-null, because the brace check above calls length() on it. The
            // length above 2 guarantees at least one character between the braces.
            out.print("\n" + "<li>vti_rtag");
            // For guid "{A1}" the substring yields "A1", so the value is "rt:A1@00000000000".
            out.print("\n" + "<li>SW|rt:" + VermeerResponse.encodeString(guid.substring(1, guid.length() - 1)) + "@00000000000");
        }

        out.print("\n" + "</ul>");
    }

    /**
     * Generates a human readable representation on the data in this dictionary, used for log messages.
     * @return                  Single line string with key/value pairs listing the relevant data.
     */
    public String toTraceString() {
        StringBuffer sb = new StringBuffer();

        sb.append("vti_timecreated=");
        sb.append(VermeerResponse.formatDate(dateCreated));

        sb.append(" vti_listname=");
        // The encoded guid is wrapped again in brace character references, so a braced guid shows
        // two pairs.
        sb.append("&#123;" + VermeerResponse.encodeString(guid) + "&#125;");

        sb.append(" vti_listtitle=");
        sb.append(VermeerResponse.encodeString(title));

        sb.append(" vti_dirlateststamp=");
        sb.append(VermeerResponse.formatDate(dateLastModified));

        sb.append(" vti_timelastmodified=");
        sb.append(VermeerResponse.formatDate(dateLastModified));

        sb.append(" vti_nexttolasttimemodified=");
        sb.append(VermeerResponse.formatDate(dateLastModified));

        return sb.toString();
    }
}
