package com.norsanix.officeservices;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Bean class holding the data of a web provided by the GetWeb method.
 *
 */
public class GetWebWebDescription {

    /** Title of the web. */
    protected String title;
    /** base url of the web. */
    protected String url;
    /** description of the web. */
    protected String description;
    /** LCID of the web. */
    protected String lcid;
    /** Theme of the web. */
    protected String theme;


    public GetWebWebDescription(
        String webTitle, String webUrl, String description, String lcid, String theme) {
        this.title = webTitle;
        this.url = webUrl;
        this.description = description;
        this.lcid = lcid;
        this.theme = theme;
    }

    // LCID values
    public final static String LCID_ENUS = "1033";
    /**
     * LCID values are kept as strings because they are written as attribute text.
     */
    public final static String LCID_ENGB = "2057";
    public final static String LCID_DEDE = "1031";

    /**
     * Write the created instance as XML formatted output to the given output
     * stream.
     * @param out Output stream where to write the instance data to.
     * @throws IOException Error during write.
     */
    public void write(final PrintStream out) throws IOException {
        // Writes one self-closing Web element with attributes in the order Title, Url,
        // Description, Language, Theme.
        out.print("<Web");

        AbstractSoapService.writeXmlAttribute(out, "Title", this.title, true);
        AbstractSoapService.writeXmlAttribute(out, "Url", this.url, true);
        AbstractSoapService.writeXmlAttribute(out, "Description", this.description, true);
        AbstractSoapService.writeXmlAttribute(out, "Language", this.lcid, true);
        AbstractSoapService.writeXmlAttribute(out, "Theme", this.theme, true);

        out.print(" />");
    }

}
