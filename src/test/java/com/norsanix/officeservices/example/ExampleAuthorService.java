package com.norsanix.officeservices.example;

import com.norsanix.officeservices.StandardAuthorService;
import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.vfs.VirtualFileSystem;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExampleAuthorService extends StandardAuthorService {

	private final MemoryFileSystem fileSystem;

	public ExampleAuthorService(MemoryFileSystem fileSystem) {
		this.fileSystem = fileSystem;
	}

	public UserData negotiateAuthentication(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		return ExampleAuth.negotiate(req, resp);
	}

	public void requestAuthentication(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		ExampleAuth.request(req, resp);
	}

	public void invalidateAuthentication(UserData userData, HttpServletRequest req, HttpServletResponse resp) {
		ExampleAuth.invalidate(userData, req, resp);
	}

	public VirtualFileSystem getVirtualFileSystem(UserData userData) {
		return fileSystem;
	}
}
