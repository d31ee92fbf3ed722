package com.norsanix.officeservices.example;

import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.exceptions.AuthenticationRequiredException;
import com.norsanix.officeservices.vfs.StandardVirtualFileSystem;
import com.norsanix.officeservices.vfs.VFSNode;

import java.nio.charset.StandardCharsets;

/**
 * The example's file system: one in-memory tree shared by all users, with a document library
 * "Shared Documents" holding one document.
 */
public class MemoryFileSystem extends StandardVirtualFileSystem {

	protected final MemoryFolder root = new MemoryFolder("");

	public MemoryFileSystem() {
		MemoryFolder library = new MemoryFolder("Shared Documents");
		root.add(library);
		library.add(new MemoryDocument("Welcome.txt", "Welcome to the example server.\n".getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * The example's root never asks for authentication, so neither does a lookup.
	 */
	@Override
	public VFSNode getNodeByPath(UserData userData, String path, int callContext) {
		try {
			return super.getNodeByPath(userData, path, callContext);
		} catch (AuthenticationRequiredException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected VFSNode getFilesystemRoot(UserData userData, int callContext) {
		return root;
	}
}
