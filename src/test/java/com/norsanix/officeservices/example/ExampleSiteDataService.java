/*
 * Backs the site-data service with the list service and in-memory file system given at
 * construction, and passes authentication straight to ExampleAuth. Its one lookup turns a URL into
 * a site path and accepts it when either source knows it.
 */
package com.norsanix.officeservices.example;

import com.norsanix.officeservices.AbstractSiteDataService;
import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.protocol.SimpleSoapParser;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A URL is a site URL when it names one of the example's lists or a folder or document of its
 * file system, with or without the site prefix.
 */
public class ExampleSiteDataService extends AbstractSiteDataService {

	private final MemoryFileSystem fileSystem;
	private final ExampleListsService lists;

	public ExampleSiteDataService(MemoryFileSystem fileSystem, ExampleListsService lists) {
		this.fileSystem = fileSystem;
		this.lists = lists;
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

	public boolean getUrlSegmentsResult(String strUrl, SimpleSoapParser parser, HttpServletRequest request) {
		String path = ExampleServer.sitePath(request, strUrl);
		// Strips every leading and trailing slash, so "/Tasks/" becomes "Tasks" for the list
		// lookup. The file system still gets the untrimmed path.
		String trimmed = path.replaceAll("^/+|/+$", "");
		// Lists are checked first. The file system is asked with no user data and call context 0,
		// and any node, folder or document, counts as a match.
		return lists.findList(trimmed) != null || fileSystem.getNodeByPath(null, path, 0) != null;
	}
}
