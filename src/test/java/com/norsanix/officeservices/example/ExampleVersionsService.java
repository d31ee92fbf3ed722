/*
 * Serves document versions over the shared in-memory file system: every user gets the same
 * instance, and authentication is handed to ExampleAuth. Dates go out as UTC timestamps, and a
 * restore is passed to the document itself.
 */
package com.norsanix.officeservices.example;

import com.norsanix.officeservices.StandardVersionsService;
import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.vfs.VFSDocumentNode;
import com.norsanix.officeservices.vfs.VirtualFileSystem;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExampleVersionsService extends StandardVersionsService {

	private final MemoryFileSystem fileSystem;

	public ExampleVersionsService(MemoryFileSystem fileSystem) {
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

	public VirtualFileSystem getVirtualFileSystem(UserData userData) {
		return fileSystem;
	}

	public DateFormat getDateFormat() {
		// Each call builds its own formatter, since SimpleDateFormat keeps mutable state and is
		// not safe to share between threads. The 'Z' is a literal, so the UTC zone must be set for
		// it to be true: 14:30 at UTC+2 prints as "…T12:30:00Z".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	public String getSettingsURL(UserData userData, String baseUrl, String fileName) {
		return baseUrl + "/_layouts/LstSetng.aspx";
	}

	@Override
	public boolean restoreVersion(UserData userData, VFSDocumentNode document, String fileVersion) {
		// The cast holds for documents of the example's file system. A restore appends a new
		// version and leaves the earlier ones in place.
		return ((MemoryDocument) document).restoreVersion(fileVersion);
	}
}
