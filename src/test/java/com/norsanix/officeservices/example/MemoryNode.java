/*
 * Base of the in-memory tree: each node holds its name and parent folder, and records when and by
 * whom it was created and last modified. Rename, delete, move and copy work by editing the parent
 * folder's children map directly. Before they do, move and copy resolve a destination path from
 * the root, using targetFolder for the folder and lastName for the new name. Lookup and creation
 * default to returning null for leaves; folders override them.
 */
package com.norsanix.officeservices.example;

import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.protocol.VermeerRequest;
import com.norsanix.officeservices.vfs.VFSDocumentNode;
import com.norsanix.officeservices.vfs.VFSNode;

import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A folder or document of the example's in-memory file system.
 */
public abstract class MemoryNode implements VFSNode {

	protected String name;
	protected MemoryFolder parent;
	/**
	 * modified starts as the very same Date object as created. touch replaces the reference rather
	 * than changing that Date.
	 */
	protected Date created = new Date();
	protected Date modified = created;
	/**
	 * Taken from ExampleAuth when the node is constructed, so a copy records whoever made the
	 * copy.
	 */
	protected String createdBy = ExampleAuth.currentUserName();
	protected String modifiedBy = createdBy;

	protected MemoryNode(String name) {
		this.name = name;
	}

	public String getName(int callContext) {
		return name;
	}

	public Date getDateLastModified(int callContext) {
		return modified;
	}

	/**
	 * The path from the root, "/" for the root itself.
	 */
	public String getPath() {
		// Only a node with no parent reports "/", so a detached node also reads as the root.
		if (parent == null)
			return "/";
		String parentPath = parent.getPath();
		// The check avoids a doubled slash under the root. Example: "a.txt" in folder "Docs" under
		// the root gives "/" plus "Docs" = "/Docs", then "/Docs/a.txt".
		return (parentPath.endsWith("/") ? parentPath : parentPath + "/") + name;
	}

	public VFSNode getContainmentByName(UserData userData, String filename, int callContext) {
		return null;
	}

	public VFSDocumentNode createNewFile(UserData userData, String filename, VermeerRequest content, int callContext) {
		return null;
	}

	public VFSDocumentNode createNewFile(UserData userData, String filename, InputStream content, int callContext) {
		return null;
	}

	public VFSNode createNewFolder(UserData userData, String folderName, int callContext) {
		return null;
	}

	public boolean rename(String newName, int callContext) {
		// Fails for the root, for an empty name and for any name already in the parent, including
		// the node's own current name.
		if (parent == null || newName.isEmpty() || parent.children.containsKey(newName))
			return false;
		// The old key is removed before name changes, because the map still holds the node under
		// its old name.
		parent.children.remove(name);
		name = newName;
		parent.children.put(name, this);
		return true;
	}

	public boolean delete(int callContext) {
		if (parent == null)
			return false;
		parent.children.remove(name);
		// Detaching clears only the link upward; the node's own subtree stays intact.
		parent = null;
		return true;
	}

	public boolean move(UserData userData, String destinationUrl, int callContext) {
		MemoryFolder target = targetFolder(destinationUrl);
		String newName = lastName(destinationUrl);
		// A destination whose parent folder is this node itself is refused, as is a taken name or
		// a path that does not resolve.
		if (target == null || newName == null || target.children.containsKey(newName) || target == this)
			return false;
		parent.children.remove(name);
		name = newName;
		// add puts the node back into a map under the new name and sets the new parent.
		target.add(this);
		return true;
	}

	public boolean copy(UserData userData, String destinationUrl, int callContext) {
		MemoryFolder target = targetFolder(destinationUrl);
		String newName = lastName(destinationUrl);
		if (target == null || newName == null || target.children.containsKey(newName))
			return false;
		MemoryNode copy = copyAs(newName);
		// A subclass may return null from copyAs, and that is reported as a failed copy.
		if (copy == null)
			return false;
		target.add(copy);
		return true;
	}

	protected abstract MemoryNode copyAs(String newName);

	protected MemoryFolder root() {
		MemoryNode node = this;
		while (node.parent != null)
			node = node.parent;
		return (MemoryFolder) node;
	}

	/**
	 * The folder a destination path names all but the last element of, null if there is none.
	 */
	protected MemoryFolder targetFolder(String destination) {
		// Walks from the root, stepping into one folder per element except the last. Example:
		// "Shared Documents/b.txt" steps into "Shared Documents" and returns it when "b.txt" is
		// reached, while "a.txt" alone returns the root. An empty path or one made only of
		// separators never enters the loop and yields null.
		MemoryNode node = root();
		StringTokenizer st = new StringTokenizer(destination, "/\\");
		while (st.hasMoreTokens()) {
			String element = st.nextToken();
			if (!st.hasMoreTokens())
				return (MemoryFolder) node;
			node = node instanceof MemoryFolder ? ((MemoryFolder) node).children.get(element) : null;
			// A missing element, or one that names a document, ends the walk with null.
			if (!(node instanceof MemoryFolder))
				return null;
		}
		return null;
	}

	protected static String lastName(String destination) {
		// Trailing separators are stripped first: "Docs/Sub/" becomes "Docs/Sub" and gives "Sub".
		// "/" becomes empty and gives null.
		String trimmed = destination.replaceAll("[/\\\\]+$", "");
		int p = Math.max(trimmed.lastIndexOf('/'), trimmed.lastIndexOf('\\'));
		String result = trimmed.substring(p + 1);
		return result.isEmpty() ? null : result;
	}

	protected void touch() {
		modified = new Date();
		modifiedBy = ExampleAuth.currentUserName();
	}

	public abstract List getEnumerableContainees(UserData userData, int callContext);
}
