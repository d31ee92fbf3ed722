/*
 * JUnit tests for the form-encoded RPC interface at author.dll and the shtml.dll dispatcher. Each
 * request body is "method=name:version" followed by &-separated parameters, with + for spaces and
 * %xx escapes; a put adds the file content after the first newline. rpcAs requires HTTP 200 for
 * every call, so RPC-level failures are read from status= and msg= entries in the HTML reply.
 * Several tests confirm the effects through WebDAV GET, PUT or PROPFIND on the same tree.
 */
package com.norsanix.officeservices.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class VermeerServicesTest extends ExampleClient {

	private static final String AUTHOR = "/_vti_bin/_vti_aut/author.dll";
	private static final String DISPATCHER = "/_vti_bin/shtml.dll/_vti_rpc";

	/**
	 * Even refused operations answer 200 here; the outcome is in the body.
	 */
	private static String rpcAs(String user, String path, String body) throws Exception {
		HttpResponse<String> r = sendAs(user, "POST", path, body, "Content-Type", "application/x-vermeer-urlencoded");
		assertEquals(200, r.statusCode());
		return r.body();
	}

	private static String author(String body) throws Exception {
		return rpcAs("alice", AUTHOR, body);
	}

	/**
	 * put_option=overwrite replaces any existing file, and meta_info sets a title. Everything
	 * after the first newline becomes the document's bytes.
	 */
	private static String putDocument(String user, String name, String content) throws Exception {
		return rpcAs(user, AUTHOR, "method=put+document%3a12.0.0.4518&service_name=%2f&document=[document_name=" + name
				+ ";meta_info=[vti_title;SW|t]]&put_option=overwrite&comment=&keep_checked_out=false\n" + content);
	}

	@Test
	void openServiceDescribesTheService() throws Exception {
		String r = author("method=open+service%3a12.0.0.4518&service_name=%2f");
		assertTrue(r.contains("<p>method=open service:12.0.0.4518"));
		// The user name carries a domain prefix, and its backslash is sent as the entity &#92;.
		assertTrue(r.contains("<li>vti_username\n<li>SX|OFFICE&#92;alice"));
	}

	@Test
	void getDocumentSendsMetaInfoThenContent() throws Exception {
		String r = author("method=get+document%3a12.0.0.4518&document_name=Shared+Documents%2fWelcome.txt&force=true&get_option=none&timeout=0");
		assertTrue(r.contains("<li>document_name=Shared Documents/Welcome.txt"));
		assertTrue(r.contains("<li>vti_filesize\n<li>IR|31"));
		// The metadata page comes first. The raw file bytes follow after "</html>" and a newline.
		assertTrue(r.endsWith("</html>\nWelcome to the example server.\n"));
	}

	@Test
	void getDocumentWithExclusiveCheckoutLocksAgainstOthers() throws Exception {
		putDocument("alice", "Shared Documents/exclusive.txt", "x");
		String get = "method=get+document%3a12.0.0.4518&document_name=Shared+Documents%2fexclusive.txt&force=false&get_option=chkoutExclusive&timeout=10";
		// An exclusive checkout reports when its lock expires.
		assertTrue(author(get).contains("<li>vti_sourcecontrollockexpires"));
		String refused = rpcAs("bob", AUTHOR, get);
		// A second user is refused, and the file content must not follow the page.
		assertTrue(refused.contains("<li>status=589838"));
		assertFalse(refused.contains("</html>\nx"));
	}

	@Test
	void putDocumentCreatesAndOverwritesAndIsReadByWebdav() throws Exception {
		assertTrue(putDocument("alice", "Shared Documents/put.txt", "first").contains("successfully put document"));
		// Content written through the RPC is read back over WebDAV. The second put overwrites the
		// first, newline included.
		assertEquals("first", send("GET", "/Shared%20Documents/put.txt", null).body());
		putDocument("alice", "Shared Documents/put.txt", "second\nline");
		assertEquals("second\nline", send("GET", "/Shared%20Documents/put.txt", null).body());

		// The reverse direction: a file written by WebDAV PUT is served by get document.
		send("PUT", "/Shared%20Documents/dav.txt", "from webdav");
		assertTrue(author("method=get+document%3a12.0.0.4518&document_name=Shared+Documents%2fdav.txt&force=true&get_option=none&timeout=0")
				.endsWith("</html>\nfrom webdav"));
	}

	@Test
	void putDocumentKeepsMetaInfoLongerThanOneKilobyte() throws Exception {
		// The list has 14 characters of title, and each of the 40 properties adds 17 + 41
		// characters plus one or two digits. That is 14 + 40 × 58 + 70 = 2404 characters, which
		// the assertion below checks is past 2048.
		StringBuilder meta = new StringBuilder("vti_title;SW|t");
		for (int i = 0; i < 40; i++)
			meta.append(";custom_property_").append(i).append(";SW|a value that is long enough to matter");
		String r = author("method=put+document%3a12.0.0.4518&service_name=%2f&document=[document_name=Shared+Documents/long.txt;meta_info=["
				+ meta + "]]&put_option=overwrite&comment=&keep_checked_out=false\nlong meta");
		assertTrue(meta.length() > 2048);
		assertTrue(r.contains("successfully put document"));
		assertEquals("long meta", send("GET", "/Shared%20Documents/long.txt", null).body());
	}

	@Test
	void putDocumentWithoutMetaInfoReportsTheExistingDocument() throws Exception {
		// put_option=edit on an existing document without meta_info is answered with a status, and
		// the stored text must stay unchanged.
		String r = author("method=put+document%3a12.0.0.4518&document=[document_name=Shared+Documents/Welcome.txt]&put_option=edit&comment=&keep_checked_out=false\nnew");
		assertTrue(r.contains("<li>status=589826"));
		assertEquals("Welcome to the example server.\n", send("GET", "/Shared%20Documents/Welcome.txt", null).body());
	}

	@Test
	void moveDocumentRenamesMovesAndCopies() throws Exception {
		putDocument("alice", "Shared Documents/m1.txt", "m");
		// The Moved folder is created first, so the second move has a destination folder.
		author("method=create+url-directories%3a12.0.0.4518&urldirs=[[url=Moved;meta_info=[]]]");
		String rename = author("method=move+document%3a12.0.0.4518&oldUrl=Shared+Documents%2fm1.txt&newUrl=Shared+Documents%2fm2.txt&url_list=[]&rename_option=findbacklinks&put_option=edit");
		assertTrue(rename.contains("successfully moved document"));
		assertEquals(404, send("GET", "/Shared%20Documents/m1.txt", null).statusCode());
		author("method=move+document%3a12.0.0.4518&oldUrl=Shared+Documents%2fm2.txt&newUrl=Moved%2fm3.txt&rename_option=findbacklinks&put_option=edit");
		assertEquals("m", send("GET", "/Moved/m3.txt", null).body());
		// docopy=true copies instead of moving, so the source stays readable at its old path.
		author("method=move+document%3a12.0.0.4518&oldUrl=Moved%2fm3.txt&newUrl=Shared+Documents%2fm4.txt&docopy=true");
		assertEquals("m", send("GET", "/Moved/m3.txt", null).body());
		assertEquals("m", send("GET", "/Shared%20Documents/m4.txt", null).body());
		// A missing source yields an error message in the reply instead of an HTTP failure.
		assertTrue(author("method=move+document%3a12.0.0.4518&oldUrl=none.txt&newUrl=Moved%2fnone.txt").contains("msg=error moving document"));
	}

	@Test
	void getDocsMetaInfoStripsTheSitePrefixAndReportsFailures() throws Exception {
		// The list mixes an absolute URL, a folder and a missing name. The site prefix must be
		// stripped from the first entry.
		String urls = "[" + base() + "/Shared Documents/Welcome.txt;Shared Documents;missing.txt]";
		// Spaces and colons are encoded so the form decoding restores them inside the list.
		String r = author("method=getDocsMetaInfo%3a12.0.0.4518&url_list=" + urls.replace(" ", "+").replace(":", "%3a"));
		assertTrue(r.contains("<li>document_name=Shared Documents/Welcome.txt"));
		assertTrue(r.contains("<li>url=Shared Documents"));
		assertTrue(r.contains("<p>failedUrls=\n<ul>\n<li>missing.txt"));
	}

	@Test
	void checkoutUncheckoutAndCheckin() throws Exception {
		putDocument("alice", "Shared Documents/co.txt", "c");
		// The same checkout request is reused for both users below.
		String checkout = "method=checkout+document%3a12.0.0.4518&document_name=Shared+Documents%2fco.txt&force=0&timeout=10";
		assertTrue(author(checkout).contains("<li>vti_sourcecontrolcheckedoutby\n<li>SR|OFFICE&#92;alice"));
		// While the first user holds the checkout, a second user can neither take it nor undo it.
		assertTrue(rpcAs("bob", AUTHOR, checkout).contains("<li>status=589838"));
		assertTrue(rpcAs("bob", AUTHOR, "method=uncheckout+document%3a12.0.0.4518&document_name=Shared+Documents%2fco.txt&force=false&rlsshortterm=false")
				.contains("msg=error un-checking-out document"));

		String uncheckout = author("method=uncheckout+document%3a12.0.0.4518&document_name=Shared+Documents%2fco.txt&force=false&rlsshortterm=false");
		// The owner's undo returns meta_info without the checked-out-by entry.
		assertTrue(uncheckout.contains("<p>meta_info="));
		assertFalse(uncheckout.contains("vti_sourcecontrolcheckedoutby"));

		// The document is checked out again, because the checkin below expects a held checkout.
		author(checkout);
		String checkin = author("method=checkin+document%3a12.0.0.4518&document_name=Shared+Documents%2fco.txt&comment=done&keep_checked_out=false");
		// Checkin raises the version to V2.0 and releases the file, so the second user's checkout
		// then succeeds.
		assertTrue(checkin.contains("<li>vti_sourcecontrolversion\n<li>SR|V2.0"));
		assertTrue(rpcAs("bob", AUTHOR, checkout).contains("vti_sourcecontrolcheckedoutby"));
	}

	@Test
	void listDocumentsListsTheFolderAndItsChildren() throws Exception {
		// The leading and trailing slashes of initialUrl are dropped. The reply lists the folder
		// itself as url and its documents as document_name.
		String r = author("method=list+documents%3a12.0.0.4518&initialUrl=%2fShared+Documents%2f");
		assertTrue(r.contains("<li>url=Shared Documents\n"));
		assertTrue(r.contains("<li>document_name=Shared Documents/Welcome.txt"));
		assertTrue(author("method=list+documents%3a12.0.0.4518&initialUrl=Shared+Documents%2fWelcome.txt").contains("msg=initialUrl must not point to a document"));
	}

	@Test
	void createUrlDirectoriesAndRemoveDocuments() throws Exception {
		// One call creates Tmp and then Tmp/Sub, listed parent first. PROPFIND's 207 confirms the
		// nested folder exists.
		author("method=create+url-directories%3a12.0.0.4518&urldirs=[[url=Tmp;meta_info=[]];[url=Tmp/Sub;meta_info=[vti_x;SW|1]]]");
		assertEquals(207, send("PROPFIND", "/Tmp/Sub", null).statusCode());
		putDocument("alice", "Tmp/doc.txt", "d");
		// The list holds a document, a folder and a missing name, and each is reported in the
		// reply.
		String r = author("method=remove+documents%3a12.0.0.4518&url_list=[Tmp/doc.txt;Tmp/Sub;Tmp/none]");
		assertTrue(r.contains("<p>removed_docs="));
		assertTrue(r.contains("<li>url=Tmp/Sub"));
		assertTrue(r.contains("<li>Tmp/none"));
		assertEquals(404, send("GET", "/Tmp/doc.txt", null).statusCode());
	}

	@Test
	void dispatcherServerVersionAndUrlToWebUrl() throws Exception {
		// The version is split into major, minor, phase and increment.
		String version = rpcAs("alice", DISPATCHER, "method=server+version%3a12.0.0.4518&service_name=%2f");
		assertTrue(version.contains("<li>major ver=12\n<li>minor ver=0\n<li>phase ver=0\n<li>ver incr=4518"));
		// The absolute path is split into the web part, "/", and the file part relative to it.
		String url = rpcAs("alice", DISPATCHER, "method=url+to+web+url%3a12.0.0.4518&url=%2fShared+Documents%2fWelcome.txt&flags=0");
		assertTrue(url.contains("<p>webUrl=/\n<p>fileUrl=Shared Documents/Welcome.txt"));
		// A URL without a leading slash is refused.
		assertTrue(rpcAs("alice", DISPATCHER, "method=url+to+web+url%3a12.0.0.4518&url=relative").contains("msg=unhandled url"));
	}

	@Test
	void parserDecodesPlusPercentVectorsDictionariesAndEscapes() throws Exception {
		// Decoding gives %26 → &, + → space, %C3%A4 → ä, %5c → \ and %3b → ;. The backslash then
		// escapes the semicolon, so the stored name is "a&b ä;.txt", which is the name the WebDAV
		// GET requests.
		putDocument("alice", "Shared Documents/a%26b+%C3%A4%5c%3b.txt", "p");
		assertEquals("p", send("GET", "/Shared%20Documents/a%26b%20%C3%A4%3B.txt", null).body());
		String r = author("method=getDocsMetaInfo%3a12.0.0.4518&url_list=[Shared+Documents/a%26b+%C3%A4\\;.txt]");
		// Non-ASCII bytes are written one entity per UTF-8 byte, so ä appears as &#195;&#164;.
		assertTrue(r.contains("<li>document_name=Shared Documents/a&#38;b &#195;&#164;;.txt"));
		// A backslash before a character other than a separator is rejected, with the same status
		// that the missing-parameter test pairs with a malformed request.
		assertTrue(author("method=getDocsMetaInfo%3a12.0.0.4518&url_list=[a\\x]").contains("<li>status=262150"));
		// A document entry without document_name gets that same status.
		assertTrue(author("method=put+document%3a12.0.0.4518&document=[meta_info=[a]]&put_option=edit&comment=&keep_checked_out=false").contains("<li>status=262150"));
	}

	@Test
	void missingRequiredParameterAnswers262150() throws Exception {
		String r = author("method=checkout+document%3a12.0.0.4518&force=0&timeout=10");
		assertTrue(r.contains("<li>status=262150"));
		assertTrue(r.contains("msg=Malformed request (document_name missing)"));
	}

	@Test
	void versionNegotiationTakesTheLowerVersion() throws Exception {
		// The lower of the two versions is used: an older client version is echoed back, and a
		// newer one or a missing one falls back to the server's.
		assertTrue(author("method=list+documents%3a6.0.2.5523&initialUrl=Shared+Documents").contains("<p>method=list documents:6.0.2.5523"));
		assertTrue(author("method=list+documents%3a14.0.0.1&initialUrl=Shared+Documents").contains("<p>method=list documents:12.0.0.4518"));
		assertTrue(author("method=list+documents&initialUrl=Shared+Documents").contains("<p>method=list documents:12.0.0.4518"));
	}

	@Test
	void missingMethodAndUnknownMethodAreReported() throws Exception {
		// Without a method key the reply still names a placeholder method at the server's version.
		String r = author("service_name=%2f");
		assertTrue(r.contains("<p>method=unknown method:12.0.0.4518"));
		assertTrue(r.contains("msg=Method key missing."));
		assertTrue(author("method=frobnicate%3a12.0.0.4518").contains("msg=unknown method key"));
	}
}
