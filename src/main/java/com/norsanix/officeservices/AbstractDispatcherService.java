package com.norsanix.officeservices;

import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.exceptions.VermeerException;
import com.norsanix.officeservices.protocol.VermeerParameterString;
import com.norsanix.officeservices.protocol.VermeerRequest;
import com.norsanix.officeservices.protocol.VermeerResponse;

import java.io.IOException;

/**
 * Vermeer dispatch service that handles "server version" and "url to web url". Both answers are
 * delegated to the abstract methods of the derived class.
 */
public abstract class AbstractDispatcherService extends AbstractVermeerService {

  private static final long serialVersionUID = -3819903947518357007L;
  private static final ServiceLogger logger = new ServiceLogger(AbstractDispatcherService.class);

  /**
   * Vermeer dispatch service methodname to query for server version.
   */
  public static final String METHODNAME_SERVER_VERSION = "server version";

  /**
   * Vermeer dispatch service methodname to query for an internal url computation.
   */
  public static final String METHODNAME_URL_TO_WEB_URL = "url to web url";

  /*
   * (non-Javadoc)
   * @see
   * com.norsanix.officeservices.AbstractVermeerService#vermeerService(java.lang.String,
   * com.norsanix.officeservices.protocol.VermeerRequest, com.norsanix.officeservices.protocol.VermeerResponse)
   */
  @Override
  public void vermeerService(String methodname,
                             VermeerRequest vermeerRequest,
                             VermeerResponse vermeerResponse) throws IOException,
                                                             VermeerException,
                                                             AuthenticationRequiredException {
    if (logger.isTraceEnabled())
      logger.traceEnter();

    // The match ignores case, so "Server Version" and "server version" reach the same handler.
    if (methodname.equalsIgnoreCase(METHODNAME_SERVER_VERSION))
      vermeerServerVersion(vermeerRequest, vermeerResponse);
    else if (methodname.equalsIgnoreCase(METHODNAME_URL_TO_WEB_URL))
      vermeerUrlToWebUrl(vermeerRequest, vermeerResponse);
    else {
      logger.error("vermeerService: unknown RPC methodname " + methodname);
      // Unknown method names get a Vermeer error response instead of an exception, so the caller
      // still receives a well-formed reply.
      vermeerResponse.error("unknown method key");
    }

    if (logger.isTraceEnabled())
      logger.traceExit();
  }

  /**
   * Vermeer use this method to get the server version string. We ask the derived class about it by the abstract
   * method {@link AbstractDispatcherService#serverVersion(VermeerRequest, VermeerResponse)}.
   * 
   * @param vermeerRequest umschließt alle wichtigen Informationen des Requests
   * @param vermeerResponse wird von uns mit Informationen gefuellt
   * @throws IOException
   * @throws VermeerException
   * @throws AuthenticationRequiredException
   */
  protected void vermeerServerVersion(VermeerRequest vermeerRequest,
                                      VermeerResponse vermeerResponse) throws IOException,
                                                                      VermeerException,
                                                                      AuthenticationRequiredException {
    if (logger.isTraceEnabled())
      logger.traceEnter();

    // This base class writes nothing to vermeerResponse. The derived class fills the entire
    // answer.
    serverVersion(vermeerRequest, vermeerResponse);

    if (logger.isTraceEnabled())
      logger.traceExit();
  }

  /**
   * Called to get a server version. Fill the vermeerResponse with the version information.
   * 
   * @param vermeerRequest informations about the client request
   * @param vermeerResponse filled by your derived code with the servers reponse
   * @throws IOException
   * @throws VermeerException
   * @throws AuthenticationRequiredException
   */
  public abstract void serverVersion(VermeerRequest vermeerRequest,
                                     VermeerResponse vermeerResponse) throws IOException,
                                                                     VermeerException,
                                                                     AuthenticationRequiredException;

  /**
   * Handles the dispatch service method "url to web url". Reads the required parameter "url" and asks the derived
   * class by {@link AbstractDispatcherService#urlToWebUrl(VermeerRequest, VermeerResponse, String)}.
   * 
   * @param vermeerRequest umschließt alle wichtigen Informationen des Requests
   * @param vermeerResponse wird von uns mit Informationen gefuellt
   * @throws IOException
   * @throws VermeerException
   * @throws AuthenticationRequiredException
   */
  protected void vermeerUrlToWebUrl(VermeerRequest vermeerRequest,
                                    VermeerResponse vermeerResponse) throws IOException,
                                                                    VermeerException,
                                                                    AuthenticationRequiredException {
    if (logger.isTraceEnabled()) {
      logger.traceEnter();
      // The raw parameter is traced before it is parsed, so the log shows the client's input even
      // if parsing then throws.
      logger.traceRawVermeerParameter(vermeerRequest, "url");
    }

    // The parameter name "url" must stay the same as the one traced above, or the trace shows a
    // different value from the one used.
    VermeerParameterString url = new VermeerParameterString(vermeerRequest, "url", true);
    // Any exception from urlToWebUrl propagates to the caller of vermeerService. This method does
    // not catch it.
    urlToWebUrl(vermeerRequest, vermeerResponse, url.getValue());

    if (logger.isTraceEnabled())
      logger.traceExit();
  }

  /**
   * You are asked to compute a web url for given url in the request. Fill the vermeerResponse with the result.
   * 
   * @param vermeerRequest information about the client request
   * @param vermeerResponse filled by your derived code with the servers reponse
   * @param url the internal url you are asked to compute a web url for.
   * @throws IOException
   * @throws VermeerException
   * @throws AuthenticationRequiredException
   */
  public abstract void urlToWebUrl(VermeerRequest vermeerRequest,
                                   VermeerResponse vermeerResponse,
                                   String url) throws IOException,
                                               VermeerException,
                                               AuthenticationRequiredException;

}
