package com.norsanix.officeservices;

/**
 * Exception type which can be used to return an individual response with a
 * specific status code.
 *
 */
public class IndividualResponseRuntimeException extends RuntimeException {

    private static final long serialVersionUID = -6764407549992644235L;

    /**
     * Unchecked, so it can pass through methods that declare only IOException and
     * AuthenticationRequiredException.
     */
    protected int webdavStatus;
    protected String webdavMessage;
    protected int fpseStatusCode;
    protected int fpseOsStatusCode;
    protected String fpseMessage;

    /**
     * Constructor for the exception.
     *
     * @param webdavStatus WebDAV response code
     * @param webdavMessage WebDAV response message
     * @param fpseStatusCode MS FPSE header status code value
     * @param fpseOsStatusCode MS FPSE header OS status code value
     * @param fpseMessage Text for the MS FPSE header message.
     */
    public IndividualResponseRuntimeException(
        int webdavStatus, String webdavMessage, 
        int fpseStatusCode, int fpseOsStatusCode, String fpseMessage) {
        // The detail message carries only the WebDAV status and message. The FPSE codes and
        // message are reachable only through the getters.
        super("Requested Individual Response Message: "
        + "webdavStatus=" + webdavStatus + " webdavMessage='" + webdavMessage + "'");
        this.webdavStatus = webdavStatus;
        this.webdavMessage = webdavMessage;
        this.fpseStatusCode = fpseStatusCode;
        this.fpseOsStatusCode = fpseOsStatusCode;
        this.fpseMessage = fpseMessage;
    }


    /**
     * Getter for webdavStatus.
     * @return the webdavStatus
     */
    public int getWebdavStatus() {
        return webdavStatus;
    }


    /**
     * Getter for webdavMessage.
     * @return the webdavMessage
     */
    public String getWebdavMessage() {
        return webdavMessage;
    }


    /**
     * Getter for fpseStatusCode.
     * @return the fpseStatusCode
     */
    public int getFpseStatusCode() {
        return fpseStatusCode;
    }


    /**
     * Getter for fpseOsStatusCode.
     * @return the fpseOsStatusCode
     */
    public int getFpseOsStatusCode() {
        return fpseOsStatusCode;
    }


    /**
     * Getter for fpseMessage.
     * @return the fpseMessage
     */
    public String getFpseMessage() {
        return fpseMessage;
    }

}
