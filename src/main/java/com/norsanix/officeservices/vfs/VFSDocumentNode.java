/*
 * Operations a stored document adds to VFSNode: sending its content in whole or by byte range,
 * storing new content, checkout, checkin and uncheckout, listing versions, and checking for
 * changes since a date. Every method takes the call context of the operation that is calling.
 * Checkout results and checkout states are reported as the int codes declared here.
 */
package com.norsanix.officeservices.vfs;

import com.norsanix.officeservices.lists.CheckinType;
import com.norsanix.officeservices.protocol.VermeerRequest;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

public interface VFSDocumentNode extends VFSNode 
   {
    /**
     * Result codes returned by checkout.
     */
    int CHECKOUT_OK              = 0;
    int CHECKOUT_DIFFERENTUSER   = 1;
    int CHECKOUT_FAILED          = 2;
    int checkout(int _timeoutInMinutes, String _clientLockToken, int _callContext);

    /**
     * Values reported by getCheckoutState: no lock, a short-term lock, or a long-term checkout.
     */
    int CHECKOUTSTATE_NONE = 0;
    int CHECKOUTSTATE_SHORTTERMLOCK = 1;
    int CHECKOUTSTATE_LONGTERMCHECKOUT = 2;

    void emitContent(OutputStream _outputStream, int _callContext);
    String getMimeString(int _callContext);
    boolean storeContent(VermeerRequest _content, int _callContext);
    boolean storeContent(InputStream _content, int _callContext);
    boolean uncheckout(boolean _returnNoneOnFailure, int _callContext);
    boolean checkin(String _explanation, boolean _nocheckinchecksout, int _callContext, CheckinType _checkInType);
    List getVersions(int _callContext);
    int getCheckoutState(int _callContext);
    String getCheckoutOwner(int _callContext);
    String getWebdavLockToken(String _clientLockToken, int _callContext);
    long getSize(int _callContext);
    void emitContentRange(OutputStream _outputStream, long _startInclusive, long _endInclusive, boolean _outputHeaders, int _callContext);
    boolean isModifiedSince(Date _date, int _callContext);
   }
