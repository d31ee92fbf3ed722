package com.norsanix.officeservices.workflow;

import com.norsanix.officeservices.AbstractSoapService;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Objectmodel of a user/group/... that can be returned from own implemented searches (see "people" service searchPrincipals and resolvePrincipals)
 */
public class PrincipalInfo {
	protected String accountName;
	protected long id;
	protected String displayName;
	protected boolean resolved;
	protected String principalType;
	
	/**
	 * moreMatches stays null until addMoreMatches is first called. While it is null, no
	 * MoreMatches element is written.
	 */
	protected List moreMatches;

	public static final String PRINCIPALTYPE_NONE = "None";
	public static final String PRINCIPALTYPE_USER = "User";
	public static final String PRINCIPALTYPE_ALL = "All";
	public static final String PRINCIPALTYPE_SECURITYGROUP = "SecurityGroup";
	public static final String PRINCIPALTYPE_SHAREPOINTGROUP = "SharePointGroup";
	public static final String PRINCIPALTYPE_DISTRIBUTIONLIST = "DistributionList";
	
	/**
	 * Constructor of an "PrincipalInfo" element
	 * 
	 * @param accountName user login name or group name or email
	 * @param id ID in the user info list of the site (element "UserInfoID")
	 * @param displayName Name/caption/label the user should see
	 * @param resolved true if the principal is resolved (element "IsResolved")
	 * @param principalType see PRINCIPALTYPE_ constants
	 */
	public PrincipalInfo(String accountName, long id, String displayName, boolean resolved, String principalType) {
		this.accountName = accountName;
		this.id = id;
		this.displayName = displayName;
		this.resolved = resolved;
		this.principalType = principalType;
	}

	/**
	 * Add sub-element "MoreMatches"
	 * 
	 * @param principalInfo principal information about a similar (alternative) user
	 */
	public void addMoreMatches(PrincipalInfo principalInfo) {
		// The list is created even for a null argument. So addMoreMatches(null) alone yields an
		// empty MoreMatches element, while never calling it yields none.
		if (moreMatches == null) moreMatches = new ArrayList();
		if (principalInfo != null) moreMatches.add(principalInfo);
	}

	/**
	 * Render this principal as "PrincipalInfo" XML element
	 * 
	 * @param out output stream where the XML should be written to
	 */
	public void write(PrintStream out) throws IOException {
		out.print("<PrincipalInfo>");
		out.print("<AccountName>");
		AbstractSoapService.writeEncoded(out, accountName);
		out.print("</AccountName>");
		out.print("<UserInfoID>");
		// The id is written as a plain decimal, for example 42 becomes "42" and -1 becomes "-1".
		AbstractSoapService.writeEncoded(out, Long.toString(id));
		out.print("</UserInfoID>");
		// DisplayName is omitted when it is null. AccountName, UserInfoID, IsResolved and
		// PrincipalType are always written.
		if (displayName != null) {
			out.print("<DisplayName>");
			AbstractSoapService.writeEncoded(out, displayName);
			out.print("</DisplayName>");
		}
		out.print("<IsResolved>");
		AbstractSoapService.writeEncoded(out, resolved ? "true" : "false");
		out.print("</IsResolved>");
		if (moreMatches != null) {
			out.print("<MoreMatches>");
			Iterator itMoreMatches = moreMatches.iterator();
			while (itMoreMatches.hasNext()) {
				PrincipalInfo match = (PrincipalInfo) itMoreMatches.next();
				// Matches are rendered with this same method, so each one can carry its own nested
				// MoreMatches.
				match.write(out);
			}
			out.print("</MoreMatches>");
		}
		out.print("<PrincipalType>");
		AbstractSoapService.writeEncoded(out, principalType);
		out.print("</PrincipalType>");
		out.print("</PrincipalInfo>");
	}
}
