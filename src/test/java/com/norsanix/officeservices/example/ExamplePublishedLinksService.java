/*
 * Publishes two links, the site root and its Shared Documents folder, built from the URL the
 * request arrived on; authentication calls are handed to ExampleAuth.
 */
package com.norsanix.officeservices.example;

import com.norsanix.officeservices.AbstractPublishedLinksService;
import com.norsanix.officeservices.GetLinksServerLink;
import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.protocol.SimpleSoapParser;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExamplePublishedLinksService extends AbstractPublishedLinksService {

	public UserData negotiateAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException {
		return ExampleAuth.negotiate(request, response);
	}

	public void requestAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException {
		ExampleAuth.request(request, response);
	}

	public void invalidateAuthentication(UserData userData, HttpServletRequest request, HttpServletResponse response) {
		ExampleAuth.invalidate(userData, request, response);
	}

	public GetLinksServerLink[] getLinks(UserData userData, SimpleSoapParser parser, HttpServletRequest request) {
		// Links use the scheme, host and port of the request, so a client reaching the server as
		// localhost:8080 gets that same host and port back.
		String site = ExampleServer.site(request);
		// The document-center link's path matches the library folder that the lists service reads.
		return new GetLinksServerLink[] {
				new GetLinksServerLink("Example", site + "/", GetLinksServerLink.LINKTYPE_SITE, true),
				new GetLinksServerLink("Shared Documents", site + "/Shared Documents", GetLinksServerLink.LINKTYPE_DOCUMENT_CENTER, true) };
	}
}
