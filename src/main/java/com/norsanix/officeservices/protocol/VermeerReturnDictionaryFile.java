package com.norsanix.officeservices.protocol;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletOutputStream;

/**
 * Generator of a dictionary containing result information for requests concerning a document.
 */
public class VermeerReturnDictionaryFile implements VermeerReturnDictionary {

    /**
     * Size of the file in bytes.
     */
    protected long size;

    
    /**
     * Whether the file is locked (regardless if checked out).
     */
    protected boolean isLocked;

    
    /**
     * Whether the file is checked out.
     */
    protected boolean isCheckedOut;

    
    /**
     * Create date of the file.
     */
    protected Date dateCreated;

    
    /**
     * Last modification date of the file.
     */
    protected Date dateLastModified;

    
    /**
     * Username of the creator of the file.
     */
    protected String createdBy;
    
    
    /**
     * Domain name of the creator of the file.
     */
    protected String createdByDomain;

    
    /**
     * Username of the last modifier of the file.
     */
    protected String modifiedBy;
    
    
    /**
     * Domain name of the last modifier of the file.
     */
    protected String modifiedByDomain;

    
    /**
     * Date when the (temporary) lock on the file was established.
     */
    protected Date dateLocked;

    
    /**
     * Date when the (temporary) lock on the file will expire.
     */
    protected Date dateLockExpires;

    
    /**
     * Date when the file was checked out.
     */
    protected Date dateCheckedOut;

    
    /**
     * Username of the holder of the (temporary) lock of the file.
     */
    protected String lockedBy;
    
    
    /**
     * Domain name of the holder of the (temporary) lock of the file.
     */
    protected String lockedByDomain;

    
    /**
     * Username of the current checked out user of the file.
     */
    protected String checkedOutBy;
    
    
    /**
     * Domain name of the current checked out user of the file.
     */
    protected String checkedOutByDomain;

    
    /**
     * File version.
     */
    protected String version;
    
    
    /**
     * Whether the file is checked out to the local computer.
     */
    protected boolean checkoutToLocal = false;


    /**
     * Main constructor for this class; all domain names are set to "OFFICE".
     * @param size              Size of the file in bytes.
     * @param isLocked          Whether the file is (temporary) locked (regardless if checked out).
     * @param isCheckedOut      Whether the file is checked out.
     * @param dateCreated       Date when the file was created.
     * @param dateLastModified  Date when the file was modified the last time.
     * @param createdBy         Username of the file's creator.
     * @param modifiedBy        Username of the last modifier of the file.
     * @param dateLocked        Date when the temporary lock of the file was established.
     * @param dateLockExpires   Date when the temporary lock of the file will expire.
     * @param dateCheckedOut    Date when the file was checked out.
     * @param lockedBy          Holder of the current temporary lock of the file.
     * @param checkedOutBy      Current checked out user of the file.
     * @param version           Version of the file.
     */
    public VermeerReturnDictionaryFile(
            long size,
            boolean isLocked,
            boolean isCheckedOut,
            Date dateCreated,
            Date dateLastModified,
            String createdBy,
            String modifiedBy,
            Date dateLocked,
            Date dateLockExpires,
            Date dateCheckedOut,
            String lockedBy,
            String checkedOutBy,
            String version) {
        this.size = size;
        this.isLocked = isLocked;
        this.isCheckedOut = isCheckedOut;
        this.dateCreated = dateCreated;
        this.dateLastModified = dateLastModified;
        this.createdBy = createdBy;
        // The short constructor fills all four domain fields with the fixed "OFFICE". Every user
        // value written by write then gets that prefix.
        this.createdByDomain = "OFFICE";
        this.modifiedBy = modifiedBy;
        this.modifiedByDomain = "OFFICE";
        this.dateLocked = dateLocked;
        this.dateLockExpires = dateLockExpires;
        this.dateCheckedOut = dateCheckedOut;
        this.lockedBy = lockedBy;
        this.lockedByDomain = "OFFICE";
        this.checkedOutBy = checkedOutBy;
        this.checkedOutByDomain = "OFFICE";
        this.version = version;
    }
    
    /**
     * Main constructor for this class (with domain names).
     * @param size                  Size of the file in bytes.
     * @param isLocked              Whether the file is (temporary) locked (regardless if checked out).
     * @param isCheckedOut          Whether the file is checked out.
     * @param dateCreated           Date when the file was created.
     * @param dateLastModified      Date when the file was modified the last time.
     * @param createdBy             Username of the file's creator.
     * @param createdByDomain       Domain name of the file's creator.
     * @param modifiedBy            Username of the last modifier of the file.
     * @param modifiedByDomain      Domain name of the last modifier of the file.
     * @param dateLocked            Date when the temporary lock of the file was established.
     * @param dateLockExpires       Date when the temporary lock of the file will expire.
     * @param dateCheckedOut        Date when the file was checked out.
     * @param lockedBy              Holder of the current temporary lock of the file.
     * @param lockedByDomain        Domain name of the holder of the current temporary lock.
     * @param checkedOutBy          Current checked out user of the file.
     * @param checkedOutByDomain    Domain name of the current checked out user.
     * @param version               Version of the file.
     */
    public VermeerReturnDictionaryFile(
            long size,
            boolean isLocked,
            boolean isCheckedOut,
            Date dateCreated,
            Date dateLastModified,
            String createdBy,
            String createdByDomain,
            String modifiedBy,
            String modifiedByDomain,
            Date dateLocked,
            Date dateLockExpires,
            Date dateCheckedOut,
            String lockedBy,
            String lockedByDomain,
            String checkedOutBy,
            String checkedOutByDomain,
            String version) {
        this.size = size;
        this.isLocked = isLocked;
        this.isCheckedOut = isCheckedOut;
        this.dateCreated = dateCreated;
        this.dateLastModified = dateLastModified;
        this.createdBy = createdBy;
        this.createdByDomain = createdByDomain;
        this.modifiedBy = modifiedBy;
        this.modifiedByDomain = modifiedByDomain;
        this.dateLocked = dateLocked;
        this.dateLockExpires = dateLockExpires;
        this.dateCheckedOut = dateCheckedOut;
        this.lockedBy = lockedBy;
        this.lockedByDomain = lockedByDomain;
        this.checkedOutBy = checkedOutBy;
        this.checkedOutByDomain = checkedOutByDomain;
        this.version = version;
    }

    
    /**
     * Setter for the flag whether the checkout was done to local.
     *
     * @param toLocal   The flag whether the checkout was done to local.
     */
    public void setCheckoutToLocal(boolean toLocal) {
        this.checkoutToLocal = toLocal;
    }

    /**
     * Generates the return dictionary.
     * @param out               Output stream where the response will be written.
     * @throws java.io.IOException
     */
    public void write(ServletOutputStream out) throws IOException {
        out.print("\n" + "<ul>");

        // The lock expiry is sent only for a lock without a checkout. A file that is both locked
        // and checked out reports no expiry.
        if (isLocked && !isCheckedOut) {
            // vti_sourcecontrollockexpires
            //     Only returned if file is (temp) locked but not checked out.
            //     Value:       dateLockExpires
            out.print("\n" + "<li>vti_sourcecontrollockexpires");
            out.print("\n" + "<li>TR|" + VermeerResponse.formatDate(dateLockExpires));
        }

        // vti_modifiedby
        //     Always returned.
        //     Value:       DOMAIN&#92;modifiedBy
        out.print("\n" + "<li>vti_modifiedby");
        out.print("\n" + "<li>SR|");
        // A null domain drops both the domain and the separator, leaving the bare username. With
        // domain "OFFICE" and user "user1" the value is "OFFICE&#92;user1", where &#92; is the
        // character reference for a backslash.
        if (modifiedByDomain != null) {
            out.print(VermeerResponse.encodeString(modifiedByDomain));
            out.print("&#92;");
        }
        out.print(VermeerResponse.encodeString(modifiedBy));

        // vti_filesize
        //     Always returned.
        //     Value:       size
        out.print("\n" + "<li>vti_filesize");
        // The size is written as a plain decimal long, with no encoding.
        out.print("\n" + "<li>IR|" + size);

        // vti_timecreated
        //     Always returned.
        //     Value:       dateCreated
        out.print("\n" + "<li>vti_timecreated");
        out.print("\n" + "<li>TR|" + VermeerResponse.formatDate(dateCreated));

        // vti_nexttolasttimemodified
        //     Always returned.
        //     Value:       dateCreated
        out.print("\n" + "<li>vti_nexttolasttimemodified");
        // This reports the creation date, not an earlier modification time.
        out.print("\n" + "<li>TR|" + VermeerResponse.formatDate(dateCreated));

        // vti_title
        //     Always returned.
        //     Value:       empty
        out.print("\n" + "<li>vti_title");
        // The title value is always empty after the type tag.
        out.print("\n" + "<li>SW|");

        // vti_timelastmodified
        //     Always returned.
        //     Value:       dateLastModified
        out.print("\n" + "<li>vti_timelastmodified");
        out.print("\n" + "<li>TR|" + VermeerResponse.formatDate(dateLastModified));

        // vti_sourcecontrolmultiuserchkoutby
        //     Only returned when file is temp locked or checked out.
        //     Value:       DOMAIN&#92;&#92;lockedby OR DOMAIN&#92;&#92;checkoutby
        if (isLocked || isCheckedOut) {
            // When both flags are set, the checkout branch wins and the checkout user is reported,
            // not the lock holder.
            out.print("\n" + "<li>vti_sourcecontrolmultiuserchkoutby");
            if (isCheckedOut) {
                // This vector value uses a doubled separator (&#92;&#92;), while the single-string
                // user entries use one. For example, "OFFICE&#92;&#92;user1". Keep the two forms
                // distinct.
                out.print("\n" + "<li>VR|");
                if (checkedOutByDomain != null) {
                    out.print(VermeerResponse.encodeString(checkedOutByDomain));
                    out.print("&#92;&#92;");
                }
                out.print(VermeerResponse.encodeString(checkedOutBy));
            } else {
                out.print("\n" + "<li>VR|");
                if (lockedByDomain != null) {
                    out.print(VermeerResponse.encodeString(lockedByDomain));
                    out.print("&#92;&#92;");
                }
                out.print(VermeerResponse.encodeString(lockedBy));
            }
        }

        // vti_author
        //     Always returned.
        //     Value:       DOMAIN&#92;createdBy
        out.print("\n" + "<li>vti_author");
        out.print("\n" + "<li>SR|");
        if (createdByDomain != null) {
            out.print(VermeerResponse.encodeString(createdByDomain));
            out.print("&#92;");
        }
        out.print(VermeerResponse.encodeString(createdBy));

        // vti_sourcecontrolcheckedoutby
        //     Only returned when file is checked out or temp locked.
        //     Value:       DOMAIN&#92;lockedby OR DOMAIN&#92;checkoutby
        if (isLocked || isCheckedOut) {
            // Checkout takes precedence here as well. The time comes from dateCheckedOut for a
            // checkout and from dateLocked for a plain lock.
            if (isCheckedOut) {
                out.print("\n" + "<li>vti_sourcecontrolcheckedoutby");
                out.print("\n" + "<li>SR|");
                if (checkedOutByDomain != null) {
                    out.print(VermeerResponse.encodeString(checkedOutByDomain));
                    out.print("&#92;");
                }
                out.print(VermeerResponse.encodeString(checkedOutBy));

                // vti_sourcecontroltimecheckedout
                //     Only returned when file is checked out or temp locked.
                //     Value:       dateCheckedOut
                out.print("\n" + "<li>vti_sourcecontroltimecheckedout");
                out.print("\n" + "<li>TR|" + VermeerResponse.formatDate(dateCheckedOut));
            } else {
                out.print("\n" + "<li>vti_sourcecontrolcheckedoutby");
                out.print("\n" + "<li>SR|");
                if (lockedByDomain != null) {
                    out.print(VermeerResponse.encodeString(lockedByDomain));
                    out.print("&#92;");
                }
                out.print(VermeerResponse.encodeString(lockedBy));

                // vti_sourcecontroltimecheckedout
                //     Only returned when file is checked out or temp locked.
                //     Value:       dateLocked
                out.print("\n" + "<li>vti_sourcecontroltimecheckedout");
                out.print("\n" + "<li>TR|" + VermeerResponse.formatDate(dateLocked));
            }
        }

        // vti_sourcecontrolversion
        //     Always returned.
        //     Value:       "V" followed by version
        out.print("\n" + "<li>vti_sourcecontrolversion");
        // The version is appended after "V" as given, with no encoding. Java concatenation turns a
        // null version into "Vnull".
        out.print("\n" + "<li>SR|V" + version);
        
        // vti_sourcecontrolcookie
        //     Always returned.
        //     Value:       fp_internal (fixed)
        out.print("\n" + "<li>vti_sourcecontrolcookie");
        out.print("\n" + "<li>SR|fp_internal");

        // vti_sourcecontrolcheckouttolocal
        //     Only returned on checked out files.
        //     Value:       "true" or "false"
        if (isCheckedOut) {
            // The flag defaults to false unless setCheckoutToLocal was called before write.
            out.print("\n" + "<li>vti_sourcecontrolcheckouttolocal");
            out.print("\n" + "<li>BR|");
            if (checkoutToLocal) {
                out.print("true");
            } else {
                out.print("false");
            }
        }

        out.print("\n" + "</ul>");
    }

    /**
     * Generates a human readable representation on the data in this dictionary, used for log messages.
     * @return                  Single line string with key/value pairs listing the relevant data.
     */
    public String toTraceString() {
        // Every entry appends with a leading space, so the trace string itself starts with a space
        // when the lock expiry entry is absent. Type tags are not included.
        StringBuffer sb = new StringBuffer();

        if (isLocked && !isCheckedOut) {
            sb.append(" vti_sourcecontrollockexpires=");
            sb.append(VermeerResponse.formatDate(dateLockExpires));
        }

        sb.append(" vti_modifiedby=");
        // As in write, a null domain drops both the domain and the separator.
        if (modifiedByDomain != null) {
            sb.append(VermeerResponse.encodeString(modifiedByDomain));
            sb.append("&#92;");
        }
        sb.append(VermeerResponse.encodeString(modifiedBy));

        sb.append(" vti_filesize=");
        sb.append(Long.toString(size));

        sb.append(" vti_timecreated=");
        sb.append(VermeerResponse.formatDate(dateCreated));

        sb.append(" vti_nexttolasttimemodified=");
        sb.append(VermeerResponse.formatDate(dateCreated));

        // The title key is followed directly by the next key, because it has no value.
        sb.append(" vti_title=");

        sb.append(" vti_timelastmodified=");
        sb.append(VermeerResponse.formatDate(dateLastModified));

        if (isLocked || isCheckedOut) {
            sb.append(" vti_sourcecontrolmultiuserchkoutby=");
            if (isCheckedOut) {
                sb.append(VermeerResponse.encodeString(checkedOutByDomain));
                sb.append("&#92;&#92;");
                sb.append(VermeerResponse.encodeString(checkedOutBy));
            } else {
                sb.append(VermeerResponse.encodeString(lockedByDomain));
                sb.append("&#92;&#92;");
                sb.append(VermeerResponse.encodeString(lockedBy));
            }
        }

        sb.append(" vti_author=");
        if (createdByDomain != null) {
            sb.append(VermeerResponse.encodeString(createdByDomain));
            sb.append("&#92;");
        }
        sb.append(VermeerResponse.encodeString(createdBy));
        
        if (isLocked || isCheckedOut) {
            if (isCheckedOut) {
                sb.append(" vti_sourcecontrolcheckedoutby=");
                sb.append(VermeerResponse.encodeString(checkedOutByDomain));
                sb.append("&#92;");
                sb.append(VermeerResponse.encodeString(checkedOutBy));

                sb.append(" vti_sourcecontroltimecheckedout=");
                sb.append(VermeerResponse.formatDate(dateCheckedOut));

                // In the trace the checkout-to-local flag sits inside the checked-out branch, next
                // to the checkout time.
                sb.append(" vti_sourcecontrolcheckouttolocal=");
                if (checkoutToLocal) {
                    sb.append("true");
                } else {
                    sb.append("false");
                }
            } else {
                sb.append(" vti_sourcecontrolcheckedoutby=");
                sb.append(VermeerResponse.encodeString(lockedByDomain));
                sb.append("&#92;");
                sb.append(VermeerResponse.encodeString(lockedBy));

                sb.append(" vti_sourcecontroltimecheckedout=");
                sb.append(VermeerResponse.formatDate(dateLocked));
            }
        }

        sb.append(" vti_sourcecontrolversion=");
        // Here the version appears without the "V" prefix that write uses.
        sb.append(version);

        sb.append(" vti_sourcecontrolcookie=");
        sb.append("fp_internal");

        return sb.toString();
    }
}
