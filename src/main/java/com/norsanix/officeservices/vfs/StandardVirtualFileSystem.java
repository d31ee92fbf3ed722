/*
 * Resolves slash- or backslash-separated paths against a per-user root that subclasses supply,
 * stepping one name at a time through getContainmentByName. getNodeByPath returns the node the
 * whole path reaches. The create methods walk to the container of the last name and ask that
 * container to create a file or folder under that name. A missing node, or an attempt to descend
 * below a document, ends the walk with null rather than an exception.
 * AuthenticationRequiredException comes from getFilesystemRoot, which starts every operation.
 */
package com.norsanix.officeservices.vfs;

import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.protocol.VermeerRequest;

import java.io.InputStream;
import java.util.StringTokenizer;

public abstract class StandardVirtualFileSystem implements VirtualFileSystem 
   {
    /**
     * Supplies the starting node for the given user and call context; every path operation here
     * begins with it.
     */
    protected abstract VFSNode getFilesystemRoot(UserData _userData, int _callContext) throws AuthenticationRequiredException;

    public VFSNode getNodeByPath(UserData _userData, String _path, int _callContext) throws AuthenticationRequiredException 
       {
        // StringTokenizer with delimiters not returned yields no empty tokens, so "a//b" and
        // "\a\b" both give a then b.
        StringTokenizer st = new StringTokenizer(_path, "/\\", false);
        VFSNode result = getFilesystemRoot(_userData, _callContext);
        while (st.hasMoreTokens()) 
           {
            String myNewElement = st.nextToken();
            if (myNewElement.length() > 0) 
               {
                // Example: for "docs/report.doc/x", once report.doc resolves to a document, the
                // token x returns null because a document cannot be descended into. An empty or
                // separator-only path returns the root itself.
                if ((result == null) || (result instanceof VFSDocumentNode)) 
                   {
                    return null;
                   }
                result = result.getContainmentByName(_userData, myNewElement, _callContext);
               }
           }
        return result;
       }

    public VFSDocumentNode createDocument(UserData _userData,
			                              String _path,
                                          InputStream _content,
                                          int _callContext) throws AuthenticationRequiredException 
       {
        // normalize path
        StringTokenizer st = new StringTokenizer(_path, "/\\", false);
        VFSNode parent = getFilesystemRoot(_userData, _callContext);
        String filename = null;
        while (st.hasMoreTokens()) 
           {
            String myNewElement = st.nextToken();
            if (myNewElement.length() > 0) 
               {
                // The parent lags one name behind the loop. For "a/b/c.doc", token a only sets
                // filename. Token b descends into a and sets filename to b. Token c.doc descends
                // into b. After the loop, c.doc is created inside b.
                if (filename != null) 
                   {
                    // go down the rabbit hole
                    if ((parent == null) || (parent instanceof VFSDocumentNode)) 
                       {
                        return null;
                       }
                    parent = parent.getContainmentByName(_userData, filename, _callContext);
                   }
                filename = myNewElement;
               }
           }
        // An empty path leaves filename null, so nothing is created at the root without a name. A
        // missing intermediate folder leaves parent null.
        if ((parent == null) || (filename == null)) 
           {
            return null;
           }
        return parent.createNewFile(_userData, filename, _content, _callContext);
       }
    /**
     * Same walk as the InputStream overload; only the source of the content differs.
     */
    public VFSDocumentNode createDocument(UserData _userData,
                                          String _path,
                                          VermeerRequest _content,
                                          int _callContext) throws AuthenticationRequiredException 
       {
        // normalize path
        StringTokenizer st = new StringTokenizer(_path, "/\\", false);
        VFSNode parent = getFilesystemRoot(_userData, _callContext);
        String filename = null;
        while (st.hasMoreTokens()) 
           {
            String myNewElement = st.nextToken();
            if (myNewElement.length() > 0) 
               {
                if (filename!= null) 
                   {
                    // go down the rabbit hole
                    if ((parent == null) || (parent instanceof VFSDocumentNode)) 
                       {
                        return null;
                       }
                    parent = parent.getContainmentByName(_userData, filename, _callContext);
                   }
                filename = myNewElement;
               }
           }
        if ((parent == null) ||(filename == null)) 
           {
            return null;
           }
        return parent.createNewFile(_userData, filename, _content, _callContext);
       }

    /**
     * Same lagging walk as createDocument, ending in createNewFolder on the container of the last
     * name.
     */
    public VFSNode createFolder(UserData _userData, String _path, int _callContext) throws AuthenticationRequiredException 
       {
        // normalize path
        StringTokenizer st = new StringTokenizer(_path, "/\\", false);
        VFSNode parent = getFilesystemRoot(_userData, _callContext);
        String filename = null;
        while (st.hasMoreTokens()) 
           {
            String myNewElement = st.nextToken();
            if (myNewElement.length() > 0) 
               {
                if (filename != null) 
                   {
                    // go down the rabbit hole
                    if ((parent == null) || (parent instanceof VFSDocumentNode)) 
                       {
                        return null;
                       }
                    parent = parent.getContainmentByName(_userData, filename, _callContext);
                   }
                filename = myNewElement;
               }
           }
        if ((parent == null) || (filename == null)) 
           {
            return null;
           }
        return parent.createNewFolder(_userData, filename, _callContext);
       }
   }
