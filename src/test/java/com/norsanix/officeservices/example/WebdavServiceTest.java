/*
 * JUnit tests of the example server's WebDAV behaviour over HTTP. They cover OPTIONS, GET and HEAD
 * with ranges and conditional headers, plain PUT and PUT with the X-MSDAVEXT property prefix, LOCK
 * and UNLOCK, PROPFIND, PROPPATCH, MKCOL, MOVE and DELETE, as well as 404 and 401 answers. Each
 * test sends requests through the inherited send helpers and asserts on status, headers and body.
 * WELCOME is the 31-byte document most of the reads use.
 */
package com.norsanix.officeservices.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class WebdavServiceTest extends ExampleClient {

	private static final String WELCOME = "/Shared%20Documents/Welcome.txt";

	@Test
	void optionsAdvertisesWebdav() throws Exception {
		HttpResponse<String> r = send("OPTIONS", "/", null);
		assertEquals(200, r.statusCode());
		// "1,2" claims WebDAV compliance classes 1 and 2, class 2 being the one that adds locking.
		assertEquals("1,2", r.headers().firstValue("DAV").orElse(null));
		assertEquals("DAV", r.headers().firstValue("MS-Author-Via").orElse(null));
		assertEquals("1", r.headers().firstValue("X-MSDAVEXT").orElse(null));
	}

	@Test
	void getWholeDocumentAndHead() throws Exception {
		HttpResponse<String> get = send("GET", WELCOME, null);
		assertEquals(200, get.statusCode());
		assertEquals("Welcome to the example server.\n", get.body());
		assertTrue(get.headers().firstValue("Content-Type").get().startsWith("text/plain"));

		HttpResponse<String> head = send("HEAD", WELCOME, null);
		assertEquals(200, head.statusCode());
		// HEAD must report the GET length and the same ETag, with no body.
		assertEquals("31", head.headers().firstValue("Content-Length").orElse(null));
		assertEquals(get.headers().firstValue("ETag"), head.headers().firstValue("ETag"));
	}

	@Test
	void rangesAreServedAndInvalidOnesAnswer416() throws Exception {
		// Ranges are inclusive: bytes 0 to 6 are the seven letters of "Welcome". The header gives
		// first-last/total.
		HttpResponse<String> first = send("GET", WELCOME, null, "Range", "bytes=0-6");
		assertEquals(206, first.statusCode());
		assertEquals("Welcome", first.body());
		assertEquals("bytes 0-6/31", first.headers().firstValue("Content-Range").orElse(null));
		// On the 31-byte text: a suffix of 8 is bytes 23-30, an open end from 23 reaches byte 30,
		// and an end of 900 is clamped to 30. All three give "server.\n".
		assertEquals("server.\n", send("GET", WELCOME, null, "Range", "bytes=-8").body());
		assertEquals("server.\n", send("GET", WELCOME, null, "Range", "bytes=23-").body());
		assertEquals("server.\n", send("GET", WELCOME, null, "Range", "bytes=23-900").body());

		// In turn: reversed bounds, a start past the end, a suffix longer than the file, a
		// non-numeric start, a unit other than bytes, and more than one range.
		for (String bad : new String[] { "bytes=9-3", "bytes=40-50", "bytes=-40", "bytes=x-1", "items=0-1", "bytes=0-1,3-4" })
			assertEquals(416, send("GET", WELCOME, null, "Range", bad).statusCode(), bad);
	}

	@Test
	void conditionalGetAnswers304() throws Exception {
		HttpResponse<String> get = send("GET", WELCOME, null);
		String etag = get.headers().firstValue("ETag").get();
		String lastModified = get.headers().firstValue("Last-Modified").get();
		// A matching tag and an unchanged date each give 304. A different tag or an older date
		// gives the full 200.
		assertEquals(304, send("GET", WELCOME, null, "If-None-Match", etag).statusCode());
		assertEquals(304, send("GET", WELCOME, null, "If-Modified-Since", lastModified).statusCode());
		assertEquals(200, send("GET", WELCOME, null, "If-None-Match", "\"other\"").statusCode());
		assertEquals(200, send("GET", WELCOME, null, "If-Modified-Since", "Thu, 01 Jan 1970 00:00:00 GMT").statusCode());

		// a changed document gets a new tag, so the client's stored one no longer matches
		send("PUT", "/Shared%20Documents/etag.txt", "one");
		String stored = send("GET", "/Shared%20Documents/etag.txt", null).headers().firstValue("ETag").get();
		// The short pause separates the two writes in time before the stored tag is compared with
		// the new one.
		Thread.sleep(5);
		send("PUT", "/Shared%20Documents/etag.txt", "two");
		HttpResponse<String> changed = send("GET", "/Shared%20Documents/etag.txt", null, "If-None-Match", stored);
		assertEquals(200, changed.statusCode());
		assertEquals("two", changed.body());
	}

	@Test
	void putCreatesThenUpdates() throws Exception {
		// The first PUT creates the file (201) and the second replaces it (200).
		assertEquals(201, send("PUT", "/Shared%20Documents/put.txt", "one").statusCode());
		assertEquals(200, send("PUT", "/Shared%20Documents/put.txt", "two").statusCode());
		assertEquals("two", send("GET", "/Shared%20Documents/put.txt", null).body());
		// PUT onto a folder and PUT into a missing folder both give 409.
		assertEquals(409, send("PUT", "/Shared%20Documents", "x").statusCode());
		assertEquals(409, send("PUT", "/missing/put.txt", "x").statusCode());
	}

	@Test
	void putWithMsdavextSkipsThePropertyBlockAndCanTakeAShortLock() throws Exception {
		// The body starts with a 16-digit length 3 and three bytes of properties, followed by
		// length 5 and the five content bytes. Only "hello" is stored, and the timeout header also
		// takes a lock.
		HttpResponse<String> r = send("PUT", "/Shared%20Documents/ext.txt", "0000000000000003abc0000000000000005hello",
				"X-MSDAVEXT", "PROPPATCH", "X-MSDAVEXTLockTimeout", "Second-3600");
		assertEquals(201, r.statusCode());
		assertTrue(r.headers().firstValue("Lock-Token").get().startsWith("opaquelocktoken:"));
		assertEquals("hello", send("GET", "/Shared%20Documents/ext.txt", null).body());
		// A length field that is not all digits, or an X-MSDAVEXT value other than PROPPATCH,
		// gives 400.
		assertEquals(400, send("PUT", "/Shared%20Documents/ext.txt", "00000000000000zzhello", "X-MSDAVEXT", "PROPPATCH").statusCode());
		assertEquals(400, send("PUT", "/Shared%20Documents/ext.txt", "hello", "X-MSDAVEXT", "MKCOL").statusCode());
	}

	@Test
	void lockGrantsThenRefusesAnotherHolderAndGuardsPut() throws Exception {
		send("PUT", "/Shared%20Documents/lock.txt", "v1");
		// The lock reply is XML naming the owner and echoing the requested timeout.
		HttpResponse<String> lock = send("LOCK", "/Shared%20Documents/lock.txt", "<D:lockinfo xmlns:D=\"DAV:\"/>", "Timeout", "Second-600");
		assertEquals(200, lock.statusCode());
		assertTrue(lock.headers().firstValue("Content-Type").get().startsWith("text/xml"));
		assertTrue(lock.body().contains("<D:owner>alice</D:owner>"));
		assertTrue(lock.body().contains("<D:timeout>Second-600</D:timeout>"));
		// The token is taken from the first locktoken href in the reply body.
		String token = lock.body().replaceAll("(?s).*<D:locktoken><D:href>([^<]*)</D:href>.*", "$1");
		assertTrue(token.startsWith("opaquelocktoken:"));

		HttpResponse<String> other = sendAs("bob", "LOCK", "/Shared%20Documents/lock.txt", null);
		// A second user's LOCK gets 423, and the reply names the current holder.
		assertEquals(423, other.statusCode());
		assertTrue(other.body().contains("<D:owner>alice</D:owner>"));

		// An If header with a wrong token fails with 412, while the held token lets the owner
		// write.
		assertEquals(412, send("PUT", "/Shared%20Documents/lock.txt", "v2", "If", "(<opaquelocktoken:wrong>)").statusCode());
		assertEquals(200, send("PUT", "/Shared%20Documents/lock.txt", "v2", "If", "(<" + token + ">)").statusCode());
		// A write by the second user without the token is refused, so v2 remains.
		assertEquals(409, sendAs("bob", "PUT", "/Shared%20Documents/lock.txt", "v3").statusCode());
		assertEquals("v2", send("GET", "/Shared%20Documents/lock.txt", null).body());

		// Only the holder, sending its token, can unlock. After that, the second user can take the
		// lock.
		assertEquals(403, sendAs("bob", "UNLOCK", "/Shared%20Documents/lock.txt", null).statusCode());
		assertEquals(204, send("UNLOCK", "/Shared%20Documents/lock.txt", null, "Lock-Token", "<" + token + ">").statusCode());
		assertEquals(200, sendAs("bob", "LOCK", "/Shared%20Documents/lock.txt", null).statusCode());
	}

	@Test
	void propfindDepthZeroAndOne() throws Exception {
		// Depth 0 describes the folder alone, marked as a collection, with none of its children.
		HttpResponse<String> folder = send("PROPFIND", "/Shared%20Documents", null, "Depth", "0");
		assertEquals(207, folder.statusCode());
		assertTrue(folder.headers().firstValue("Content-Type").get().startsWith("text/xml"));
		assertTrue(folder.body().contains("<D:href>" + base() + "/Shared%20Documents</D:href>"));
		assertTrue(folder.body().contains("<D:collection/>"));
		assertFalse(folder.body().contains("Welcome.txt"));

		HttpResponse<String> children = send("PROPFIND", "/Shared%20Documents", null, "Depth", "1");
		// Depth 1 adds each child with its own href and length.
		assertTrue(children.body().contains("<D:href>" + base() + WELCOME + "</D:href>"));
		assertTrue(children.body().contains("<D:getcontentlength>31</D:getcontentlength>"));
		// "infinity" and values above one are both taken as one level at most
		assertFalse(send("PROPFIND", "/Shared%20Documents", null, "Depth", "infinity").body().contains("Welcome.txt"));
		assertTrue(send("PROPFIND", "/Shared%20Documents", null, "Depth", "5").body().contains("Welcome.txt"));

		// A document has no children, so even Depth 1 yields exactly one response element.
		HttpResponse<String> document = send("PROPFIND", WELCOME, null, "Depth", "1");
		assertEquals(207, document.statusCode());
		assertTrue(document.body().contains("<D:displayname>Welcome.txt</D:displayname>"));
		assertEquals(1, document.body().split("<D:response>").length - 1);
	}

	@Test
	void proppatchAcknowledges() throws Exception {
		// PROPPATCH is answered with a 207 multistatus naming the resource, even for an empty
		// update.
		HttpResponse<String> r = send("PROPPATCH", WELCOME, "<D:propertyupdate xmlns:D=\"DAV:\"/>");
		assertEquals(207, r.statusCode());
		assertTrue(r.headers().firstValue("Content-Type").get().startsWith("text/xml"));
		assertTrue(r.body().contains("<D:href>" + base() + WELCOME + "</D:href>"));
	}

	@Test
	void mkcolCreatesFolderOnce() throws Exception {
		// A second MKCOL on an existing folder gives 409.
		assertEquals(201, send("MKCOL", "/Reports", null).statusCode());
		assertEquals(409, send("MKCOL", "/Reports", null).statusCode());
		assertEquals(207, send("PROPFIND", "/Reports", null).statusCode());
	}

	@Test
	void moveRenamesAndMovesToAnotherFolder() throws Exception {
		send("PUT", "/Shared%20Documents/a.txt", "A");
		// MOVE answers 201, and the old path is gone afterwards.
		assertEquals(201, send("MOVE", "/Shared%20Documents/a.txt", null, "Destination", base() + "/Shared%20Documents/b.txt").statusCode());
		assertEquals(404, send("GET", "/Shared%20Documents/a.txt", null).statusCode());
		send("MKCOL", "/Archive", null);
		assertEquals(201, send("MOVE", "/Shared%20Documents/b.txt", null, "Destination", base() + "/Archive/b.txt").statusCode());
		assertEquals("A", send("GET", "/Archive/b.txt", null).body());

		// A destination on another host and a missing Destination header give 400. A missing
		// source gives 404.
		assertEquals(400, send("MOVE", "/Archive/b.txt", null, "Destination", "http://elsewhere.example/Archive/c.txt").statusCode());
		assertEquals(400, send("MOVE", "/Archive/b.txt", null).statusCode());
		assertEquals(404, send("MOVE", "/Archive/none.txt", null, "Destination", base() + "/Archive/c.txt").statusCode());
	}

	@Test
	void deleteRemovesTheNode() throws Exception {
		send("PUT", "/Shared%20Documents/gone.txt", "x");
		// The second DELETE finds nothing and gives 404.
		assertEquals(204, send("DELETE", "/Shared%20Documents/gone.txt", null).statusCode());
		assertEquals(404, send("DELETE", "/Shared%20Documents/gone.txt", null).statusCode());
	}

	@Test
	void unknownPathsAnswer404AndMissingCredentials401() throws Exception {
		// Every listed method answers 404 for a path that does not exist.
		for (String method : new String[] { "GET", "HEAD", "PROPFIND", "PROPPATCH", "LOCK", "UNLOCK" })
			assertEquals(404, send(method, "/nothing/here.txt", null).statusCode(), method);
		// A request without credentials gets 401 with a Basic challenge.
		HttpResponse<String> anonymous = sendAs(null, "GET", WELCOME, null);
		assertEquals(401, anonymous.statusCode());
		assertTrue(anonymous.headers().firstValue("WWW-Authenticate").get().startsWith("Basic"));
	}
}
