package com.norsanix.officeservices.protocol;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

/**
 * Generator of a dictionary containing result information for the GETPROPS request.
 * This will always return information about the current Portal/Site and
 * authenticated user of the request.
 */
public class VermeerReturnDictionaryService implements VermeerReturnDictionary {
    /**
     * URL of the service context.
     */
    protected String serviceName;

    /**
     * URL prefix of the Portal/Site that this dictionary represents.
     * Used for the toolpane and admin URL entries.
     */
    protected String sitePrefix;

    /**
     * Username of the user that this dictionary represents.
     */
    protected String username;
        
    /**
     * Domain name of the user that this dictionary represents.
     */
    protected String userDomain;

    /**
     * Flag whether URLs are case sensitive.
     */
    protected boolean caseSensitiveUrls = true;
    
    /**
     * Timezone of the server in offset notation, defaults to UTC (+0000).
     */
    protected String serverTimezone = "+0000";
    
    /**
     * Url of the site collection parent (defaults to serviceName).
     */
    protected String siteCollectionUrl;
    
    
    /**
     * Setter for the server timezone.
     *
     * @param serverTz  Server timezone in offset notation.
     */
    public void setServerTimezone(String serverTz) {
        // Inserted verbatim into the vti_servertz value. It replaces the default "+0000".
        serverTimezone = serverTz;
    }
    
    /**
     * Setter for the site collection URL.
     *
     * @param siteCollectionUrl URL of the site collection parent.
     */
    public void setSiteCollectionUrl(String siteCollectionUrl) {
        this.siteCollectionUrl = siteCollectionUrl;
    }
    
    /**
     * Default constructor for this class; the user domain is set to "OFFICE".
     *
     * @param serviceName           serviceName of the SharePoint service.
     * @param sitePrefix            URL prefix of the Portal/Site that this dictionary represents.
     * @param username              Authenticated user of the server.
     * @param caseSensitiveUrls     Whether URLs are case sensitive.
     */
    public VermeerReturnDictionaryService(String serviceName, String sitePrefix, String username, boolean caseSensitiveUrls) {
        this.serviceName = serviceName;
        this.sitePrefix = sitePrefix;
        this.username = username;
        this.userDomain = "OFFICE";
        this.caseSensitiveUrls = caseSensitiveUrls;
        // Defaults to serviceName. Call setSiteCollectionUrl after construction to report a
        // different parent.
        this.siteCollectionUrl = serviceName;
    }

    /**
     * Main constructor for this class.
     *
     * @param serviceName           serviceName of the SharePoint service.
     * @param sitePrefix            URL prefix of the Portal/Site that this dictionary represents.
     * @param username              Authenticated user of the server.
     * @param userDomain            Authenticated domain of the server.
     * @param caseSensitiveUrls     Whether URLs are case sensitive.
     */
    public VermeerReturnDictionaryService(String serviceName, String sitePrefix, String username, String userDomain, boolean caseSensitiveUrls) {
        this.serviceName = serviceName;
        this.sitePrefix = sitePrefix;
        this.username = username;
        this.userDomain = userDomain;
        this.caseSensitiveUrls = caseSensitiveUrls;
        // Same default as the short constructor. Only the user domain comes from the caller.
        this.siteCollectionUrl = serviceName;
    }

    
    /**
     * Generates the return dictionary.
     * Each entry is a key line followed by a value line of the form TYPE|value;
     * most values are fixed.
     * @param out               Output stream where the response will be written.
     * @throws java.io.IOException
     */
    public void write(ServletOutputStream out) throws IOException {
        // Most values are fixed. Only sitePrefix, serviceName, the user, caseSensitiveUrls,
        // serverTimezone and siteCollectionUrl vary per instance.
        out.print("\n" + "<ul>");

        out.print("\n" + "<li>vti_defaultlanguage");
        out.print("\n" + "<li>SW|de");

        out.print("\n" + "<li>vti_usernames");
        out.print("\n" + "<li>VR|");

        out.print("\n" + "<li>vti_servercharsets");
        out.print("\n" + "<li>VX|windows-1257 big5 windows-1252 windows-874 utf-8 windows-1251 windows-1256 euc-kr gb2312 windows-1253 windows-1258 koi8-r iso-8859-1 gb18030 iso-2022-jp ks_c_5601-1987 windows-1250 windows-1255 us-ascii euc-jp unicode unicodeFFFE windows-1254 iso-8859-2 iso-8859-15 shift_jis");

        out.print("\n" + "<li>vti_scnoprompt");
        out.print("\n" + "<li>IX|1");

        out.print("\n" + "<li>vti_toolpaneurl");
        // sitePrefix is concatenated without encoding. A trailing slash on it produces a double
        // slash, so "/sites/a/" gives "/sites/a//_layouts/...".
        out.print("\n" + "<li>SX|" + sitePrefix + "/_layouts/1031/toolpane.aspx");

        out.print("\n" + "<li>vti_assemblyversion");
        // The equals signs are written as &#61; character references inside the value.
        out.print("\n" + "<li>SX|Microsoft.SharePoint, Version&#61;11.0.0.0, Culture&#61;neutral, PublicKeyToken&#61;71e9bce111e9429c");

        out.print("\n" + "<li>vti_webtemplate");
        out.print("\n" + "<li>IR|1");

        out.print("\n" + "<li>vti_custommasterurl");
        // serviceName is concatenated unencoded, the same as the master URL below.
        out.print("\n" + "<li>SX|" + serviceName + "/_catalogs/masterpage/default.master");

        out.print("\n" + "<li>vti_associatevisitorgroup");
        out.print("\n" + "<li>SW|4");

        out.print("\n" + "<li>vti_hasonetlayoutfiles");
        out.print("\n" + "<li>BR|true");

        out.print("\n" + "<li>vti_extenderversion");
        out.print("\n" + "<li>SR|12.0.0.4518");

        out.print("\n" + "<li>vti_associategroups");
        // Group numbers are separated by &#59;, the character reference for a semicolon.
        out.print("\n" + "<li>SW|5&#59;4&#59;3&#59;6&#59;7&#59;8&#59;9&#59;10&#59;11&#59;14");

        // 1 if URLs are case sensitive, otherwise 0
        out.print("\n" + "<li>vti_casesensitiveurls");
        out.print("\n" + "<li>IX|" + (caseSensitiveUrls ? "1" : "0"));

        out.print("\n" + "<li>vti_longfilenames");
        out.print("\n" + "<li>IX|1");

        out.print("\n" + "<li>vti_htmlextensions");
        out.print("\n" + "<li>SX|.html.htm.shtml.shtm.stm.htt.htx.asp.aspx.alx.asa.hta.htc.jsp.cfm.odc.dwt.php.phtml.php2.php3.php4");

        out.print("\n" + "<li>vti_masterurl");
        out.print("\n" + "<li>SX|" + serviceName + "/_catalogs/masterpage/default.master");

        out.print("\n" + "<li>vti_sourcecontrolsystem");
        out.print("\n" + "<li>SX|lw");

        // vti_username
        //     Value:       DOMAIN&#92;username (domain omitted if null)
        out.print("\n" + "<li>vti_username");
        out.print("\n" + "<li>SX|");
        if (userDomain != null) {
            out.print(VermeerResponse.encodeString(userDomain));
            out.print("&#92;");
        }
        out.print(VermeerResponse.encodeString(username));

        out.print("\n" + "<li>vti_approvallevels");
        // The backslash reference before the space keeps "Pending Review" as one item, because
        // items in this vector are separated by spaces.
        out.print("\n" + "<li>VR|Approved Rejected Pending&#92; Review");

        out.print("\n" + "<li>vti_welcomenames");
        out.print("\n" + "<li>VX|default.htm default.aspx");

        out.print("\n" + "<li>vti_servertz");
        // Written unchanged, with no check of the offset format.
        out.print("\n" + "<li>SX|" + serverTimezone);

        out.print("\n" + "<li>vti_sourcecontrolcookie");
        out.print("\n" + "<li>SX|fp_internal");

        out.print("\n" + "<li>vti_adminurl");
        out.print("\n" + "<li>SX|" + sitePrefix + "/_layouts/1031/settings.aspx");

        out.print("\n" + "<li>vti_sitecollectionurl");
        // A null passed to setSiteCollectionUrl is printed as "null" by string concatenation.
        out.print("\n" + "<li>SX|" + siteCollectionUrl);

        // Fixed to US English
        out.print("\n" + "<li>vti_language");
        out.print("\n" + "<li>IR|1033");

        out.print("\n" + "<li>vti_showhiddenpages");
        out.print("\n" + "<li>IW|1");

        out.print("\n" + "<li>vti_categories");
        out.print("\n" + "<li>VR|Category-A Category-B Category-C");

        out.print("\n" + "<li>vti_featurelist");
        out.print("\n" + "<li>VX|vti_RulesScript vti_ServerIndexServer vti_TimedDocEvents vti_ServiceMarkUrlDirExec vti_DocSaveToDB vti_ServiceMarkUrlDirBrowse vti_ACAll vti_ServerODBC vti_ServerASP vti_ServiceMarkUrlDirScript");

        out.print("\n" + "<li>vti_hasfulltextsearch");
        out.print("\n" + "<li>IX|0");

        out.print("\n" + "<li>vti_httpdversion");
        out.print("\n" + "<li>SX|Microsoft-IIS/6.0");

        out.print("\n" + "<li>vti_serverlanguages");
        out.print("\n" + "<li>VX|en-us");

        out.print("\n" + "<li>vti_sourcecontrolproject");
        // The angle brackets are written as &#60; and &#62; references, so they are not read as
        // tags.
        out.print("\n" + "<li>SX|&#60;STS-based Locking&#62;");

        out.print("\n" + "<li>vti_doclibwebviewenabled");
        out.print("\n" + "<li>IX|1");

        out.print("\n" + "<li>vti_disablewebdesignfeatures");
        out.print("\n" + "<li>SX|wdfopensite");

        out.print("\n" + "<li>vti_associateownergroup");
        out.print("\n" + "<li>SW|3");

        out.print("\n" + "<li>vti_associatemembergroup");
        out.print("\n" + "<li>SW|5");

        out.print("\n" + "</ul>");
    }

    @Override
    public String toTraceString() {
        StringBuffer sb = new StringBuffer();

        sb.append("vti_username=");
        // As in write, a null userDomain drops both the domain and the separator.
        if (userDomain != null) {
            sb.append(VermeerResponse.encodeString(userDomain));
            sb.append("&#92;");
        }
        sb.append(VermeerResponse.encodeString(username));

        return sb.toString();
    }
}
