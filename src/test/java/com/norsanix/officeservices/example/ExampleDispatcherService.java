package com.norsanix.officeservices.example;

import com.norsanix.officeservices.StandardDispatcherService;
import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.protocol.VermeerRequest;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExampleDispatcherService extends StandardDispatcherService {

	public UserData negotiateAuthentication(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		return ExampleAuth.negotiate(req, resp);
	}

	public void requestAuthentication(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		ExampleAuth.request(req, resp);
	}

	public void invalidateAuthentication(UserData userData, HttpServletRequest req, HttpServletResponse resp) {
		ExampleAuth.invalidate(userData, req, resp);
	}

	/**
	 * The example has one web, the site root.
	 */
	public List getServicePrefixes(VermeerRequest requestCtx) {
		return List.of("");
	}
}
