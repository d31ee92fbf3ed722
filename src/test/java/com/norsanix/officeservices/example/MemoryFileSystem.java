package com.norsanix.officeservices.example;

import com.norsanix.officeservices.UserData;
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

	@Override
	protected VFSNode getFilesystemRoot(UserData userData, int callContext) {
		return root;
	}
}
