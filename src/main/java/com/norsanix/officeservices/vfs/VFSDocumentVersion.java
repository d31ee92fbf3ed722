/*
 * Describes one stored version of a document: its version label, its filename in the virtual file
 * system, creation time and author, size and comments. All fields are set in the constructor and
 * read through getters; this class has no setters.
 */
package com.norsanix.officeservices.vfs;

import java.util.Date;

public class VFSDocumentVersion 
   {
    protected String version;
    protected String vfsFilename;
    protected Date createdOn; 
    protected String createdBy;
    /**
     * Held as a long, so sizes above the int range fit.
     */
    protected long size;
    protected String comments;

    public VFSDocumentVersion(String _version, String _vfsFilename, Date _createdOn, String _createdBy, long _size, String _comments) 
       {
        this.version = _version;
        this.vfsFilename = _vfsFilename;
        this.createdOn = _createdOn;
        this.createdBy = _createdBy;
        this.size = _size;
        this.comments = _comments;
       }

    public String getVersion() 
       {
        return version;
       }
    public String getVFSFilename() 
       {
        return vfsFilename;
       }
    public Date getCreatedOn() 
       {
        return createdOn;
       }
    public String getCreatedBy() 
       {
        return createdBy;
       }
    public long getSize() 
       {
        return size;
       }
    public String getComments() 
       {
        return comments;
       }
   }
