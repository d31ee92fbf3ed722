package com.norsanix.officeservices;

import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.vfs.VFSDocumentNode;
import com.norsanix.officeservices.vfs.VFSDocumentVersion;
import com.norsanix.officeservices.vfs.VFSNode;
import com.norsanix.officeservices.vfs.VirtualFileSystem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract Base Class for Implementing a Versions Service
 */
public abstract class StandardVersionsService extends AbstractVersionsService
{
	/** Serial Version UID */
	private static final long serialVersionUID = 8282089887134693258L;
	
	/** the logging instance */
	private static final ServiceLogger logger = new ServiceLogger (StandardVersionsService.class);
	
	/** 
	 * This Method returns the GUID for a list 
	 * <p>
	 * A list is always a single file that is the root for all versions
	 * <p> 
	 * The Default Implementation is not working properly - it returns always the same GUID
	 */
	@Override
	public String getListGUID (UserData userData, String filename)
	{
		// The same GUID is returned for every user and filename.
		return "{12345678-0000-0000-0000-1234567890AB}";
	}
	
	/**
	 * This Method returns your VirtualFileSystem to the HttpService
	 * <p>
	 * You need to override this function to enable retreiving the versions
	 */
	public abstract VirtualFileSystem getVirtualFileSystem (UserData userData) throws AuthenticationRequiredException;
		
	/**
	 * The Date Format to be used for creating the "Version Time Stamp" attribute
	 * <p>
	 * You need to override this function to let your Date Format Object fit to the SharePoint ISO conventions
	 */
	public abstract DateFormat getDateFormat ();

	/**
	 * Get a List of all versions of a Document
	 * <p>
	 * This Method retrieves a List of all versions of a Document
	 * 
	 * @param baseUrl	The Base URL where the Document could be found
	 * @param filename	The Filename to be searched
	 * @return The Versions supported for that document. Returns <code>null</code> if the Document was not found.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List getVersions (UserData userData, String baseUrl, String filename) throws AuthenticationRequiredException
	{
		if (logger.isTraceEnabled()) logger.traceEnter();
		if (logger.isDebugEnabled()) logger.debug("getVersions: baseUrl=" + baseUrl);
		if (logger.isDebugEnabled()) logger.debug("getVersions: filename=" + filename);
		VFSDocumentNode document = null;
		// AuthenticationRequiredException from the VFS propagates to the caller. A directory node
		// is treated exactly like a missing one.
		try { document = (VFSDocumentNode) getVirtualFileSystem(userData).getNodeByPath(userData, filename, VFSNode.CALLCONTEXT_VERSIONSSERVICE); }
		catch (ClassCastException cce)
		{
			// this is no document node
			if (logger.isDebugEnabled()) logger.debug("getVersions: virtual file system returned a non-document node (i.e. a directory)");
			document = null;
		}
		if (document == null) {
			if (logger.isDebugEnabled()) logger.debug("getVersions: document not found. filename=" + filename);
			if (logger.isTraceEnabled()) logger.traceExit();
			return null;
		}

		// A null list is logged as an error but returned as null, the same as for a missing
		// document, so callers cannot tell the two apart.
		List documentVersions = document.getVersions(VFSNode.CALLCONTEXT_VERSIONSSERVICE);
		if (documentVersions == null) {
			logger.error("getVersions: error retrieving versions from document. Got NULL instead of list of versions. filename=" + filename);
			if (logger.isTraceEnabled()) logger.traceExit();
			return null;
		}
		List resultVersions = new ArrayList ();
		// One DateFormat instance from the subclass formats all versions in this call.
		DateFormat dateFormat = getDateFormat();
		Iterator itDocumentVersions = documentVersions.iterator();
		while (itDocumentVersions.hasNext())
		{
			VFSDocumentVersion documentVersion = (VFSDocumentVersion) itDocumentVersions.next();
			resultVersions.add (new AbstractVersionsService.VersionInformation (
					documentVersion.getVersion(), 
					baseUrl + documentVersion.getVFSFilename(), 
					dateFormat.format(documentVersion.getCreatedOn()), 
					documentVersion.getCreatedBy(), 
					Long.toString(documentVersion.getSize()),
					documentVersion.getComments()));
		}
		if (logger.isTraceEnabled()) logger.traceExit();
		return resultVersions;
	}

	/**
	 * Restore a Version of a given File
	 * <p>
	 * Note: The Default Implementation returns always <code>false</code>
	 */
	@Override
	public boolean restoreVersion (UserData userData, String fileName, String fileVersion) throws AuthenticationRequiredException 
	{
		if (logger.isTraceEnabled()) logger.traceEnter();
		if (logger.isDebugEnabled()) logger.debug("restoreVersion: fileName=" + fileName);
		if (logger.isDebugEnabled()) logger.debug("restoreVersion: fileVersion=" + fileVersion);
		VFSDocumentNode document = null;
		try { document = (VFSDocumentNode) getVirtualFileSystem(userData).getNodeByPath(userData, fileName, VFSNode.CALLCONTEXT_VERSIONSSERVICE); }
		catch (ClassCastException cce)
		{
			// this is no document node
			if (logger.isDebugEnabled()) logger.debug("restoreVersion: virtual file system returned a non-document node (i.e. a directory)");
			document = null;
		}
		if (document == null) {
			if (logger.isDebugEnabled()) logger.debug("restoreVersion: document not found. filename=" + fileName);
			if (logger.isTraceEnabled()) logger.traceExit();
			return false;
		}
		// Restoring is delegated to the node overload. Subclasses override that one, and by
		// default nothing is restored.
		boolean result = restoreVersion(userData, document, fileVersion);
		if (logger.isTraceEnabled()) logger.traceExit();
		return result;
	}
	
	/**
	 * The default makes no change and reports failure.
	 */
	public boolean restoreVersion (UserData userData, VFSDocumentNode document, String fileVersion) throws AuthenticationRequiredException
	{
		return false;
	}
}
