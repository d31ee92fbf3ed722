package com.norsanix.officeservices.example;

import com.norsanix.officeservices.AbstractBrowsingService;
import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.protocol.HtmlEncoder;
import com.norsanix.officeservices.vfs.VFSNode;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The file dialogs list the folder named by location; the properties dialog shows a document's
 * name, size and modification date.
 */
public class ExampleBrowsingService extends AbstractBrowsingService {

	private final MemoryFileSystem fileSystem;

	public ExampleBrowsingService(MemoryFileSystem fileSystem) {
		this.fileSystem = fileSystem;
	}

	public UserData negotiateAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException {
		return ExampleAuth.negotiate(request, response);
	}

	public void requestAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException {
		ExampleAuth.request(request, response);
	}

	public void invalidateAuthentication(UserData userData, HttpServletRequest request, HttpServletResponse response) {
		ExampleAuth.invalidate(userData, request, response);
	}

	private PrintWriter page(HttpServletResponse response, String title) throws IOException {
		response.setContentType("text/html; charset=utf-8");
		PrintWriter out = response.getWriter();
		out.print("<html><head><title>" + HtmlEncoder.encode(title) + "</title></head><body>");
		return out;
	}

	public void doFileDialog(UserData userData, boolean isSave, String location, HttpServletRequest request, HttpServletResponse response) throws IOException {
		VFSNode node = fileSystem.getNodeByPath(userData, location, VFSNode.CALLCONTEXT_BROWSINGSERVICE);
		if (!(node instanceof MemoryFolder)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		PrintWriter out = page(response, (isSave ? "Save to " : "Open from ") + location);
		out.print("<ul>");
		for (MemoryNode child : ((MemoryFolder) node).children.values())
			out.print("<li><a href=\"" + HtmlEncoder.encode(child.getPath()) + "\">" + HtmlEncoder.encode(child.name) + (child instanceof MemoryFolder ? "/" : "") + "</a></li>");
		out.print("</ul></body></html>");
	}

	public void doPropertiesDialog(UserData userData, String location, HttpServletRequest request, HttpServletResponse response) throws IOException {
		VFSNode node = fileSystem.getNodeByPath(userData, location, VFSNode.CALLCONTEXT_BROWSINGSERVICE);
		if (!(node instanceof MemoryDocument)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		MemoryDocument document = (MemoryDocument) node;
		PrintWriter out = page(response, "Properties of " + document.name);
		out.print("<dl><dt>Name</dt><dd>" + HtmlEncoder.encode(document.name) + "</dd><dt>Size</dt><dd>" + document.getContent().length
				+ "</dd><dt>Modified by</dt><dd>" + HtmlEncoder.encode(document.modifiedBy) + "</dd></dl></body></html>");
	}
}
