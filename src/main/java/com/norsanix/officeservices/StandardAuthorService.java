/*
 * Implements the author-service request handlers on top of a per-user VirtualFileSystem that
 * subclasses supply through getVirtualFileSystem. Each handler resolves the request's path or
 * paths to document or folder nodes, performs the node operation (get, put, move, copy, check-out,
 * check-in, list, create, delete), and builds a reply from return lists and items before calling
 * send. A failed lookup, a veto or a failed node operation ends the handler early with an error
 * reply. Protected onBefore and onAfter hooks let subclasses veto getting, creating and storing
 * documents and observe the outcome through the RESULT_ constants. Apart from the static logger,
 * no state is kept between requests.
 */
package com.norsanix.officeservices;

import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.exceptions.VermeerException;
import com.norsanix.officeservices.lists.CheckinType;
import com.norsanix.officeservices.protocol.VermeerParameterVectorString;
import com.norsanix.officeservices.protocol.VermeerParameterVectorUrlinfo;
import com.norsanix.officeservices.protocol.VermeerRequest;
import com.norsanix.officeservices.protocol.VermeerResponse;
import com.norsanix.officeservices.protocol.VermeerReturnDictionaryEmpty;
import com.norsanix.officeservices.protocol.VermeerReturnDictionaryService;
import com.norsanix.officeservices.protocol.VermeerReturnDocumentList;
import com.norsanix.officeservices.protocol.VermeerReturnList;
import com.norsanix.officeservices.protocol.VermeerReturnStringValue;
import com.norsanix.officeservices.protocol.VermeerReturnUrlList;
import com.norsanix.officeservices.protocol.VermeerReturnVectorUrlDirectory;
import com.norsanix.officeservices.vfs.VFSDocumentNode;
import com.norsanix.officeservices.vfs.VFSNode;
import com.norsanix.officeservices.vfs.VirtualFileSystem;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Common implementations of the author service operations, working on the
 * document and folder nodes of a virtual file system.
 */
public abstract class StandardAuthorService extends AbstractAuthorService {

    private static final long serialVersionUID = 1687719176541245779L;

    /**
     * logging facility using service-dependent logger.
     */
    private final static ServiceLogger logger = new ServiceLogger(
    		StandardAuthorService.class
    );

    /**
     * Internal result values passed to event handlers such as this.onAfterGetDocument()
     * and this.onAfterPutDocument().
     */
    public static final int RESULT_OK = 0;
    /**
     * Passed to onAfterGetDocument when a checkout fails for any reason other than another user's
     * lock, or when emitting content throws. Also passed to onAfterCreateDocument and
     * onAfterPutDocument when creating or storing fails.
     */
    public static final int RESULT_FAILED = -1;
    /**
     * Passed only by getDocument, and only when checkout returns CHECKOUT_DIFFERENTUSER.
     */
    public static final int RESULT_CHECKEDOUTBYDIFFERENTUSER = -2;

    /**
     * Provides access to a virtual file system which provides access to a tree of document and folder nodes.
     */
    public abstract VirtualFileSystem getVirtualFileSystem(UserData userData) throws AuthenticationRequiredException;

    /**
     * <b>OpenService</b>
     * Initiates a new connection to the service. Replies with an error if the request carries no username,
     * otherwise with the service name and the service meta info.
     */
    @Override
    public void openService(VermeerRequest vermeerRequest, 
                            VermeerResponse vermeerResponse)
            throws IOException, VermeerException, AuthenticationRequiredException {
        // Every handler pairs traceEnter with a traceExit before each early return and at the end,
        // so trace output stays balanced whichever branch ends the request.
        if (logger.isTraceEnabled())
            logger.traceEnter();

        // ensure a valid username
        String username = vermeerRequest.getUserData().getUsername();
        // Only a null username is rejected here; an empty username passes and is written into the
        // service meta info.
        if (username == null) {
            logger.error("openService: username is missing.");
            vermeerResponse.error("unknown user");
            // Returns after the error reply, so no service description is built or sent for an
            // unknown user.
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // get service and site
        String serviceName = getServiceName(vermeerRequest);
        // The site prefix is computed from the underlying request, not from the Vermeer request,
        // and is handed to the client inside meta_info.
        String sitePrefix = getSitePrefix(vermeerRequest.getRequest());
        if (logger.isDebugEnabled()) {
            logger.debug("openService: username=" + username);
            logger.debug("openService: serviceName=" + serviceName);
            logger.debug("openService: sitePrefix=" + sitePrefix);
        }

        // The reply holds a single "service" item, which is a list with the two entries
        // service_name and meta_info.
        VermeerReturnList serviceDescription = new VermeerReturnList();
        serviceDescription.add("service_name", new VermeerReturnStringValue(serviceName));

        // The meta info combines the service name, site prefix, username and the case-sensitivity
        // flag. isCaseSensitiveURLs receives the user data, so an override can decide per user and
        // may throw AuthenticationRequiredException out of this handler.
        serviceDescription.add("meta_info", new VermeerReturnDictionaryService(serviceName, sitePrefix, username, isCaseSensitiveURLs(vermeerRequest.getUserData())));

        vermeerResponse.addReturnItem("service", serviceDescription);
        // Nothing reaches the client until send is called; the items added above only build the
        // reply.
        vermeerResponse.send();

        if (logger.isTraceEnabled()) logger.traceExit();
    }

    /** 
     * Returns the name of the current service as given by the request.
     */ 
    protected String getServiceName(VermeerRequest vermeerRequest) {
        // Subclasses can override this to report another name. The returned value is used both as
        // service_name and inside the meta info dictionary in openService.
        return vermeerRequest.getThisServiceName();
    }

    /**
     * Returns whether URLs are treated case sensitively. The value is reported to the client
     * in the service meta info.
     * Additional method which is not part of VermeerService interface.
     */
    protected boolean isCaseSensitiveURLs(UserData userData) throws AuthenticationRequiredException {
        // The base implementation reports case-sensitive URLs for every user; subclasses override
        // it to change what openService reports.
        return true;
    }

    /**
     * Additional method which is not part of VermeerService interface.
     * Handlers can veto a get request by returning false.
     */
    protected boolean onBeforeGetDocument(VFSDocumentNode document, int getOption) {
    	// to be overridden ...
    	return true;
    }
    /**
     * Receives RESULT_OK after the content was emitted, RESULT_FAILED after a failed checkout or
     * failed emission, or RESULT_CHECKEDOUTBYDIFFERENTUSER. It is not called when the lookup fails
     * or when onBeforeGetDocument vetoes the request.
     */
    protected void onAfterGetDocument(VFSDocumentNode document, int getOption, int result) {
    	// to be overridden ...
    }
    
    /**
     * Request: getDocument
     * Write out a document
     */
    @Override
    public void getDocument(VermeerRequest vermeerRequest,
                            VermeerResponse vermeerResponse,
                            String documentName, 
                            int getOption,
                            int force, 
                            int timeout) 
            throws IOException, VermeerException, AuthenticationRequiredException {
        if (logger.isTraceEnabled()) logger.traceEnter();

        if (logger.isDebugEnabled()) logger.debug("getDocument: documentName=" + documentName);

        VFSDocumentNode document = null;
        // The same user data selects the virtual file system and is passed again to the path
        // lookup.
        UserData userData = vermeerRequest.getUserData();
        // The cast sits inside the try block because a folder at the path makes it throw
        // ClassCastException. A null result passes the cast unchanged, so missing paths and folder
        // paths both end with document set to null.
        try {

            // read out document
            document = (VFSDocumentNode)getVirtualFileSystem(userData).getNodeByPath(
            		userData, documentName, VFSNode.CALLCONTEXT_GETDOCUMENT);

        } catch (ClassCastException cce) {

            if (logger.isDebugEnabled()) logger.debug("getDocument: virtual file system returned a non-document node (i.e. a directory)");
            // Resetting to null sends folder paths down the same "document not found" branch as
            // paths that do not exist.
            document = null;
        }

        // The error here is sent before any hook runs; neither onBeforeGetDocument nor
        // onAfterGetDocument sees a missing document.
        if (document == null) {

            logger.debug("getDocument: document not found. documentName=" + documentName);
            vermeerResponse.error("document not found");
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // The veto runs before any checkout, so a vetoed request never locks the document, and
        // onAfterGetDocument is not called for it.
        if (!onBeforeGetDocument(document, getOption)) {

            if (logger.isDebugEnabled()) logger.debug("getDocument: onBeforeGetDocument prevented opening the document.");
            vermeerResponse.error("EventManager prevented opening the document.");
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // Only the two checkout options lock the document. Any other getOption skips straight to
        // sending metadata and content.
        if ((getOption == GETOPTION_CHKOUTEXCLUSIVE) || (getOption == GETOPTION_CHKOUTNONEXCLUSIVE)) {

            if (logger.isDebugEnabled()) logger.debug("getDocument: getOption requests document checkout. timeout=" + timeout);

            // check-out: 0 means success, 1 means locked by a different user
            int coresult = document.checkout(timeout, null, VFSNode.CALLCONTEXT_GETDOCUMENT);
            // checkout is called with a null second argument and the request's timeout. Any return
            // value other than CHECKOUT_OK or CHECKOUT_DIFFERENTUSER is reported as a generic
            // checkout failure.
            if (coresult != VFSDocumentNode.CHECKOUT_OK) {

                if (coresult == VFSDocumentNode.CHECKOUT_DIFFERENTUSER) {

                    if (logger.isDebugEnabled()) logger.debug("getDocument: can not checkout. document is locked by a different user. documentName=" + documentName);
                    // This error carries an explicit numeric status and a zero OS status instead
                    // of a plain message, so the client receives a distinct status for a lock held
                    // by someone else.
                    vermeerResponse.error(589838, 0, "This file is locked by a different user.");
                    // The hook runs after the error reply has been queued, so it can observe the
                    // lock conflict but cannot change the reply.
                    onAfterGetDocument(document, getOption, RESULT_CHECKEDOUTBYDIFFERENTUSER);

                } else {
                    
                    if (logger.isDebugEnabled()) logger.debug("getDocument: checkout failed. documentName=" + documentName);
                    vermeerResponse.error("error checking out document");
                    onAfterGetDocument(document, getOption, RESULT_FAILED);
                }

                // Both failed-checkout branches share this exit; no metadata or content is sent
                // after a checkout error.
                if (logger.isTraceEnabled()) logger.traceExit();
                return;

            } else {
             
                if (logger.isDebugEnabled()) logger.debug("getDocument: document checkout successfull.");
            }
        }

        // Metadata and content are sent in two steps: first the reply items through send, then the
        // raw content on the same output stream.
        if (logger.isDebugEnabled()) logger.debug("getDocument: sending metadata...");

        // send metadata
        VermeerReturnList documentDescription = new VermeerReturnList();
        
        // The document name echoed to the client is the path exactly as requested, not a name read
        // back from the node.
        documentDescription.add("document_name", new VermeerReturnStringValue(
                                                        documentName));

        // Meta_Info
        documentDescription.add("meta_info", document.getVermeerMetaInfoDictionary(VFSNode.CALLCONTEXT_GETDOCUMENT));
            
        // send document
        vermeerResponse.addReturnItem("message",
                                      new VermeerReturnStringValue("successfully retrieved document '" 
                                      + documentName + "'"));
        // The reply carries a message item and a document item, and the document item holds
        // document_name and meta_info.
        vermeerResponse.addReturnItem("document", documentDescription);
        // send must come before emitContent, because the content is written to the response's
        // output stream after the metadata reply.
        vermeerResponse.send();

        if (logger.isDebugEnabled()) logger.debug("getDocument: sending content...");
     
        // Any exception during emission is caught. The metadata has already been sent at this
        // point, so no error reply is possible and the failure reaches only the hook.
        try {

            // send content
            document.emitContent(vermeerResponse.getOutputStream(), VFSNode.CALLCONTEXT_GETDOCUMENT);
            
        } catch (Exception e) {

            // The exception is neither logged nor rethrown; RESULT_FAILED passed to
            // onAfterGetDocument is the only trace of the failure.
            onAfterGetDocument(document, getOption, RESULT_FAILED);
         
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // Reached only after the content was emitted without an exception, including for get
        // options that did not check the document out.
        onAfterGetDocument(document, getOption, RESULT_OK);
        if (logger.isTraceEnabled()) logger.traceExit();
    }

    /**
     * Override this.onBeforePutDocument and perform checks.
     * @param document The document to be saved.
     * @return true, if saving should continue, false if saving should be prevented.
     */
    protected boolean onBeforePutDocument(VFSDocumentNode document)
    {
    	// to be overridden ... 
    	return true;
    }

    /**
     * Override this for your own event handler.
     * @param document The saved document.
     * @param result Status of the save operation.
     */
    protected void onAfterPutDocument(VFSDocumentNode document, int result)
    {
    	// to be overridden ... 
    }

    /**
     * Override this and perform checks. Normally the check for unwanted document names.
     * @param documentName The url of the to be saved document.
     * @return true, if creating should continue, false if creating should be prevented.
     */
    protected boolean onBeforeCreateDocument(String documentName)
    {
    	// to be overridden ... 
    	return true;
    }

    /**
     * Override this for your own event handler.
     * @param documentName The url of the document.
     * @param result Status of the create operation.
     */
    protected void onAfterCreateDocument(String documentName, int result)
    {
    	// to be overridden ... 
    }


    /**
     * Request: putDocument
     * Creates a new document or stores new content in an existing one.
     * Uses the additional event handlers onBeforeCreateDocument, onAfterCreateDocument,
     * onBeforePutDocument and onAfterPutDocument which are not part of VermeerService interface.
     */
    @Override
    public void putDocument(VermeerRequest vermeerRequest,
                            VermeerResponse vermeerResponse,
                            String documentName, 
                            Map metaInfo,
                            String putOption, 
                            String comment, 
                            boolean keepCheckedOut)
            throws IOException, VermeerException, AuthenticationRequiredException {
        if (logger.isTraceEnabled()) logger.traceEnter();
            
        if (logger.isDebugEnabled()) logger.debug("putDocument: documentName=" + documentName);

        UserData userData = vermeerRequest.getUserData();
        // The file system is fetched once and kept, because it serves both the lookup and a
        // possible createDocument call. An AuthenticationRequiredException from it propagates out
        // before any reply is built.
        VirtualFileSystem vfs = getVirtualFileSystem(userData);
        VFSDocumentNode document = null;
        // A folder at the path makes the cast throw, which is answered with its own error. A null
        // result passes the cast and leads to the creation branch below.
        try {

            document = (VFSDocumentNode)vfs.getNodeByPath( userData, documentName, VFSNode.CALLCONTEXT_PUTDOCUMENT );

        } catch (ClassCastException cce) {

            if (logger.isDebugEnabled()) logger.debug("putDocument: path does not point to a file. documentName=" + documentName);
            // Unlike getDocument, a folder at the path is reported as not being a file rather than
            // as not found, and no hooks are called.
            vermeerResponse.error("path does not point to a file");
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // document found? or create new one?
        if (document == null) {

            // The path does not exist, so this branch runs only the create hooks;
            // onBeforePutDocument and onAfterPutDocument are not called on this path.
            if (logger.isDebugEnabled()) logger.debug("putDocument: document not found. creating new one.");
            
            // override this to perform own checks
            if (!onBeforeCreateDocument(documentName)) {
                    
                // A veto from onBeforeCreateDocument ends the request without calling
                // onAfterCreateDocument.
                if (logger.isDebugEnabled()) logger.debug("putDocument: EventManager prevented creating the document.");
                vermeerResponse.error("EventManager prevented creating the document.");
                if (logger.isTraceEnabled()) logger.traceExit();
                return;
            }

            // create document ...
            document = vfs.createDocument( userData, documentName, vermeerRequest, VFSNode.CALLCONTEXT_PUTDOCUMENT );
            // createDocument receives the whole request along with the path, and storeContent is
            // not called on this path. A null result counts as failure and is reported to the
            // create hook before the error reply.
            if (document == null) {

                if (logger.isDebugEnabled()) logger.debug("putDocument: error creating document.");

                onAfterCreateDocument(documentName, RESULT_FAILED);
                vermeerResponse.error("error creating document");
                if (logger.isTraceEnabled()) logger.traceExit();
                return;  

            } else {
                
                // After a successful creation, control falls through to the shared success reply
                // at the end of the method.
                onAfterCreateDocument(documentName, RESULT_OK);

                if (logger.isDebugEnabled()) logger.debug("putDocument: document creation successfull.");
            }

        } else {

            // An existing document is either reported back unchanged or overwritten, depending on
            // whether the client sent any meta info.
            if (logger.isDebugEnabled()) logger.debug("putDocument: document found. storing new content.");

            // an empty metaInfo dictionary means that no overwrite was requested,
            // so the caller is informed about the existing document instead
            if (metaInfo.isEmpty()) {
                    
                // The test is isEmpty, so only an empty map leads here; a non-empty map of any
                // content is taken as an overwrite request.
                logger.debug("putDocument: No overwrite rquest. Informing caller of existing document.");
                    
                // The status item is a list of the four string fields status, osstatus, msg and
                // osmsg, the same shape removeDocuments uses for a partial delete failure.
                VermeerReturnList statusDescription = new VermeerReturnList();
                statusDescription.add("status", new VermeerReturnStringValue("589826"));
                statusDescription.add("osstatus", new VermeerReturnStringValue("0"));
                statusDescription.add("msg", new VermeerReturnStringValue("File already esists."));
                statusDescription.add("osmsg", new VermeerReturnStringValue(""));
                vermeerResponse.addReturnItem( "status", statusDescription );
                
                VermeerReturnList documentDescription = new VermeerReturnList();
                // The message names the requested path twice, the second time followed by a '#'
                // character.
                vermeerResponse.addReturnItem("message",
                                              new VermeerReturnStringValue("could not put document '" 
                                              + documentName + "' as '" + documentName + "#"));
                
                documentDescription.add("document_name", new VermeerReturnStringValue(documentName));

                // Meta_Info
                documentDescription.add("meta_info", document.getVermeerMetaInfoDictionary(VFSNode.CALLCONTEXT_PUTDOCUMENT));
                vermeerResponse.addReturnItem("document", documentDescription);
                // The reply is sent without calling onBeforePutDocument or storeContent, so the
                // existing document stays unchanged.
                vermeerResponse.send();
                
                if (logger.isTraceEnabled()) logger.traceExit();
                return;
                
            } else if (onBeforePutDocument(document))  {

                // store the new content of the request in the document
                if (document.storeContent( vermeerRequest, VFSNode.CALLCONTEXT_PUTDOCUMENT )) {

                    // storeContent reads the new content from the request and reports success as a
                    // boolean. On success, control falls through to the shared success reply
                    // below.
                    onAfterPutDocument(document, RESULT_OK);
                    
                    if (logger.isDebugEnabled()) logger.debug("putDocument: document update successfull.");

                } else {
                    
                    // A failed store is reported to onAfterPutDocument before the error reply,
                    // mirroring how create failures reach onAfterCreateDocument.
                    logger.debug("putDocument: error storing new content.");
                    
                    onAfterPutDocument(document, RESULT_FAILED);
                    vermeerResponse.error("error storing document");
                    if (logger.isTraceEnabled()) logger.traceExit();
                    return;
                }
                
            } else {
                
                // A veto from onBeforePutDocument ends the request without calling
                // onAfterPutDocument and without touching the content.
                logger.debug("putDocument: EventManager prevented saving the document.");
                vermeerResponse.error("EventManager prevented saving the document.");
                
                if (logger.isTraceEnabled()) logger.traceExit();
                return;
            }
        }

        // reply, successfully saved document
        VermeerReturnList documentDescription = new VermeerReturnList();
        // This reply is shared by newly created and updated documents. The meta info is read after
        // the create or store, so it reflects the node's state after the change.
        documentDescription.add("document_name", new VermeerReturnStringValue(documentName));

        // Meta_Info
        documentDescription.add("meta_info", document.getVermeerMetaInfoDictionary(VFSNode.CALLCONTEXT_PUTDOCUMENT));
        
        vermeerResponse.addReturnItem("message",
                                      new VermeerReturnStringValue("successfully put document '" 
                                      + documentName + "'"));
        vermeerResponse.addReturnItem("document", documentDescription);
        // Only this final send reports success; every failure path above returns after its own
        // error reply.
        vermeerResponse.send();

        if (logger.isTraceEnabled()) logger.traceExit();
    }

    /**
     * Moves or renames a file or directory. 
     * If old and new url share the same parent, the node is renamed, otherwise it is moved.
     */
    @Override
    public void moveDocument(VermeerRequest vermeerRequest, 
                             VermeerResponse vermeerResponse, 
                             String  oldUrl, 
                             String  newUrl, 
                             String  put_option, 
                             String  rename_option)
            throws IOException, VermeerException, AuthenticationRequiredException {
        // Whether the request is a rename or a move is decided purely on strings, before the node
        // is even looked up.
        if (logger.isTraceEnabled()) logger.traceEnter();

        // cut off the new name and the old one and compare them with each other ...
        int slashIndex = oldUrl.lastIndexOf((int)'/');
        // oldParent is everything before the last slash, or empty when there is none. Example:
        // "a/b/doc.txt" gives "a/b". The old name itself is not needed, so it is not extracted.
        String oldParent = "";
        if (slashIndex >= 0) oldParent = oldUrl.substring(0, slashIndex);
        String newParent = "";
        // Without a slash, the whole newUrl is the new name and newParent stays empty. Example:
        // "a/b/new.txt" gives newParent "a/b" and newName "new.txt", so renaming "a/b/doc.txt"
        // stays in place, while "c/new.txt" gives newParent "c" and becomes a move.
        String newName = newUrl;
        slashIndex = newUrl.lastIndexOf((int)'/');
        if (slashIndex >= 0) {
            newParent = newUrl.substring(0, slashIndex);
            newName = newUrl.substring(slashIndex + 1);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("moveDocument: oldParent=" + oldParent + " newParent=" + newParent + " newName=" + newName);
        }

        UserData userData = vermeerRequest.getUserData();
        VirtualFileSystem vfs = getVirtualFileSystem(userData);
        // The node is looked up by oldUrl exactly as given, with no site-prefix stripping, unlike
        // getDocsMetaInfo and removeDocuments.
        VFSNode vfsnode = vfs.getNodeByPath(userData, oldUrl, VFSNode.CALLCONTEXT_MOVEDOCUMENT);
        if (vfsnode == null) {

            // we can not move/rename something what not exists
            logger.debug("moveDocument: Can not find oldUrl in filesystem.");
            vermeerResponse.error("error moving document");
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // prepare message containing report of moved/deleted stuff
        VermeerReturnDocumentList documentList = new VermeerReturnDocumentList();
        // Moved documents and moved non-document nodes are reported in separate lists; only one of
        // the two receives an entry per request.
        VermeerReturnDocumentList movedDocs = new VermeerReturnDocumentList();
        VermeerReturnVectorUrlDirectory movedDirs = new VermeerReturnVectorUrlDirectory();

        // String.equals compares case-sensitively, so "A/b" and "a/b" count as different parents
        // and lead to a move rather than a rename.
        if (oldParent.equals(newParent)) {

            if (logger.isDebugEnabled()) logger.debug("moveDocument: Renaming node.");

            // this is a rename - we can call the node's renaming method only
            if (!vfsnode.rename(newName, VFSNode.CALLCONTEXT_MOVEDOCUMENT)) {

                // rename receives only the new last path segment, so the node keeps its place in
                // the tree.
                if (logger.isDebugEnabled()) logger.debug("moveDocument: Error renaming node.");

                vermeerResponse.error("error moving document");
                if (logger.isTraceEnabled()) logger.traceExit();
                return;
            }

            // add all node's properties to report
            if (vfsnode instanceof VFSDocumentNode) {
                // The entry is keyed by the full newUrl, and its meta info is read after the
                // rename.
                movedDocs.add(newUrl, vfsnode.getVermeerMetaInfoDictionary(VFSNode.CALLCONTEXT_MOVEDOCUMENT));
            } else {
                movedDirs.add(newUrl, vfsnode.getVermeerMetaInfoDictionary(VFSNode.CALLCONTEXT_MOVEDOCUMENT));
            }
            
        } else {
            
            // move receives the full new path and the user data, unlike rename, which gets only
            // the name.
            if (logger.isDebugEnabled()) logger.debug("moveDocument: Moving node.");

            // this is a move - we have to place the node explicitly
            if (!vfsnode.move(userData, newUrl, VFSNode.CALLCONTEXT_MOVEDOCUMENT)) {

                if (logger.isDebugEnabled()) logger.debug("moveDocument: Error renaming node.");

                // Any move failure gets the same generic error as a rename failure, so the client
                // cannot tell which operation was attempted.
                vermeerResponse.error("error moving document");
                if (logger.isTraceEnabled()) logger.traceExit();
                return;
            }

            // add all node's properties to report
            if (vfsnode instanceof VFSDocumentNode) {
                // The node is classified after the move, the same way as after a rename, with any
                // non-document node reported as a directory.
                movedDocs.add(newUrl, vfsnode.getVermeerMetaInfoDictionary(VFSNode.CALLCONTEXT_MOVEDOCUMENT));
            } else {
                movedDirs.add(newUrl, vfsnode.getVermeerMetaInfoDictionary(VFSNode.CALLCONTEXT_MOVEDOCUMENT));
            }
        }

        // send reply
        vermeerResponse.addReturnItem("message", new VermeerReturnStringValue("successfully moved document."));
        // The reply echoes both URLs as sent by the client, together with the three report lists,
        // even when they are empty.
        vermeerResponse.addReturnItem("oldUrl", new VermeerReturnStringValue(oldUrl));
        vermeerResponse.addReturnItem("newUrl", new VermeerReturnStringValue(newUrl));
        vermeerResponse.addReturnItem("document_list", documentList);
        vermeerResponse.addReturnItem("moved_docs", movedDocs);
        vermeerResponse.addReturnItem("moved_dirs", movedDirs);
        vermeerResponse.send();

        if (logger.isTraceEnabled()) logger.traceExit();
    }

    /**
     * Create a copy of the document.
     */
    @Override
    public void moveDocument_Copy(
                        VermeerRequest vermeerRequest, 
                        VermeerResponse vermeerResponse, 
                        String  oldUrl, 
                        String  newUrl, 
                        String  put_option, 
                        String  rename_option)
            throws IOException, VermeerException, AuthenticationRequiredException {
        // Copies a document or folder node to newUrl, looking it up with the same call context
        // that moveDocument uses.
        if (logger.isTraceEnabled()) logger.traceEnter();

        if (logger.isDebugEnabled()) {
            logger.debug("moveDocument_Copy: oldUrl=" + oldUrl + " newUrl=" + newUrl);
        }

        UserData userData = vermeerRequest.getUserData();
        VirtualFileSystem vfs = getVirtualFileSystem(userData);
        // The source node is looked up by oldUrl exactly as given; put_option and rename_option
        // are not passed on to copy.
        VFSNode vfsnode = vfs.getNodeByPath(userData, oldUrl, VFSNode.CALLCONTEXT_MOVEDOCUMENT);
        if (vfsnode == null) {

            // we can not copy something what not exists
            logger.debug("moveDocument_Copy: Can not find oldUrl in filesystem.");
            // A missing source ends the request before any copy is attempted.
            vermeerResponse.error("error copying document");
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // prepare message containing report of copied stuff
        VermeerReturnDocumentList documentList = new VermeerReturnDocumentList();
        // The report lists have the same shape as in moveDocument, so the reply to a copy looks
        // like the reply to a move.
        VermeerReturnDocumentList movedDocs = new VermeerReturnDocumentList();
        VermeerReturnVectorUrlDirectory movedDirs = new VermeerReturnVectorUrlDirectory();


        // do the copy ...
        if (!vfsnode.copy(userData, newUrl, VFSNode.CALLCONTEXT_MOVEDOCUMENT)) {

            // we could not copy the file to the new path
            if (logger.isDebugEnabled()) logger.debug("moveDocument_Copy: Error copying node.");

            // A failed copy is reported with a generic error and nothing is added to the report
            // lists.
            vermeerResponse.error("error copying document");
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // add all node's properties to report
        if (vfsnode instanceof VFSDocumentNode) {
            // The meta info reported under newUrl is read from the source node, since the new copy
            // is never looked up.
            movedDocs.add(newUrl, vfsnode.getVermeerMetaInfoDictionary(VFSNode.CALLCONTEXT_MOVEDOCUMENT));
        } else {
            movedDirs.add(newUrl, vfsnode.getVermeerMetaInfoDictionary(VFSNode.CALLCONTEXT_MOVEDOCUMENT));
        }
        
        // send reply
        vermeerResponse.addReturnItem("message", new VermeerReturnStringValue("successfully moved document."));
        // Both URLs are echoed back as the client sent them.
        vermeerResponse.addReturnItem("oldUrl", new VermeerReturnStringValue(oldUrl));
        vermeerResponse.addReturnItem("newUrl", new VermeerReturnStringValue(newUrl));
        vermeerResponse.addReturnItem("document_list", documentList);
        vermeerResponse.addReturnItem("moved_docs", movedDocs);
        vermeerResponse.addReturnItem("moved_dirs", movedDirs);
        vermeerResponse.send();

        if (logger.isTraceEnabled()) logger.traceExit();
    }

    /**
     * Returns meta info of the requested documents and directories.
     */
    @Override
    public void getDocsMetaInfo(VermeerRequest vermeerRequest, 
                                VermeerResponse vermeerResponse,
                                VermeerParameterVectorString url_list) 
            throws IOException, VermeerException, AuthenticationRequiredException
    {
        // Looks up each requested URL on its own and sorts it into documents, directories or URLs
        // that were not found, so one missing URL does not fail the whole request.
        if (logger.isTraceEnabled()) logger.traceEnter();

        UserData userData = vermeerRequest.getUserData();
        VirtualFileSystem vfs = getVirtualFileSystem(userData);
        // The site prefix is computed once per request and stripped from every URL in the loop.
        String sitePrefix = getSitePrefix(vermeerRequest.getRequest());

        // prepare message containing report of found and missing urls
        VermeerReturnDocumentList documentsList = new VermeerReturnDocumentList();
        VermeerReturnVectorUrlDirectory directoriesList = new VermeerReturnVectorUrlDirectory();
        // URLs that were not found are collected here, after prefix stripping, instead of ending
        // the request with an error.
        VermeerReturnUrlList failedUrls = new VermeerReturnUrlList();

        // handle all urls ...
        for (int i=0; i < url_list.getSize(); i++) {

            // get path and strip the site prefix if present ...
            String requestedUrl = url_list.get(i);
            // Logs the URL before any prefix is stripped; the log entry after the stripping step
            // shows the cleaned value.
            if (logger.isDebugEnabled()) logger.debug("getDocsMetaInfo: requestedUrl[" + i + "]=" + requestedUrl);
            // Strips the prefix only when it is followed by a slash, comparing without regard to
            // case. Example: sitePrefix "/site" and URL "/SITE/docs/a.txt" compare "/SITE/" with
            // "/site/", which matches and leaves "docs/a.txt"; "/sitex/a" is kept unchanged.
            if (requestedUrl.length() >= (sitePrefix.length()+1) 
                    && requestedUrl.substring(0, sitePrefix.length()+1).equalsIgnoreCase(sitePrefix + "/")) {
                // The stripped form is used both for the lookup and as the key in the reply, so
                // reported URLs no longer carry the site prefix.
                requestedUrl = requestedUrl.substring(sitePrefix.length()+1);
            }
            if (logger.isDebugEnabled()) logger.debug("getDocsMetaInfo: cleanedRequestedUrl[" + i + "]=" + requestedUrl);

            // get VFSNode from path ...
            VFSNode vfsnode = vfs.getNodeByPath(userData, requestedUrl, VFSNode.CALLCONTEXT_GETMETAINFO);
            // A null node puts the URL into failedUrls, and the loop continues with the next URL.
            if (vfsnode != null) {

                // Any node that is not a VFSDocumentNode is reported as a directory.
                if (vfsnode instanceof VFSDocumentNode) {

                    if (logger.isDebugEnabled()) logger.debug("getDocsMetaInfo: requestedUrl points to a document.");
                    documentsList.add(requestedUrl, vfsnode.getVermeerMetaInfoDictionary(VFSNode.CALLCONTEXT_GETMETAINFO));

                } else {

                    if (logger.isDebugEnabled()) logger.debug("getDocsMetaInfo: requestedUrl points to a directory.");
                    directoriesList.add(requestedUrl, vfsnode.getVermeerMetaInfoDictionary(VFSNode.CALLCONTEXT_GETMETAINFO));
                }
            } else {
                
                if (logger.isDebugEnabled()) logger.debug("getDocsMetaInfo: requestedUrl not found in virtual file system.");
                failedUrls.add(requestedUrl);
            }
        }

        // send reply
        vermeerResponse.addReturnItem("document_list", documentsList);
        // document_list is always sent, even when empty, while urldirs and failedUrls are added
        // only when they have entries.
        if (directoriesList.size() > 0) vermeerResponse.addReturnItem("urldirs", directoriesList);
        if (failedUrls.size() > 0) vermeerResponse.addReturnItem("failedUrls", failedUrls);
        // A single reply covers all requested URLs, whatever mix of found and missing they
        // contain.
        vermeerResponse.send();        

        if (logger.isTraceEnabled()) logger.traceExit();
    }

    /**
     * Request: checkoutDocument
     *     checks out document. If another user holds a lock on the document, an error is returned.
     */
    @Override
    public void checkoutDocument(VermeerRequest vermeerRequest, 
                                 VermeerResponse vermeerResponse,
                                 String documentName, 
                                 boolean forceCheckout, 
                                 boolean refreshShortTermLock, 
                                 int timeout) 
            throws IOException, VermeerException, AuthenticationRequiredException {
        // Checks out a document and replies with its meta info, without calling any of the get or
        // put hooks.
        if (logger.isTraceEnabled()) logger.traceEnter();
    	
        if (logger.isDebugEnabled()) {
            logger.debug("checkoutDocument: documentName=" + documentName);
            logger.debug("checkoutDocument: timeout=" + timeout);
        }

        // Lookup and cast follow the same pattern as in getDocument, so folder paths and missing
        // paths both end as "document not found".
        UserData userData = vermeerRequest.getUserData();
        VFSDocumentNode document = null;
        // A ClassCastException here means the path names a folder; it is caught and treated like a
        // missing document.
        try {

            // get the file
            document = (VFSDocumentNode)getVirtualFileSystem(userData).getNodeByPath(userData, documentName, VFSNode.CALLCONTEXT_CHECKOUT);

        } catch (ClassCastException cce) {

            if (logger.isDebugEnabled()) logger.debug("checkoutDocument: virtual file system returned a non-document node (i.e. a directory)");
            document = null;
        }

        // Both missing documents and folder paths reach this error reply.
        if (document == null) {

            logger.debug("checkoutDocument: document not found. documentName=" + documentName);
            vermeerResponse.error("document not found");
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // check-out ... if allowed: 0 means success, 1 means locked by a different user
        int coresult = document.checkout(timeout, null, VFSNode.CALLCONTEXT_CHECKOUT);
        // Results are mapped the same way as in getDocument. forceCheckout and
        // refreshShortTermLock are not passed to checkout, only the timeout.
        if (coresult != VFSDocumentNode.CHECKOUT_OK) {

            if (coresult == VFSDocumentNode.CHECKOUT_DIFFERENTUSER) {

                if (logger.isDebugEnabled()) logger.debug("checkoutDocument: can not checkout. document is locked by a different user. documentName=" + documentName);
                // Same numeric lock-conflict error as getDocument sends, with status 589838 and a
                // zero OS status.
                vermeerResponse.error(589838, 0, "This file is locked by a different user.");

            } else {
                
                if (logger.isDebugEnabled()) logger.debug("checkoutDocument: checkout failed. documentName=" + documentName);
                vermeerResponse.error("error checking out document");
            }

            // Both failure branches share this exit, so nothing else is sent after a checkout
            // error.
            if (logger.isTraceEnabled()) logger.traceExit();
            return;

        } else {

            // Only CHECKOUT_OK reaches this branch; control then continues to the meta info reply.
            if (logger.isDebugEnabled()) logger.debug("checkoutDocument: document checkout successfull.");
        }

        // return metadata to client
        vermeerResponse.addReturnItem("meta_info",
                                      document.getVermeerMetaInfoDictionary(VFSNode.CALLCONTEXT_CHECKOUT));
        // The reply is a single meta_info item, read after the checkout so it reflects the new
        // lock state.
        vermeerResponse.send();

        if (logger.isTraceEnabled()) logger.traceExit();
    }

    /**
     * Override this.onAfterUncheckout for your own event handler.
     * @param document VFSDocumentNode of the switched checkout document.
     * @param releaseShortTerm Mode of locking.
     */
    public void onAfterUncheckout(VFSDocumentNode document, boolean releaseShortTerm)
    {
    	// to be overridden...
    }

    /**
     * Request: uncheckout
     *     cancels checked out document. Removes lock on the referenced document.
     */
    @Override
    public void uncheckoutDocument(VermeerRequest vermeerRequest, 
                                   VermeerResponse vermeerResponse,
                                   String documentName, 
                                   boolean force, 
                                   boolean rlsshortterm) 
            throws IOException, VermeerException, AuthenticationRequiredException {
        // Releases the check-out of a document and replies with its meta info.
        if (logger.isTraceEnabled()) logger.traceEnter();
    	
        if (logger.isDebugEnabled()) {
            logger.debug("uncheckoutDocument: documentName=" + documentName);
            logger.debug("uncheckoutDocument: rlsshortterm=" + (rlsshortterm ? "true" : "false"));
        }

        // Lookup and cast follow the same pattern as in getDocument and checkoutDocument.
        UserData userData = vermeerRequest.getUserData();
        VFSDocumentNode document = null;
        try {

            document = (VFSDocumentNode)getVirtualFileSystem(userData).getNodeByPath(userData, documentName, VFSNode.CALLCONTEXT_UNCHECKOUT);

        } catch (ClassCastException cce) {

            if (logger.isDebugEnabled()) logger.debug("uncheckoutDocument: virtual file system returned a non-document node (i.e. a directory)");
            document = null;
        }

        // A missing document or a folder path ends the request before uncheckout is called.
        if (document == null) {

            logger.debug("uncheckoutDocument: document not found. documentName=" + documentName);
            vermeerResponse.error("document not found");
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // uncheckout receives the rlsshortterm flag and returns success as a boolean; the force
        // flag is not passed on.
        if (document.uncheckout(rlsshortterm, VFSNode.CALLCONTEXT_UNCHECKOUT)) {

            if (logger.isDebugEnabled()) logger.debug("uncheckoutDocument: document checkout cancel successfull.");
            // The hook runs only after a successful uncheckout, and before the reply is sent.
            onAfterUncheckout(document, rlsshortterm);

        } else {

            if (logger.isDebugEnabled()) logger.debug("uncheckoutDocument: document checkout cancel failed.");
            
            // On failure no hook is called and no meta info is returned.
            vermeerResponse.error("error un-checking-out document");
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // return metadata to client
        vermeerResponse.addReturnItem("meta_info", document.getVermeerMetaInfoDictionary(VFSNode.CALLCONTEXT_UNCHECKOUT));
        // The meta info is read after the uncheckout, so it reflects the released state.
        vermeerResponse.send();

        if (logger.isTraceEnabled()) logger.traceExit();
    } 

    /**
     * Request: checkin
     * Implements checkin of the specified document.
     */
    @Override
    public void checkinDocument(VermeerRequest vermeerRequest, 
                                VermeerResponse vermeerResponse,
                                String documentName, 
                                String comment, 
                                boolean keepCheckedOut) 
            throws IOException, VermeerException, AuthenticationRequiredException {
        // Checks in a document and replies with its meta info; no hooks are called.
        if (logger.isTraceEnabled()) logger.traceEnter();
    	
        if (logger.isDebugEnabled()) {
            logger.debug("checkinDocument: documentName=" + documentName);
            logger.debug("checkinDocument: keepCheckedOut=" + (keepCheckedOut ? "true" : "false"));
            logger.debug("checkinDocument: comment=" + comment);
        }        

        // Lookup and cast follow the same pattern as the other single-document handlers.
        UserData userData = vermeerRequest.getUserData();
        VFSDocumentNode document = null;
        try {
            
            // get the document from the virtual file system
            document = (VFSDocumentNode)getVirtualFileSystem(userData).getNodeByPath( 
                                                userData, documentName, VFSNode.CALLCONTEXT_CHECKIN);

        } catch (ClassCastException cce) {

            if (logger.isDebugEnabled()) logger.debug("checkinDocument: virtual file system returned a non-document node (i.e. a directory)");
            document = null;
        }

        // A missing document or a folder path ends the request before checkin is called.
        if (document == null) {

            logger.debug("checkinDocument: document not found. documentName=" + documentName);
            vermeerResponse.error("document not found");
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // do the check-in now ...
        if (document.checkin(comment, keepCheckedOut, VFSNode.CALLCONTEXT_CHECKIN, CheckinType.MAJOR)) {

            // checkin is always requested as CheckinType.MAJOR, with the client's comment and
            // keepCheckedOut flag; only a true result reaches this branch.
            if (logger.isDebugEnabled()) logger.debug("checkinDocument: document checkin successfull.");

        } else {

            if (logger.isDebugEnabled()) logger.debug("checkinDocument: error checking in document. documentName=" + documentName);
            
            // A false result from checkin gives a generic error reply without meta info.
            vermeerResponse.error("error checking in document");
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // send metadata to client
        vermeerResponse.addReturnItem("meta_info", document.getVermeerMetaInfoDictionary(VFSNode.CALLCONTEXT_CHECKIN));
        // The meta info is read after the check-in, so it reflects the document's state after the
        // change.
        vermeerResponse.send();

        if (logger.isTraceEnabled()) logger.traceExit();
    }

    /**
     * Request: list_documents
     *     lists the given folder itself and its direct children.
     */
    @Override
    public void listDocuments(VermeerRequest vermeerRequest, 
                              VermeerResponse vermeerResponse,
                              String initialUrl) 
            throws IOException, VermeerException, AuthenticationRequiredException {
        // Lists one folder and its direct children, returning documents and directories in
        // separate lists.
        if (logger.isTraceEnabled()) logger.traceEnter();

        if (logger.isDebugEnabled()) logger.debug("listDocuments: initialUrl=" + initialUrl);

        UserData userData = vermeerRequest.getUserData();
        // initialUrl is looked up exactly as given; no site prefix is stripped here.
        VFSNode parent = getVirtualFileSystem(userData).getNodeByPath(userData, initialUrl, VFSNode.CALLCONTEXT_LISTDOCUMENTS);
        // A missing path gives an error instead of an empty listing.
        if (parent == null) {
            
            logger.debug("listDocuments: initialUrl not found. initialUrl=" + initialUrl);
            vermeerResponse.error("initialUrl not found");
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // Documents are rejected because only folders have children to list; this case is logged
        // at error level, unlike the not-found cases.
        if (parent instanceof VFSDocumentNode) {
            
            logger.error("listDocuments: initialUrl must not point to a document. initialUrl=" + initialUrl);
            vermeerResponse.error("initialUrl must not point to a document");
            if (logger.isTraceEnabled()) logger.traceExit();
            return;
        }

        // create a prefix from the current directory
        String folderPath = initialUrl;
        // Normalizes the path by removing one leading and one trailing slash. The length checks
        // keep a bare "/" as it is. Example: "/docs/sub/" becomes "docs/sub/" and then "docs/sub".
        if ((folderPath.length() > 1) && (folderPath.charAt(0) == '/'))
                folderPath = folderPath.substring(1);
        // Only one trailing slash is removed, after the leading one has already been stripped.
        if ((folderPath.length() > 1) && (folderPath.charAt(folderPath.length()-1) == '/'))
            folderPath = folderPath.substring(0, folderPath.length()-1);
        if (logger.isDebugEnabled()) logger.debug("listDocuments: folderPath=" + folderPath);

        // prepare message containing the listed documents and directories
        VermeerReturnDocumentList documentsList = new VermeerReturnDocumentList();
        // The folder itself is added before its children, so directoriesList never ends up empty
        // and urldirs is always part of the reply.
        VermeerReturnVectorUrlDirectory directoriesList = new VermeerReturnVectorUrlDirectory();
        
        // list the folder itself ...
        directoriesList.add(folderPath, parent.getVermeerMetaInfoDictionary(
                                                VFSNode.CALLCONTEXT_LISTDOCUMENTS));

        // The separator is added only for a non-empty path. Example: "docs" gives children such as
        // "docs/a.txt", while an empty path lists children by their bare names.
        if (folderPath.length() > 0) folderPath += '/';
        // Only direct children are returned, as a raw List, and the user data is passed in. There
        // is no recursion into subfolders.
        List childs = parent.getEnumerableContainees(userData, VFSNode.CALLCONTEXT_LISTDOCUMENTS);
        Iterator itChilds = childs.iterator();
        while (itChilds.hasNext()) {
            
            // Elements are cast to VFSNode, so the list is expected to hold only nodes.
            VFSNode childNode = (VFSNode)itChilds.next();
            // Each child is keyed by the folder path plus its name and classed as a document or,
            // for any other node type, a directory.
            if (childNode instanceof VFSDocumentNode) {
                
                if (logger.isDebugEnabled()) logger.debug("listDocuments: listing document " + folderPath + childNode.getName(VFSNode.CALLCONTEXT_LISTDOCUMENTS));
                documentsList.add(folderPath + childNode.getName(VFSNode.CALLCONTEXT_LISTDOCUMENTS),
                                  childNode.getVermeerMetaInfoDictionary(VFSNode.CALLCONTEXT_LISTDOCUMENTS));

            } else {

                if (logger.isDebugEnabled()) logger.debug("listDocuments: listing directory " + folderPath + childNode.getName(VFSNode.CALLCONTEXT_LISTDOCUMENTS));
                directoriesList.add(folderPath + childNode.getName(VFSNode.CALLCONTEXT_LISTDOCUMENTS),
                                    childNode.getVermeerMetaInfoDictionary(VFSNode.CALLCONTEXT_LISTDOCUMENTS));
            }
        }    

        // send reply
        if (documentsList.size() > 0) vermeerResponse.addReturnItem("document_list", documentsList);
        // document_list is left out when the folder has no document children; urldirs always holds
        // at least the folder itself.
        if (directoriesList.size() > 0) vermeerResponse.addReturnItem("urldirs", directoriesList);
        // One reply covers the folder and all of its listed children.
        vermeerResponse.send();

        if (logger.isTraceEnabled()) logger.traceExit();
    }

    /**
     * Creates the requested directories which do not exist yet.
     */
    @Override
    public void createUrlDirectories(VermeerRequest vermeerRequest, 
                                     VermeerResponse vermeerResponse,
                                     VermeerParameterVectorUrlinfo urlDirs) 
            throws IOException, VermeerException, AuthenticationRequiredException {
        // Creates each requested folder that does not exist yet, handling the paths one at a time.
        if (logger.isTraceEnabled()) logger.traceEnter();

        UserData userData = vermeerRequest.getUserData();
        // The file system is fetched once and used for every path.
        VirtualFileSystem vfs = getVirtualFileSystem(userData);

        // Iterate over all directories to be created
        // and create all of them if not already existing
        for (int i=0; i<urlDirs.getSize(); i++) {
            
            // Paths are used as given; the site prefix is not stripped here, unlike in
            // getDocsMetaInfo and removeDocuments.
            String pathToCreate = urlDirs.get(i);

            // check for already existing node with requested path
            VFSNode existingNode = vfs.getNodeByPath(userData, pathToCreate, VFSNode.CALLCONTEXT_CREATEURLDIRECTORIES);
            // An existing node of any kind, document or folder, is skipped without an error, so
            // repeating the request creates nothing twice.
            if (existingNode != null) {
                
                if (logger.isDebugEnabled()) logger.debug("createUrlDirectories: path already existing. continuing with next url. url=" + pathToCreate);

            } else {

                // really create folder
                VFSNode newFolder = vfs.createFolder(userData, pathToCreate, VFSNode.CALLCONTEXT_CREATEURLDIRECTORIES);
                // A null from createFolder is only logged; the loop continues with the remaining
                // paths.
                if (newFolder != null) {

                    if (logger.isDebugEnabled()) logger.debug("createUrlDirectories: folder creation successfull.");

                } else {
                    
                    if (logger.isDebugEnabled()) logger.debug("createUrlDirectories: folder creation failed. path=" + pathToCreate);
                }
            }
        }

        // send reply
        vermeerResponse.addReturnItem("message", new VermeerReturnStringValue("successfully created folders."));
        // The same success message is sent whether every folder was created, already existed or
        // failed, so the reply carries no per-path result.
        vermeerResponse.send();
        if (logger.isTraceEnabled()) logger.traceExit();
    }

    /**
     * Deletes requested urls from virtual file system. Urls can point to files or to directories.
     * Urls not found are added to return parameter failedUrls, nodes that could not be deleted
     * to failed_docs or failed_dirs.
     */
    @Override
    public void removeDocuments(VermeerRequest vermeerRequest, 
                                VermeerResponse vermeerResponse,
                                VermeerParameterVectorString url_list) 
            throws IOException, VermeerException, AuthenticationRequiredException {
        // Deletes each requested URL independently and reports the outcome for each URL in
        // separate buckets instead of stopping at the first failure.
        if (logger.isTraceEnabled()) logger.traceEnter();

        UserData userData = vermeerRequest.getUserData();
        VirtualFileSystem vfs = getVirtualFileSystem(userData);
        // The site prefix is computed once and stripped from every URL, the same way as in
        // getDocsMetaInfo.
        String sitePrefix = getSitePrefix(vermeerRequest.getRequest());

        // prepare message containing report of deleted stuff
        VermeerReturnDocumentList removedDocs = new VermeerReturnDocumentList();
        VermeerReturnDocumentList failedDocs = new VermeerReturnDocumentList();
        VermeerReturnVectorUrlDirectory removedDirs = new VermeerReturnVectorUrlDirectory();
        VermeerReturnVectorUrlDirectory failedDirs = new VermeerReturnVectorUrlDirectory();
        // Five buckets: removed and failed documents, removed and failed directories, and URLs
        // that were not found.
        VermeerReturnUrlList failedUrls = new VermeerReturnUrlList();

        // handle all urls ...
        for (int i=0; i < url_list.getSize(); i++) {

            // get path and strip the site prefix if present ...
            String removeUrl = url_list.get(i);
            if (logger.isDebugEnabled()) logger.debug("removeDocuments: url[" + i + "]=" + removeUrl);
            // Same case-insensitive prefix-plus-slash strip as in getDocsMetaInfo. Example:
            // sitePrefix "/site" and URL "/Site/x/y.doc" leave "x/y.doc".
            if (removeUrl.length() >= (sitePrefix.length()+1) 
                    && removeUrl.substring(0, sitePrefix.length()+1).equalsIgnoreCase(sitePrefix + "/")) {
                removeUrl = removeUrl.substring(sitePrefix.length()+1);
            }
            if (logger.isDebugEnabled()) logger.debug("removeDocuments: cleanedUrl[" + i + "]=" + removeUrl);

            // get node from path ... 
            VFSNode vfsnode = vfs.getNodeByPath(userData, removeUrl, VFSNode.CALLCONTEXT_REMOVEDOCUMENTS);
            // A null lookup result goes to failedUrls, not to the failed document or directory
            // lists.
            if (vfsnode != null) {

                // Documents and directories are deleted through the same delete call; the type
                // only decides which bucket reports the outcome.
                if (vfsnode instanceof VFSDocumentNode) {

                    if (logger.isDebugEnabled()) logger.debug("removeDocuments: Url points to a document.");

                    if (vfsnode.delete(VFSNode.CALLCONTEXT_REMOVEDOCUMENTS)) {

                        if (logger.isDebugEnabled()) logger.debug("removeDocuments: Successfully deleted document node.");
                        // Entries carry an empty dictionary instead of meta info, since the
                        // deleted node is no longer there to describe.
                        removedDocs.add(removeUrl, new VermeerReturnDictionaryEmpty());

                    } else {

                        if (logger.isDebugEnabled()) logger.debug("removeDocuments: Failed deleting document node.");
                        // A node that exists but could not be deleted is reported as failed while
                        // processing continues.
                        failedDocs.add(removeUrl, new VermeerReturnDictionaryEmpty());
                    }

                } else {

                    if (logger.isDebugEnabled()) logger.debug("removeDocuments: Url points to a directory.");

                    if (vfsnode.delete(VFSNode.CALLCONTEXT_REMOVEDOCUMENTS)) {

                        if (logger.isDebugEnabled()) logger.debug("removeDocuments: Successfully deleted directory node.");
                        // Directories are reported under removed_dirs by the same rule, keyed by
                        // the stripped URL.
                        removedDirs.add(removeUrl, new VermeerReturnDictionaryEmpty());

                    } else {

                        if (logger.isDebugEnabled()) logger.debug("removeDocuments: Failed deleting directory node.");
                        // Failed directory deletions are kept apart from failed documents so the
                        // reply can list them separately.
                        failedDirs.add(removeUrl, new VermeerReturnDictionaryEmpty());
                    }
                }
            } else {
                
                if (logger.isDebugEnabled()) logger.debug("removeDocuments: Url not found in virtual file system.");
                // URLs not found in the file system are reported by their stripped form.
                failedUrls.add(removeUrl);
            }
        }

        // send reply
        vermeerResponse.addReturnItem("message", new VermeerReturnStringValue("successfully removed documents."));
        // The partial-failure status is added only when an existing node could not be deleted;
        // URLs that were merely not found do not trigger it.
        if (failedDocs.size() > 0 || failedDirs.size() > 0) {
            
            // Return a status about partially failure of the delete operation.
            VermeerReturnList statusDescription = new VermeerReturnList();
            // Same four-field status list as putDocument sends for an existing document, with a
            // different numeric status and message.
            statusDescription.add("status", new VermeerReturnStringValue("1966082"));
            statusDescription.add("osstatus", new VermeerReturnStringValue("0"));
            statusDescription.add("msg", new VermeerReturnStringValue("Object cannot be deleted."));
            statusDescription.add("osmsg", new VermeerReturnStringValue(""));
            vermeerResponse.addReturnItem( "status", statusDescription );
        }

        // The removed and failed lists are always sent, even when empty, while failedUrls is added
        // only when it has entries.
        vermeerResponse.addReturnItem("removed_docs", removedDocs);
        vermeerResponse.addReturnItem("removed_dirs", removedDirs);
        vermeerResponse.addReturnItem("failed_docs", failedDocs);
        vermeerResponse.addReturnItem("failed_dirs", failedDirs);
        if (failedUrls.size() > 0) vermeerResponse.addReturnItem("failedUrls", failedUrls);
        // A single reply covers every requested URL, including the success message, which is sent
        // even when some deletions failed.
        vermeerResponse.send();

        if (logger.isTraceEnabled()) logger.traceExit();
    }
}
