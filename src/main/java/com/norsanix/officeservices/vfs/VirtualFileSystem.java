/*
 * Entry points for resolving and creating nodes by path for a given user and call context.
 * StandardVirtualFileSystem implements them by walking from a per-user root and returning null
 * when a path can't be resolved. Each method declares AuthenticationRequiredException.
 */
package com.norsanix.officeservices.vfs;

import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.protocol.VermeerRequest;

import java.io.InputStream;

public interface VirtualFileSystem 
   {
    VFSNode getNodeByPath(UserData _userData,
                          String _path,
                          int _callContext) throws AuthenticationRequiredException;
    /**
     * The two createDocument overloads differ only in where the new content comes from.
     */
    VFSDocumentNode createDocument(UserData _userData,
                                   String _path,
                                   InputStream _content,
                                   int _callContext)  throws AuthenticationRequiredException;
    VFSDocumentNode createDocument(UserData _userData,
                                   String _path,
                                   VermeerRequest _content,
                                   int _callContext)  throws AuthenticationRequiredException;
    VFSNode createFolder(UserData _userData,
                                 String _path,
                                 int _callContext)  throws AuthenticationRequiredException;
   }
