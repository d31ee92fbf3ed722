package com.norsanix.officeservices;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Bean class holding the data of a web provided by the GetWebCollection method.
 *
 */
public class GetWebCollectionWebDescription {

    /** Title of the web. */
    protected String title;
    /** base url of the web. */
    protected String url;


    public GetWebCollectionWebDescription(String webTitle, String webUrl) {
        this.title = webTitle;
        this.url = webUrl;
    }


    /**
     * Writes one self-closing Web element carrying Title and Url. It is called once per entry
     * inside <Webs>.
     */
    public void write(final PrintStream out) throws IOException {
        out.print("<Web");

        AbstractSoapService.writeXmlAttribute(out, "Title", this.title, true);
        AbstractSoapService.writeXmlAttribute(out, "Url", this.url, true);

        out.print(" />");
    }

}
