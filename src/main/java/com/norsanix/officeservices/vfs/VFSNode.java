/*
 * Common contract for files and folders: name and metadata, looking up and listing children,
 * creating child files and folders, and renaming, deleting, moving and copying. It also gives the
 * last-modified date. Every method takes a call-context int telling implementations which service
 * or protocol operation is calling.
 */
package com.norsanix.officeservices.vfs;

import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.protocol.VermeerRequest;
import com.norsanix.officeservices.protocol.VermeerReturnDictionary;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

public interface VFSNode 
   {
    /**
     * Flag bits mark the protocol family: Vermeer contexts are 256 plus a number and WebDAV/HTTP
     * ones 512 plus a number. For example, CALLCONTEXT_HTTPPUT is 515 = 512 + 3, so (515 &
     * CALLCONTEXT_FLAG_WEBDAV) != 0 while (515 & CALLCONTEXT_FLAG_VERMEER) == 0.
     */
    int CALLCONTEXT_FLAG_VERMEER = 256;
    int CALLCONTEXT_FLAG_WEBDAV  = 512;

    /**
     * Service contexts 0 to 4 carry neither flag bit.
     */
    int CALLCONTEXT_UNDEFINED    = 0;
    int CALLCONTEXT_VERSIONSSERVICE = 1;
    int CALLCONTEXT_BROWSINGSERVICE = 2;
    int CALLCONTEXT_COPYSERVICE  = 3;
    int CALLCONTEXT_LISTSSERVICE = 4;

    /**
     * Values 257 to 266 are CALLCONTEXT_FLAG_VERMEER combined with 1 to 10.
     */
    int CALLCONTEXT_CHECKIN      = 257;
    int CALLCONTEXT_CHECKOUT     = 258;
    int CALLCONTEXT_GETMETAINFO  = 259;
    int CALLCONTEXT_GETDOCUMENT  = 260;
    int CALLCONTEXT_LISTDOCUMENTS= 261;
    int CALLCONTEXT_PUTDOCUMENT  = 262;
    int CALLCONTEXT_UNCHECKOUT   = 263;
    int CALLCONTEXT_MOVEDOCUMENT = 264;
    int CALLCONTEXT_CREATEURLDIRECTORIES = 265;
    int CALLCONTEXT_REMOVEDOCUMENTS = 266;

    /**
     * Values 513 to 522 are CALLCONTEXT_FLAG_WEBDAV combined with 1 to 10.
     */
    int CALLCONTEXT_HTTPGET      = 513;
    int CALLCONTEXT_HTTPHEAD     = 514;
    int CALLCONTEXT_HTTPPUT      = 515;
    int CALLCONTEXT_HTTPPROPFIND = 516;
    int CALLCONTEXT_HTTPPROPPATCH= 517;
    int CALLCONTEXT_HTTPLOCK     = 518;
    int CALLCONTEXT_HTTPUNLOCK   = 519;
    int CALLCONTEXT_HTTPMKCOL    = 520;
    int CALLCONTEXT_HTTPMOVE     = 521;
    int CALLCONTEXT_HTTPDELETE   = 522;

    String getName(int _callContext);
    VermeerReturnDictionary getVermeerMetaInfoDictionary(int _callContext);
    /**
     * StandardVirtualFileSystem walks paths through this method, and if a lookup returns null, the
     * walk reports the path as unresolvable.
     */
    VFSNode getContainmentByName(UserData _userData,
                                 String _filename,
                                 int _callContext);
    List getEnumerableContainees(UserData _userData, int _callContext);
    VFSDocumentNode createNewFile(UserData _userData,
                                  String _filename,
                                  VermeerRequest _content,
                                  int _callContext);
    VFSNode createNewFolder(UserData _userData,
                                    String _folderName,
                                    int _callContext);
    boolean rename(String _newName, int _callContext);
    VFSDocumentNode createNewFile(UserData _userData,
                                  String _filename,
                                  InputStream _content,
                                  int _callContext);
    boolean delete(int _callContext);
    boolean move(UserData _userData, String _destinationUrl, int _callContext);
    boolean copy(UserData _userData, String _destinationUrl, int _callContext);
    Date getDateLastModified(int _callContext);
   }
