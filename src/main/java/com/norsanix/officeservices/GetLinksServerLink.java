package com.norsanix.officeservices;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Describes one server link with a title, a URL, a numeric link type, membership and a published
 * flag, and writes it as a ServerLink XML element. Each property becomes its own child element,
 * and the text is encoded by AbstractSoapService.writeEncoded.
 */
public class GetLinksServerLink {
    /**
     * Title of the web  *
     */
    protected String title;
    /**
     * base url of the web  *
     */
    protected String url;

    protected long linkType;
    protected boolean member;
    /**
     * Starts true and no constructor changes it, so every link is written as published unless a
     * subclass sets it.
     */
    protected boolean published = true;

    /**
     * Most values are single powers of two, for example 16777216 is 2^24, which lets them be
     * combined with bitwise OR.
     */
    public final static long LINKTYPE_SITE = 1;
    public final static long LINKTYPE_PERSONAL_SITE = 2;
    public final static long LINKTYPE_PORTAL_SITE = 4;
    public final static long LINKTYPE_PROJECT_WORKSPACE_SITE = 8;
    public final static long LINKTYPE_DOCUMENT_CENTER = 16777216;
    public final static long LINKTYPE_DOCUMENT_LIBRARY = 33554432;
    public final static long LINKTYPE_DATA_CONNECTION_LIBRARY = 67108864;
    public final static long LINKTYPE_SLIDE_LIBRARY = 134217728;
    public final static long LINKTYPE_PROFILE_SITE = 72057594037927936L;
    public final static long LINKTYPE_PERSONAL_DOCUMENTS_LIBRARY = 144115188075855872l;
    /**
     * Equals 2^60 plus LINKTYPE_DOCUMENT_LIBRARY; the other template-source values add 2^60 to
     * 2^28 and 2^29.
     */
    public final static long LINKTYPE_DOCUMENT_LIBRARY_TEMPLATE_SOURCE = 1152921504640401408L;
    public final static long LINKTYPE_ASSET_LIBRARY_TEMPLATE_SOURCE = 1152921504875282432L;
    public final static long LINKTYPE_PROCESS_REPOSITORY_TEMPLATE_SOURCE = 1152921505143717888L;

    public GetLinksServerLink(String title, String url, long linkType, boolean member) {
        this.title = title;
        this.url = url;
        this.linkType = linkType;
        this.member = member;
    }

    public void write(PrintStream out) throws IOException {
        out.print("<ServerLink>");

        out.print("<Title>");
        AbstractSoapService.writeEncoded(out, title);
        out.print("</Title>");
        out.print("<Url>");
        AbstractSoapService.writeEncoded(out, url);
        out.print("</Url>");
        out.print("<LinkType>");
        // The link type is written as a signed decimal number, so large flag combinations appear
        // as long numbers.
        AbstractSoapService.writeEncoded(out, Long.toString(linkType));
        out.print("</LinkType>");
        out.print("<IsMember>");
        // Booleans are written as the literal text "true" or "false".
        AbstractSoapService.writeEncoded(out, member?"true":"false");
        out.print("</IsMember>");
        out.print("<IsPublished>");
        AbstractSoapService.writeEncoded(out, published?"true":"false");
        out.print("</IsPublished>");

        out.print("</ServerLink>");
    }
}
