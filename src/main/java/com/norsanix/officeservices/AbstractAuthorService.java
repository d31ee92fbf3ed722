/*
 * Routes authoring RPCs by method name to per-method handlers. Each handler reads the named
 * request parameters into typed parameter objects, turns them into plain Java values and passes
 * them to an abstract operation that a subclass implements. vermeerService is the single entry
 * point. The vermeerX handlers are protected, so a subclass can override the parsing, while the
 * abstract methods carry the document work. Get documents, put documents and create url-directory
 * are answered with an error and reach no abstract method. Handlers share only the static logger,
 * so each call works on its own request and response.
 */
package com.norsanix.officeservices;

import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.exceptions.MalformedVermeerRequestException;
import com.norsanix.officeservices.exceptions.VermeerException;
import com.norsanix.officeservices.protocol.VermeerParameterBoolean;
import com.norsanix.officeservices.protocol.VermeerParameterDictionary;
import com.norsanix.officeservices.protocol.VermeerParameterInteger;
import com.norsanix.officeservices.protocol.VermeerParameterSpecialBoolean;
import com.norsanix.officeservices.protocol.VermeerParameterString;
import com.norsanix.officeservices.protocol.VermeerParameterVectorString;
import com.norsanix.officeservices.protocol.VermeerParameterVectorUrlinfo;
import com.norsanix.officeservices.protocol.VermeerRequest;
import com.norsanix.officeservices.protocol.VermeerResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAuthorService extends AbstractVermeerService {
	private static final long serialVersionUID = -6495710720757390517L;
	private static final ServiceLogger logger = new ServiceLogger(AbstractAuthorService.class);
	
	
	/**
	 * Method names compared case-insensitively with the name vermeerService receives. "create
	 * url-directories" and "create url-directory" are distinct keys with different handling: the
	 * plural reaches createUrlDirectories and the singular gets an error reply.
	 */
	public static final String METHODNAME_OPEN_SERVICE = "open service";
	public static final String METHODNAME_GET_DOCUMENT = "get document";
	public static final String METHODNAME_GET_DOCUMENTS = "get documents";
	public static final String METHODNAME_PUT_DOCUMENT = "put document";
	public static final String METHODNAME_PUT_DOCUMENTS = "put documents";
	public static final String METHODNAME_MOVE_DOCUMENT = "move document";
	public static final String METHODNAME_GETDOCSMETAINFO = "getdocsmetainfo";
	public static final String METHODNAME_CHECKOUT_DOCUMENT = "checkout document";
	public static final String METHODNAME_UNCHECKOUT_DOCUMENT = "uncheckout document";
	public static final String METHODNAME_CHECKIN_DOCUMENT = "checkin document";
	public static final String METHODNAME_LIST_DOCUMENTS = "list documents";
	public static final String METHODNAME_CREATE_URLDIRECTORIES = "create url-directories";
	public static final String METHODNAME_CREATE_URLDIRECTORY = "create url-directory";
	public static final String METHODNAME_REMOVE_DOCUMENTS = "remove documents";
	
	
	/** GET_OPTION NONE. */
	public static final int GETOPTION_NONE = 0;
	/** GET_OPTION CHKOUTEXCLUSIVE. */
	public static final int GETOPTION_CHKOUTEXCLUSIVE = 1;
	/** GET_OPTION CHKOUTNONEXCLUSIVE. */
	public static final int GETOPTION_CHKOUTNONEXCLUSIVE = 2;
	
	
	/**
	 * Tests the name against each constant in turn with equalsIgnoreCase, so "Open Service" and
	 * "open service" reach the same handler, and a null methodname throws NullPointerException at
	 * the first test. A name matching none is logged and answered through vermeerResponse.error
	 * rather than thrown, so the caller sees a normal return. Exceptions from a handler propagate
	 * unchanged and skip the traceExit call at the end.
	 */
	@Override
	public void vermeerService(String methodname, VermeerRequest vermeerRequest, VermeerResponse vermeerResponse) throws IOException, VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) {logger.traceEnter();}
		if (methodname.equalsIgnoreCase(METHODNAME_OPEN_SERVICE)) {
			vermeerOpenService(vermeerRequest, vermeerResponse);
		} else if (methodname.equalsIgnoreCase(METHODNAME_GET_DOCUMENT)) {
			vermeerGetDocument(vermeerRequest, vermeerResponse);
		} else if (methodname.equalsIgnoreCase(METHODNAME_GET_DOCUMENTS)) {
			vermeerGetDocuments(vermeerRequest, vermeerResponse);
		} else if (methodname.equalsIgnoreCase(METHODNAME_PUT_DOCUMENT)) {
			vermeerPutDocument(vermeerRequest, vermeerResponse);
		} else if (methodname.equalsIgnoreCase(METHODNAME_PUT_DOCUMENTS)) {
			vermeerPutDocuments(vermeerRequest, vermeerResponse);
		} else if (methodname.equalsIgnoreCase(METHODNAME_MOVE_DOCUMENT)) {
			vermeerMoveDocument(vermeerRequest, vermeerResponse);
		} else if (methodname.equalsIgnoreCase(METHODNAME_GETDOCSMETAINFO)) {
			vermeerGetDocsMetaInfo(vermeerRequest, vermeerResponse);
		} else if (methodname.equalsIgnoreCase(METHODNAME_CHECKOUT_DOCUMENT)) {
			vermeerCheckoutDocument(vermeerRequest, vermeerResponse);
		} else if (methodname.equalsIgnoreCase(METHODNAME_UNCHECKOUT_DOCUMENT)) {
			vermeerUncheckoutDocument(vermeerRequest, vermeerResponse);
		} else if (methodname.equalsIgnoreCase(METHODNAME_CHECKIN_DOCUMENT)) {
			vermeerCheckinDocument(vermeerRequest, vermeerResponse);
		} else if (methodname.equalsIgnoreCase(METHODNAME_LIST_DOCUMENTS)) {
			vermeerListDocuments(vermeerRequest, vermeerResponse);
		} else if (methodname.equalsIgnoreCase(METHODNAME_CREATE_URLDIRECTORIES)) {
			vermeerCreateUrlDirectories(vermeerRequest, vermeerResponse);
		} else if (methodname.equalsIgnoreCase(METHODNAME_CREATE_URLDIRECTORY)) {
			vermeerCreateUrlDirectory(vermeerRequest, vermeerResponse);
		} else if (methodname.equalsIgnoreCase(METHODNAME_REMOVE_DOCUMENTS)) {
			vermeerRemoveDocuments(vermeerRequest, vermeerResponse);
		} else {
			// All other calls are not supported
			logger.error("vermeerService: unknown RPC methodname " + methodname);
			vermeerResponse.error("unknown method key");
		}
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	
	/**
	 * Adds only trace logging; no parameter is parsed, and openService receives the raw request
	 * and response.
	 */
	protected void vermeerOpenService(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse) throws IOException, VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) {logger.traceEnter();}
		openService(vermeerRequest, vermeerResponse);
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	public abstract void openService(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse) throws IOException, VermeerException, AuthenticationRequiredException;
	
	
	
	/**
	 * Raw parameter values are traced before any parsing, so they are logged as received.
	 */
	protected void vermeerGetDocument(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse) throws IOException, VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) {
			logger.traceEnter();
			logger.traceRawVermeerParameter(vermeerRequest, "document_name");
			logger.traceRawVermeerParameter(vermeerRequest, "get_option");
			logger.traceRawVermeerParameter(vermeerRequest, "force");
			logger.traceRawVermeerParameter(vermeerRequest, "timeout");
		}
		VermeerParameterString document_name = new VermeerParameterString(vermeerRequest, "document_name", true);
		VermeerParameterString get_option = new VermeerParameterString(vermeerRequest, "get_option", true);
		// force is read as a special boolean and handed on as its int internalValue. In checkout
		// document the same name is parsed as an integer bit field, and in uncheckout document as
		// a plain boolean.
		VermeerParameterSpecialBoolean force = new VermeerParameterSpecialBoolean(vermeerRequest, "force", true);
		VermeerParameterInteger timeout = new VermeerParameterInteger(vermeerRequest, "timeout", true);
		
		// Maps the get_option text to a GETOPTION constant, ignoring case. Any other text, such as
		// "shared", falls through every branch and leaves GETOPTION_NONE, so an unrecognised
		// option is treated as no checkout rather than rejected.
		int getoptionint = GETOPTION_NONE;
		if (get_option.getValue().equalsIgnoreCase("none")) {
			getoptionint = GETOPTION_NONE;
		} else if (get_option.getValue().equalsIgnoreCase("chkoutexclusive")) {
			getoptionint = GETOPTION_CHKOUTEXCLUSIVE;
		} else if (get_option.getValue().equalsIgnoreCase("chkoutnonexclusive")) {
			getoptionint = GETOPTION_CHKOUTNONEXCLUSIVE;
		}
		
		// Example: get_option "ChkOutExclusive" gives getOption 1 (GETOPTION_CHKOUTEXCLUSIVE),
		// passed together with the int timeout and the force internal value.
		getDocument(vermeerRequest, vermeerResponse, document_name.getValue(), getoptionint, force.internalValue(), timeout.getValue());
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	/**
	 * getOption arrives as 0, 1 or 2, the only values vermeerGetDocument produces.
	 */
	public abstract void getDocument(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse, String documentName, int getOption, int force, int timeout) throws IOException, VermeerException, AuthenticationRequiredException;
	
	
	
	/**
	 * Answers every get documents call with an error without reading any parameter; supporting the
	 * method means overriding this handler.
	 */
	protected void vermeerGetDocuments(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse) throws IOException, VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) {logger.traceEnter();}
		
		vermeerResponse.error("unable to handle this method");
		
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	
	
	protected void vermeerPutDocument(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse) throws IOException, VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) {
			logger.traceEnter();
			logger.traceRawVermeerParameter(vermeerRequest, "document");
			logger.traceRawVermeerParameter(vermeerRequest, "put_option");
			logger.traceRawVermeerParameter(vermeerRequest, "comment");
			logger.traceRawVermeerParameter(vermeerRequest, "keep_checked_out");
		}
		// Only the document_name and meta_info entries of the document dictionary are read here;
		// any other entries are not passed on.
		VermeerParameterDictionary document = new VermeerParameterDictionary(vermeerRequest, "document", true);
		VermeerParameterString put_option = new VermeerParameterString(vermeerRequest, "put_option", true);
		VermeerParameterString comment = new VermeerParameterString(vermeerRequest, "comment", true);
		VermeerParameterBoolean keep_checked_out = new VermeerParameterBoolean(vermeerRequest, "keep_checked_out", true);
		
		String documentName = document.get("document_name");
		// document_name sits inside the dictionary rather than being a top-level parameter, so it
		// is checked by hand, and its absence throws before putDocument is called.
		if (documentName == null) {
			// We do not have an option to decide the filename if this is missing.
			throw new MalformedVermeerRequestException("document_name missing");
		}
		
		String metaInfoData = document.get("meta_info");
		// Keys and values are the strings from the meta_info vector. When meta_info is absent the
		// map stays empty, so putDocument never receives null.
		Map metaInfo = new HashMap();
		if (metaInfoData != null) {
			VermeerParameterVectorString metaInfoVector = new VermeerParameterVectorString(metaInfoData);
			
			// The vector alternates key and value, so an odd count means a key without a value and
			// the whole request is rejected.
			if (metaInfoVector.getSize() % 2 != 0) {
				// meta_info must have an even number of fields.
				throw new MalformedVermeerRequestException("document meta_info malformed.");
			}
			// Steps two at a time: entries ["a", "1", "b", "2"] become {a=1, b=2}. A repeated key
			// keeps the value of its last pair, because HashMap.put overwrites.
			for (int ii = 0; ii < metaInfoVector.getSize(); ii+=2) {
				metaInfo.put(metaInfoVector.get(ii), metaInfoVector.get(ii+1));
			}
		}
		
		putDocument(vermeerRequest, vermeerResponse, documentName, metaInfo, put_option.getValue(), comment.getValue(), keep_checked_out.getValue());
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	
	public abstract void putDocument(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse, String documentName, Map metaInfo, String putOption, String comment, boolean keepCheckedOut) throws IOException, VermeerException, AuthenticationRequiredException;
	
	
	/**
	 * Put documents is answered with an error and no parameter is read.
	 */
	protected void vermeerPutDocuments(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse) throws IOException, VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) {logger.traceEnter();}
		
		vermeerResponse.error("unable to handle this method");
		
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	
	protected void vermeerMoveDocument(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse) throws IOException, VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) {
			logger.traceEnter();
			logger.traceRawVermeerParameter(vermeerRequest, "oldUrl");
			logger.traceRawVermeerParameter(vermeerRequest, "newUrl");
			logger.traceRawVermeerParameter(vermeerRequest, "put_option");
			logger.traceRawVermeerParameter(vermeerRequest, "rename_option");
			logger.traceRawVermeerParameter(vermeerRequest, "docopy");
		}
		// oldUrl and newUrl are built with true, while put_option, rename_option and docopy are
		// built with false. The move methods receive whatever getValue yields for the two option
		// strings.
		VermeerParameterString oldUrl = new VermeerParameterString(vermeerRequest, "oldUrl", true);
		VermeerParameterString newUrl = new VermeerParameterString(vermeerRequest, "newUrl", true);
		VermeerParameterString put_option = new VermeerParameterString(vermeerRequest, "put_option", false);
		VermeerParameterString rename_option = new VermeerParameterString(vermeerRequest, "rename_option", false);
		VermeerParameterBoolean docopy = new VermeerParameterBoolean(vermeerRequest, "docopy", false);
		
		// A docopy that is absent (isNull) or false selects moveDocument; only an explicit true
		// selects moveDocument_Copy. isNull is tested first, so getValue is not relied on for an
		// absent flag.
		if (docopy.isNull() || !docopy.getValue()) {
			// CASE Move document
			moveDocument(vermeerRequest, vermeerResponse, oldUrl.getValue(), newUrl.getValue(), put_option.getValue(), rename_option.getValue());
		} else {
			// CASE Move document copy (make a copy)
			moveDocument_Copy(vermeerRequest, vermeerResponse, oldUrl.getValue(), newUrl.getValue(), put_option.getValue(), rename_option.getValue());
		}
		
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	/**
	 * Both operations take identical arguments; the docopy flag is the only thing that decides
	 * between them.
	 */
	public abstract void moveDocument(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse, String oldUrl, String newUrl, String putOption, String renameOption) throws IOException, VermeerException, AuthenticationRequiredException;
	public abstract void moveDocument_Copy(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse, String oldUrl, String newUrl, String putOption, String renameOption) throws IOException, VermeerException, AuthenticationRequiredException;
	
	
	protected void vermeerGetDocsMetaInfo(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse) throws IOException, VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) {
			logger.traceEnter();
			logger.traceRawVermeerParameter(vermeerRequest, "url_list");
		}
		// The whole url_list vector is passed on unconverted, so getDocsMetaInfo does its own
		// iteration over the URLs.
		VermeerParameterVectorString url_list = new VermeerParameterVectorString(vermeerRequest, "url_list", true);
		
		getDocsMetaInfo(vermeerRequest, vermeerResponse, url_list);
		
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	public abstract void getDocsMetaInfo(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse, VermeerParameterVectorString urlList) throws IOException, VermeerException, AuthenticationRequiredException;
	
	
	protected void vermeerCheckoutDocument(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse) throws IOException, VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) {
			logger.traceEnter();
			logger.traceRawVermeerParameter(vermeerRequest, "document_name");
			logger.traceRawVermeerParameter(vermeerRequest, "force");
			logger.traceRawVermeerParameter(vermeerRequest, "timeout");
		}
		VermeerParameterString document_name = new VermeerParameterString(vermeerRequest, "document_name", true);
		// force is parsed as an integer here because it is split into bits below.
		VermeerParameterInteger force = new VermeerParameterInteger(vermeerRequest, "force", true);
		VermeerParameterInteger timeout = new VermeerParameterInteger(vermeerRequest, "timeout", true);
		
		// Bit 0 of force selects exclusive and bit 1 selects non-exclusive, each tested on its
		// own. So force 3 passes both as true, force 2 passes exclusive false and nonExclusive
		// true, and force 0 passes both as false. Higher bits are ignored.
		checkoutDocument(vermeerRequest, vermeerResponse, document_name.getValue(), (force.getValue() & 1) != 0, (force.getValue() & 2) != 0, timeout.getValue());
		
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	public abstract void checkoutDocument(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse, String documentName, boolean exclusive, boolean nonExclusive, int timeout) throws IOException, VermeerException, AuthenticationRequiredException;
	
	
	protected void vermeerUncheckoutDocument(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse) throws IOException, VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) {
			logger.traceEnter();
			logger.traceRawVermeerParameter(vermeerRequest, "document_name");
			logger.traceRawVermeerParameter(vermeerRequest, "force");
			logger.traceRawVermeerParameter(vermeerRequest, "rlsshortterm");
		}
		VermeerParameterString document_name = new VermeerParameterString(vermeerRequest, "document_name", true);
		// Here force is a plain boolean, passed straight to uncheckoutDocument along with
		// rlsshortterm.
		VermeerParameterBoolean force = new VermeerParameterBoolean(vermeerRequest, "force", true);
		VermeerParameterBoolean rlsshortterm = new VermeerParameterBoolean(vermeerRequest, "rlsshortterm", true);
		
		uncheckoutDocument(vermeerRequest, vermeerResponse, document_name.getValue(), force.getValue(), rlsshortterm.getValue());
		
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	public abstract void uncheckoutDocument(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse, String documentName, boolean force, boolean rlsShortTerm) throws IOException, VermeerException, AuthenticationRequiredException;
	
	
	protected void vermeerCheckinDocument(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse) throws IOException, VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) {
			logger.traceEnter();
			logger.traceRawVermeerParameter(vermeerRequest, "document_name");
			logger.traceRawVermeerParameter(vermeerRequest, "comment");
			logger.traceRawVermeerParameter(vermeerRequest, "keep_checked_out");
		}
		VermeerParameterString document_name = new VermeerParameterString(vermeerRequest, "document_name", true);
		VermeerParameterString comment = new VermeerParameterString(vermeerRequest, "comment", true);
		VermeerParameterBoolean keep_checked_out = new VermeerParameterBoolean(vermeerRequest, "keep_checked_out", true);
		
		checkinDocument(vermeerRequest, vermeerResponse, document_name.getValue(), comment.getValue(), keep_checked_out.getValue());
		
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	public abstract void checkinDocument(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse, String documentName, String comment, boolean keepCheckedOut) throws IOException, VermeerException, AuthenticationRequiredException;
	
	
	protected void vermeerListDocuments(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse) throws IOException, VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) {
			logger.traceEnter();
			logger.traceRawVermeerParameter(vermeerRequest, "initialUrl");
		}
		// Only initialUrl is read, and it is passed through as a string.
		VermeerParameterString initialUrl = new VermeerParameterString(vermeerRequest, "initialUrl", true);
		
		listDocuments(vermeerRequest, vermeerResponse, initialUrl.getValue());
		
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	public abstract void listDocuments(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse, String initialUrl) throws IOException, VermeerException, AuthenticationRequiredException;
	
	
	protected void vermeerCreateUrlDirectories(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse) throws IOException, VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) {
			logger.traceEnter();
			logger.traceRawVermeerParameter(vermeerRequest, "urldirs");
		}
		// urldirs is parsed as a vector of url info entries rather than plain strings, and passed
		// whole to createUrlDirectories.
		VermeerParameterVectorUrlinfo urlDirs = new VermeerParameterVectorUrlinfo(vermeerRequest, "urldirs", true);
		
		createUrlDirectories(vermeerRequest, vermeerResponse, urlDirs);
		
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	
	public abstract void createUrlDirectories(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse, VermeerParameterVectorUrlinfo urlDirs) throws IOException, VermeerException, AuthenticationRequiredException;
	
	
	/**
	 * The singular create url-directory is answered with an error, so clients reach
	 * createUrlDirectories only through the plural method name.
	 */
	protected void vermeerCreateUrlDirectory(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse) throws IOException, VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) {logger.traceEnter();}
		
		vermeerResponse.error("unable to handle this method");
		
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	
	protected void vermeerRemoveDocuments(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse) throws IOException, VermeerException, AuthenticationRequiredException {
		if (logger.isTraceEnabled()) {
			logger.traceEnter();
			logger.traceRawVermeerParameter(vermeerRequest, "url_list");
		}
		// As in getdocsmetainfo, the URL vector is handed to removeDocuments whole, with no
		// per-entry checks here.
		VermeerParameterVectorString url_list = new VermeerParameterVectorString(vermeerRequest, "url_list", true);
		
		removeDocuments(vermeerRequest, vermeerResponse, url_list);
		
		if (logger.isTraceEnabled()) {logger.traceExit();}
	}
	
	public abstract void removeDocuments(VermeerRequest vermeerRequest, VermeerResponse vermeerResponse, VermeerParameterVectorString urlList) throws IOException, VermeerException, AuthenticationRequiredException;
	
	
}
