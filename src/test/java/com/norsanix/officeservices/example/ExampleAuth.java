package com.norsanix.officeservices.example;

import com.norsanix.officeservices.UserData;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The three authentication methods every example servlet declares: HTTP Basic, any user name
 * accepted. The user of the request in progress is kept for the in-memory file system.
 */
public class ExampleAuth {

	private static final ThreadLocal<UserData> currentUser = new ThreadLocal<UserData>();

	public static UserData negotiate(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String header = req.getHeader("Authorization");
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
			request(req, resp);
			return null;
		}
		String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		int colon = credentials.indexOf(':');
		final String name = colon >= 0 ? credentials.substring(0, colon) : credentials;
		UserData user = new UserData() {
			public String getUsername() {
				return name;
			}
		};
		currentUser.set(user);
		return user;
	}

	public static void request(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		resp.setHeader("WWW-Authenticate", "Basic realm=\"example\"");
		resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
	}

	public static void invalidate(UserData userData, HttpServletRequest req, HttpServletResponse resp) {
		currentUser.remove();
	}

	/**
	 * The user of the request in progress, "anonymous" outside one.
	 */
	public static String currentUserName() {
		UserData user = currentUser.get();
		return user == null ? "anonymous" : user.getUsername();
	}
}
