/*
 * Implements a document over a byte array, with a checkout or lock that an owner holds and a list
 * of versions. The methods that change state all compare ExampleAuth's current user with the
 * recorded owner, so they rely on that user being set for the request in progress. Versions are
 * two parallel lists, metadata and content, which only addVersion appends to. A restore looks a
 * version up by its label and appends its content as a new version, so history only grows.
 */
package com.norsanix.officeservices.example;

import com.norsanix.officeservices.UserData;
import com.norsanix.officeservices.lists.CheckinType;
import com.norsanix.officeservices.protocol.VermeerRequest;
import com.norsanix.officeservices.protocol.VermeerReturnDictionary;
import com.norsanix.officeservices.protocol.VermeerReturnDictionaryFile;
import com.norsanix.officeservices.vfs.VFSDocumentNode;
import com.norsanix.officeservices.vfs.VFSDocumentVersion;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * A document of the in-memory file system: its content, a checkout or lock with its owner and
 * token, and the versions made at creation and at each check-in.
 */
public class MemoryDocument extends MemoryNode implements VFSDocumentNode {

	protected byte[] content;
	/**
	 * Rises only through checkout, by taking the larger of the current and wanted constants, and
	 * goes back to NONE only in uncheckout.
	 */
	protected int checkoutState = CHECKOUTSTATE_NONE;
	protected String checkoutOwner;
	/**
	 * Made on a checkout from NONE, kept when the checkout is renewed, and cleared by uncheckout.
	 */
	protected String lockToken;
	protected Date checkedOutOn;
	protected Date lockExpires;
	/**
	 * Index i in versions and in versionContents describes the same version.
	 */
	protected List<VFSDocumentVersion> versions = new ArrayList<VFSDocumentVersion>();
	protected List<byte[]> versionContents = new ArrayList<byte[]>();

	public MemoryDocument(String name, byte[] content) {
		super(name);
		this.content = content;
		// Every document starts with version "1.0" and an empty comment.
		addVersion("");
	}

	protected void addVersion(String comments) {
		// The label is the count plus one, so the third version is "3.0". The content array is
		// kept as is; storeContent assigns a new array rather than writing into this one, so
		// earlier versions keep their bytes.
		versions.add(new VFSDocumentVersion((versions.size() + 1) + ".0", null, new Date(), ExampleAuth.currentUserName(), content.length, comments));
		versionContents.add(content);
	}

	/**
	 * Makes the content of an earlier version the current one, as a new version.
	 */
	public synchronized boolean restoreVersion(String version) {
		// Exact match on the label: "2.0" finds the second version, "2" finds nothing. An unknown
		// label returns false and changes nothing.
		for (int i = 0; i < versions.size(); i++) {
			if (versions.get(i).getVersion().equals(version)) {
				content = versionContents.get(i);
				touch();
				addVersion("Restored from version " + version);
				return true;
			}
		}
		return false;
	}

	public byte[] getContent() {
		return content;
	}

	@Override
	public List getEnumerableContainees(UserData userData, int callContext) {
		// A document has no children, so it lists an empty collection.
		return new ArrayList();
	}

	/**
	 * A lock (WebDAV) or checkout (RPC) for the user of the request. The same user, or a client that
	 * names the current lock token, keeps it; another user is refused.
	 */
	public synchronized int checkout(int timeoutInMinutes, String clientLockToken, int callContext) {
		String user = ExampleAuth.currentUserName();
		// Refused only when someone else holds it and the client's token is absent or different. A
		// matching token lets another user take it over, because the owner is reset below: alice
		// locks, bob sends her token, and bob becomes the owner.
		if (checkoutState != CHECKOUTSTATE_NONE && !user.equals(checkoutOwner) && (clientLockToken == null || !clientLockToken.equals(lockToken)))
			return CHECKOUT_DIFFERENTUSER;
		// A renewal keeps the token and the checkout date from the first checkout.
		if (checkoutState == CHECKOUTSTATE_NONE) {
			lockToken = "opaquelocktoken:" + UUID.randomUUID();
			checkedOutOn = new Date();
		}
		checkoutOwner = user;
		// A negative timeout counts as zero, so the lock expires at once. 30 minutes gives now
		// plus 1,800,000 ms.
		lockExpires = new Date(System.currentTimeMillis() + Math.max(timeoutInMinutes, 0) * 60000L);
		// Only the checkout call context asks for a long-term checkout; every other context asks
		// for a short-term lock.
		int wanted = callContext == CALLCONTEXT_CHECKOUT ? CHECKOUTSTATE_LONGTERMCHECKOUT : CHECKOUTSTATE_SHORTTERMLOCK;
		checkoutState = Math.max(checkoutState, wanted);
		return CHECKOUT_OK;
	}

	public synchronized boolean uncheckout(boolean returnNoneOnFailure, int callContext) {
		// With nothing checked out this succeeds too. Checkout date and expiry stay set, but the
		// meta-info dictionary reads them only while a state is set.
		if (checkoutState != CHECKOUTSTATE_NONE && !ExampleAuth.currentUserName().equals(checkoutOwner))
			return false;
		checkoutState = CHECKOUTSTATE_NONE;
		checkoutOwner = null;
		lockToken = null;
		return true;
	}

	public synchronized boolean checkin(String explanation, boolean noCheckinCheckout, int callContext, CheckinType checkInType) {
		if (checkoutState != CHECKOUTSTATE_NONE && !ExampleAuth.currentUserName().equals(checkoutOwner))
			return false;
		// A version is added even when nothing was checked out; a null explanation becomes an
		// empty comment.
		addVersion(explanation == null ? "" : explanation);
		// When noCheckinCheckout is true, the checkout stays in place after the new version.
		if (!noCheckinCheckout)
			uncheckout(false, callContext);
		return true;
	}

	public int getCheckoutState(int callContext) {
		return checkoutState;
	}

	public String getCheckoutOwner(int callContext) {
		return checkoutOwner;
	}

	public String getWebdavLockToken(String lockOwner, int callContext) {
		return lockToken;
	}

	public List getVersions(int callContext) {
		List result = new ArrayList();
		for (VFSDocumentVersion v : versions)
			result.add(new VFSDocumentVersion(v.getVersion(), getPath(), v.getCreatedOn(), v.getCreatedBy(), v.getSize(), v.getComments()));
		return result;
	}

	public void emitContent(OutputStream outputStream, int callContext) {
		// For empty content the end is -1, so the write has length 0.
		emitContentRange(outputStream, 0, content.length - 1, false, callContext);
	}

	public void emitContentRange(OutputStream outputStream, long startInclusive, long endInclusive, boolean outputHeaders, int callContext) {
		try {
			byte[] bytes = content;
			// Both ends are inclusive: 0 to 9 writes 10 bytes. The flag for headers is not used,
			// and a failed write is rethrown unchecked.
			outputStream.write(bytes, (int) startInclusive, (int) (endInclusive - startInclusive + 1));
			outputStream.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getMimeString(int callContext) {
		// Looked up from the file name's extension; an unknown extension gives
		// application/octet-stream.
		String mime = URLConnection.getFileNameMap().getContentTypeFor(name);
		return mime == null ? "application/octet-stream" : mime;
	}

	public boolean storeContent(VermeerRequest vermeerContent, int callContext) {
		return storeContent(vermeerContent.getAttachedFileInputStream(), callContext);
	}

	public synchronized boolean storeContent(InputStream newContent, int callContext) {
		// Another user's checkout blocks writing. A write replaces the content without adding a
		// version; only check-in and restore add one.
		if (checkoutState != CHECKOUTSTATE_NONE && !ExampleAuth.currentUserName().equals(checkoutOwner))
			return false;
		try {
			content = newContent.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		touch();
		return true;
	}

	public long getSize(int callContext) {
		return content.length;
	}

	/**
	 * HTTP dates carry whole seconds, so the comparison does too.
	 */
	public boolean isModifiedSince(Date date, int callContext) {
		// A change at 12:00:00.900 against a date of 12:00:00.000 is the same second, so the
		// document counts as not modified.
		return modified.getTime() / 1000 > date.getTime() / 1000;
	}

	public VermeerReturnDictionary getVermeerMetaInfoDictionary(int callContext) {
		boolean locked = checkoutState == CHECKOUTSTATE_SHORTTERMLOCK;
		boolean checkedOut = checkoutState == CHECKOUTSTATE_LONGTERMCHECKOUT;
		// Lock fields are filled only for a short-term lock, and checkout fields only for a
		// long-term checkout. The version label is the count, matching the newest version.
		return new VermeerReturnDictionaryFile(content.length, locked, checkedOut, created, modified, createdBy, modifiedBy,
				locked ? checkedOutOn : null, locked ? lockExpires : null, checkedOut ? checkedOutOn : null,
				locked ? checkoutOwner : null, checkedOut ? checkoutOwner : null, versions.size() + ".0");
	}

	@Override
	protected MemoryNode copyAs(String newName) {
		// The copy starts its own history at "1.0" with no checkout, but shares the current
		// content array.
		return new MemoryDocument(newName, content);
	}
}
