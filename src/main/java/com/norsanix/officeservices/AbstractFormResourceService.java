package com.norsanix.officeservices;

import com.norsanix.officeservices.forms.FormResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that delivers form templates for HEAD and GET requests. The derived class looks up the
 * template by name through getFormResource.
 */
public abstract class AbstractFormResourceService extends HttpServlet {

  private static final ServiceLogger logger = new ServiceLogger(AbstractFormResourceService.class);

  /*
   * (non-Javadoc)
   * @see javax.servlet.http.HttpServlet#doHead(javax.servlet.http.HttpServletRequest,
   * javax.servlet.http.HttpServletResponse)
   */
  protected void doHead(HttpServletRequest req,
                        HttpServletResponse resp) throws ServletException, IOException {
    if (logger.isTraceEnabled())
      logger.traceEnter();

    // HEAD goes through the same path as GET. Status and headers, including Content-Length, are
    // identical, but no body is streamed.
    handleRequest(req, resp, false);

    if (logger.isTraceEnabled())
      logger.traceExit();
  }

  /*
   * (non-Javadoc)
   * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest,
   * javax.servlet.http.HttpServletResponse)
   */
  protected void doGet(HttpServletRequest req,
                       HttpServletResponse resp) throws ServletException, IOException {
    if (logger.isTraceEnabled())
      logger.traceEnter();

    handleRequest(req, resp, true);

    if (logger.isTraceEnabled())
      logger.traceExit();
  }

  /**
   * Handles the request object. The parameter templateFile is required. If we can not find a form that matches that
   * parameter, the http status code is set to 404 File not found and the entity body will contain the page not found
   * string.
   * 
   * @param request the requests object from doHead or doGet.
   * @param response the response object. Will be modified if the parameter required values are wrong.
   * @param deliverContent true, if the content of the document should be sent to the client. False on doHead, true on
   *          doGet.
   * @throws ServletException
   * @throws IOException
   */
  protected void handleRequest(HttpServletRequest request, HttpServletResponse response,
      boolean deliverContent) throws ServletException, IOException {
    if (logger.isTraceEnabled())
      logger.traceEnter();

    String templateFile = request.getParameter("templateFile");
    String type = request.getParameter("type");

    // null check
    if (templateFile == null) {
      logger.error("handleRequest: Parameter \"templateFile\" missing");
      // A missing templateFile is answered with status 500 and a plain text body. The optional
      // type parameter is read but only logged.
      response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      response.getWriter().print("Internal server error: required parameter templateFile is missing.");

      if (logger.isTraceEnabled())
        logger.traceExit();
      return;
    }

    if (logger.isDebugEnabled()) {
      logger.debug("handleRequest: templateFile=" + templateFile);
      logger.debug("handleRequest: type=" + type);
    }

    if (logger.isDebugEnabled())
      logger.debug("handleRequest: negogiating authentication");

    try {
      // get form resource from derived implementation
      FormResource formResource = getFormResource(templateFile);

      // check if form does not exist
      if (formResource == null) {
        if (logger.isDebugEnabled())
          logger.debug("handleRequest: form resource does not exist. templateFile=" + templateFile);
        // An unknown template gives 404 with a short UTF-8 text body. Nothing is written in
        // octet-stream.
        response.setStatus(HttpServletResponse.SC_NOT_FOUND);
        response.setCharacterEncoding("UTF-8");
        response.getWriter().print("404: object not found.");

        if (logger.isTraceEnabled())
          logger.traceExit();
        return;
      }

      // analyse the found form resource
      response.setStatus(HttpServletResponse.SC_OK);
      response.setContentType("application/octet-stream");
      // The length comes from getSize and is sent before the body. It must equal the number of
      // bytes getContent yields, or the client reads a truncated or hanging body.
      response.setContentLength(formResource.getSize());
      response.setHeader("Content-Disposition", "attachment;filename=\"" + formResource.getFilename() + "\"");

      // stream the form template to the client
      if (deliverContent) {
        OutputStream os = response.getOutputStream();
        InputStream is = formResource.getContent();

        try {
          byte[] buffer = new byte[2048];
          int size;

          // The loop ends when read returns -1 at end of stream. With a 2048-byte buffer, read
          // never returns 0.
          while ((size = is.read(buffer)) > 0)
            os.write(buffer, 0, size);
        } finally {
          try {
            is.close();
          } catch (Exception e) {
            logger.error("Error closing form resource stream", e);
          }
        }
      }
    } catch (Exception e) {
      logger.error("handleRequest: Unexpected Exception while handling request", e);

      response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      // after getOutputStream was taken the writer is refused, and only the status goes out
      try {
        response.getWriter().print("500: Internal server error.");
      } catch (IllegalStateException ise) {}
    }

    if (logger.isTraceEnabled())
      logger.traceExit();
  }

  /**
   * Gets the required form resource.
   * 
   * @param templateFile name of the template entry inside the sharepoint site. For instance
   *          "Form Templates/Forms/1010/mytemplate.dotm"
   * @return the {@link FormResource} found or <b>NULL</b> if the form does not exist.
   */
  protected abstract FormResource getFormResource(String templateFile);

}
