/*
 * Keeps a folder's children in a name-sorted map and finds, lists, creates and deep-copies them
 * for the in-memory file system. The creation methods return null when the name is already taken.
 * Every insertion made here goes through add, which links the child to this folder and refreshes
 * the folder's modified time and user through touch.
 */
package com.norsanix.officeservices.example;

import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.protocol.VermeerRequest;
import com.norsanix.officeservices.protocol.VermeerReturnDictionary;
import com.norsanix.officeservices.protocol.VermeerReturnDictionaryDirectory;
import com.norsanix.officeservices.vfs.VFSDocumentNode;
import com.norsanix.officeservices.vfs.VFSNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A folder of the in-memory file system; its children are kept by name.
 */
public class MemoryFolder extends MemoryNode {

	/**
	 * TreeMap keeps the children in name order, so listings come out sorted. Each key must equal
	 * its child's current name; MemoryNode.rename and move keep it that way by removing the old
	 * key before storing the new one.
	 */
	protected Map<String, MemoryNode> children = new TreeMap<String, MemoryNode>();

	public MemoryFolder(String name) {
		super(name);
	}

	/**
	 * The child is filed under its current name. A child already stored under that name is
	 * replaced, which is why the creation methods test containsKey first.
	 */
	public synchronized void add(MemoryNode child) {
		child.parent = this;
		children.put(child.name, child);
		touch();
	}

	@Override
	public VFSNode getContainmentByName(UserData userData, String filename, int callContext) {
		return children.get(filename);
	}

	@Override
	public List getEnumerableContainees(UserData userData, int callContext) {
		// Returns a new list of the current children, so a caller iterating it is not affected by
		// later additions or removals.
		return new ArrayList(children.values());
	}

	@Override
	public VFSDocumentNode createNewFile(UserData userData, String filename, VermeerRequest content, int callContext) {
		return createNewFile(userData, filename, content.getAttachedFileInputStream(), callContext);
	}

	@Override
	public synchronized VFSDocumentNode createNewFile(UserData userData, String filename, InputStream content, int callContext) {
		// A taken name returns null and leaves the existing child untouched.
		if (children.containsKey(filename))
			return null;
		try {
			// Null content gives an empty document. Otherwise the whole stream is read into memory
			// before the document exists.
			MemoryDocument document = new MemoryDocument(filename, content == null ? new byte[0] : content.readAllBytes());
			add(document);
			return document;
		} catch (IOException e) {
			// A read failure is rethrown unchecked. The folder stays unchanged, because add has
			// not run yet.
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public synchronized VFSNode createNewFolder(UserData userData, String folderName, int callContext) {
		if (children.containsKey(folderName))
			return null;
		MemoryFolder folder = new MemoryFolder(folderName);
		add(folder);
		return folder;
	}

	public VermeerReturnDictionary getVermeerMetaInfoDictionary(int callContext) {
		return new VermeerReturnDictionaryDirectory(created, modified, name);
	}

	@Override
	protected MemoryNode copyAs(String newName) {
		MemoryFolder copy = new MemoryFolder(newName);
		// Each child is copied recursively under its own name, so only the top of the new tree
		// takes newName. The copy has no parent until a caller adds it somewhere.
		for (MemoryNode child : children.values())
			copy.add(child.copyAs(child.name));
		return copy;
	}
}
