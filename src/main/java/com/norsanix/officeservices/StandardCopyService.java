package com.norsanix.officeservices;

import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.protocol.SimpleSoapParser;
import com.norsanix.officeservices.vfs.VFSDocumentNode;
import com.norsanix.officeservices.vfs.VFSNode;
import com.norsanix.officeservices.vfs.VirtualFileSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.iharder.Base64;

/**
 * Implementation of the protocol defined by the Copy Web Service.
 * The infrastructure is already done in this class, so a new implementation
 * in a sub-class only has to hook up the specific return values. Everything else is
 * handled in this class.
 */
public abstract class StandardCopyService extends AbstractCopyService {
	private static final long serialVersionUID = -6674774147209688382L;

	private static final ServiceLogger logger = new ServiceLogger(StandardCopyService.class);

	/**
	 * Method hook to provide the corresponding virtual file system
	 * @param userData - Reference to user data in request.
	 * @return The virtual file system
	 */
	abstract public VirtualFileSystem getVirtualFileSystem(UserData userData) throws AuthenticationRequiredException;
	
	@Override
	/**
	 * Return the document at the given path as SOAP answer.
	 * @param filename - Filename of requested document.
	 * @param response - Servlet response used to transport the returned answer.
	 */
	protected void getItem(UserData userData, String filename, HttpServletResponse response)
		throws IOException, AuthenticationRequiredException {
		if (logger.isTraceEnabled())
			logger.traceEnter();
		if (logger.isDebugEnabled())
			logger.debug("getItem: filename=" + filename);

		// The path is mapped before the lookup, so an override decides what the file system sees,
		// and the debug messages below show the mapped name.
		filename = preProcessRequestedPath(filename);

		// read document from virtual file system
		VFSDocumentNode document = null;
		try {
			// Any node that is not a VFSDocumentNode, such as a directory, fails this cast and is
			// handled like a missing document.
			document = (VFSDocumentNode)getVirtualFileSystem(userData).getNodeByPath(
				userData, filename, VFSNode.CALLCONTEXT_COPYSERVICE);
		} catch (ClassCastException cce) {
			// there was a directory found in the virtual file system,
			// so leave document to be null
			if (logger.isDebugEnabled())
				logger.debug("getItem: virtual file system returned a non-document node (i.e. a directory)");
			document = null;
		}
		if (document == null) {
			if (logger.isDebugEnabled())
				logger.debug("getItem: document not found. filename=" + filename);

			// A missing document gets a SOAP fault and an early return, so nothing else is written
			// to the response.
			SimpleSoapParser.soapErrorResponse(response, "Invalid URL.");

			if (logger.isTraceEnabled())
				logger.traceExit();
			return;
		}

		List fields = getFieldInformations(userData, document);

		// prepare emitting return value
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The whole answer is buffered so Content-Length can be set exactly. The "utf-8" encoding
		// must match the XML declaration and the content type.
		PrintStream out = new PrintStream(bos, false, "utf-8");

		out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.print("<soap:Envelope " +
				"xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
				"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
				"xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		out.print("<soap:Body>");
		out.print("<GetItemResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">");
		out.print("<GetItemResult>");
		out.print("0");
		out.print("</GetItemResult>");
		out.print("<Fields>");
		// A null field list still yields an empty Fields element.
		if (fields != null) {
			for (int i = 0; i < fields.size(); i++) {
				FieldInformation fieldInfo = (FieldInformation)fields.get(i);
				fieldInfo.write(out);
			}
		}
		out.print("</Fields>");
		out.print("<Stream>");
		// The text printed so far must reach bos before the encoder appends to the same buffer,
		// otherwise the XML and the base64 content could interleave out of order.
		out.flush();
		// the document content is written base64 encoded directly into the buffer
		Base64.OutputStream base64Out = new Base64.OutputStream(bos, 9);
		document.emitContent(base64Out, VFSNode.CALLCONTEXT_COPYSERVICE);
		// Pending encoded output has to be flushed before the closing tags are printed, so that
		// they follow all of the content.
		base64Out.flushBase64();
		out.print("</Stream>");
		out.print("</GetItemResponse>");
		out.print("</soap:Body>");
		out.print("</soap:Envelope>");
		out.flush();

		response.setContentType("text/xml; charset=utf-8");
		// The length counts bytes in the buffer, not characters.
		response.setContentLength(bos.size());
		bos.writeTo(response.getOutputStream());
		if (logger.isTraceEnabled())
			logger.traceExit();
	}

	/**
	 * Depending on the sub-class some field informations have to be returned.
	 * @param userData - Reference to user data in request.
	 * @param document - The requested document.
	 * @return Depending on implementation the corresponding field informations have to be returned.
	 */
	protected abstract List getFieldInformations(UserData userData,
			VFSDocumentNode document);
	
	/**
	 * Depending on the underlying calculation the requested path must be converted into
	 * a file path. In default, just pass back the given path.
	 * @param requestedPath - The original requested path.
	 * @return Return the real document file path.
	 */
	protected String preProcessRequestedPath(String requestedPath) {
		return requestedPath;
	}
}
