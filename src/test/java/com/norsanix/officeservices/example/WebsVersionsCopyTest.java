/*
 * Exercises the webs, versions and copy SOAP services end to end: each test posts a SOAP call
 * under /_vti_bin/ and checks fragments of the XML reply or the exact fault text. call requires a
 * 200 UTF-8 XML reply and returns its body, while fault returns only the fault message. Some tests
 * first upload files with PUT, or read the server's in-memory state directly, to compare it with
 * what a service reports.
 */
package com.norsanix.officeservices.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norsanix.officeservices.protocol.SoapParameter;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class WebsVersionsCopyTest extends ExampleClient {

	private static final String SOAP_NS = "http://schemas.microsoft.com/sharepoint/soap/";

	/**
	 * Fails the test on any status other than 200, with the body as the failure message, and on
	 * any content type other than UTF-8 XML.
	 */
	private static String call(String service, String method, String parameters) throws Exception {
		HttpResponse<String> r = soap("/_vti_bin/" + service, SOAP_NS, method, parameters);
		assertEquals(200, r.statusCode(), r.body());
		// Spaces are stripped so that "text/xml; charset=utf-8" also matches; get() throws if the
		// reply has no Content-Type header.
		assertEquals("text/xml;charset=utf-8", r.headers().firstValue("Content-Type").get().replace(" ", ""));
		return r.body();
	}

	/**
	 * Returns the fault message of a call expected to fail, which the tests compare exactly.
	 */
	private static String fault(String service, String method, String parameters) throws Exception {
		return soapFault("/_vti_bin/" + service, SOAP_NS, method, parameters);
	}

	@Test
	void webUrlFromPageUrlMatchesWholeSegments() throws Exception {
		assertTrue(call("webs.asmx", "WebUrlFromPageUrl", "<pageUrl>" + base() + "/sites/team/Shared%20Documents/a.docx</pageUrl>")
				.contains("<WebUrlFromPageUrlResult>" + base() + "/sites/team</WebUrlFromPageUrlResult>"));
		// /sites/teamwork shares the prefix /sites/team but is a different segment, so the match
		// falls back to the root web at base().
		assertTrue(call("webs.asmx", "WebUrlFromPageUrl", "<pageUrl>" + base() + "/sites/teamwork/a.docx</pageUrl>")
				.contains("<WebUrlFromPageUrlResult>" + base() + "</WebUrlFromPageUrlResult>"));
		// A bare absolute path comes back as a path, without a host added.
		assertTrue(call("webs.asmx", "WebUrlFromPageUrl", "<pageUrl>/sites/team</pageUrl>").contains("<WebUrlFromPageUrlResult>/sites/team</WebUrlFromPageUrlResult>"));
		// A path with no leading slash is rejected, while leaving out pageUrl entirely gives a
		// separate missing-parameter fault.
		assertEquals("Invalid page url.", fault("webs.asmx", "WebUrlFromPageUrl", "<pageUrl>relative/page.aspx</pageUrl>"));
		assertEquals("Missing parameter pageurl", fault("webs.asmx", "WebUrlFromPageUrl", ""));
	}

	@Test
	void getWebCollectionAndGetWeb() throws Exception {
		assertTrue(call("webs.asmx", "GetWebCollection", "").contains("<Webs><Web Title=\"Team\" Url=\"" + base() + "/sites/team\" /></Webs>"));
		String team = call("webs.asmx", "GetWeb", "<webUrl>" + base() + "/sites/team</webUrl>");
		// GetWeb reports the accented title for the URL that GetWebCollection lists as Team, and a
		// different Language for the team web than for the root web.
		assertTrue(team.contains("<Web Title=\"\u00c9quipe\" Url=\"" + base() + "/sites/team\""));
		assertTrue(team.contains("Language=\"2057\""));
		assertTrue(call("webs.asmx", "GetWeb", "<webUrl>" + base() + "</webUrl>").contains("Language=\"1033\""));
		// A URL naming no known web faults instead of returning an empty element.
		assertEquals("Unknown Web.", fault("webs.asmx", "GetWeb", "<webUrl>nowhere</webUrl>"));
	}

	@Test
	void contentTypes() throws Exception {
		String all = call("webs.asmx", "GetContentTypes", "");
		assertTrue(all.contains("ID=\"0x01\"") && all.contains("ID=\"0x0101\""));
		assertTrue(call("webs.asmx", "GetContentType", "<contentTypeId>0x0101</contentTypeId>").contains("<Field ID=\"{fa564e0f-0c70-4ab9-b863-0177e6ddd247}\""));
		assertEquals("Unknown content type.", fault("webs.asmx", "GetContentType", "<contentTypeId>0x0199</contentTypeId>"));

		// The new document replaces the stored XML document of 0x0101; the next assertion reads
		// the server's copy and expects FormTemplates as its first child.
		String update = "<contentTypeId>0x0101</contentTypeId><newDocument><FormTemplates><Display>DocumentLibraryForm</Display></FormTemplates></newDocument>";
		assertTrue(call("webs.asmx", "UpdateContentTypeXmlDocument", update).contains("<UpdateContentTypeXmlDocumentResult><Success /></UpdateContentTypeXmlDocumentResult>"));
		assertEquals("FormTemplates", ((SoapParameter) server.webs.getXmlDocument("0x0101").getSubParameters().get(0)).getName());
		// An unknown ID here gives an empty result element, not the fault that GetContentType
		// raises for the same ID.
		assertTrue(call("webs.asmx", "UpdateContentTypeXmlDocument", "<contentTypeId>0x0199</contentTypeId><newDocument/>").contains("<UpdateContentTypeXmlDocumentResult></UpdateContentTypeXmlDocumentResult>"));
		assertEquals("Missing parameter contentTypeId", fault("webs.asmx", "UpdateContentTypeXmlDocument", ""));
	}

	@Test
	void getContentTypeAnswersTheItemTypeThatGetContentTypesLists() throws Exception {
		String item = call("webs.asmx", "GetContentType", "<contentTypeId>0x01</contentTypeId>");
		assertTrue(item.contains("<ContentType ID=\"0x01\" Name=\"Item\" Group=\"List Content Types\" Description=\"Create a new list item.\""));
		assertTrue(item.contains("<Field ID=\"{fa564e0f-0c70-4ab9-b863-0177e6ddd247}\""));
	}

	@Test
	void getVersionsAndRestoreVersion() throws Exception {
		// Two uploads to one path give the file a version history; the first body, "one", is 3
		// bytes, which is the size checked below.
		send("PUT", "/Shared%20Documents/v%20file.txt", "one");
		send("PUT", "/Shared%20Documents/v%20file.txt", "two");
		String versions = call("versions.asmx", "GetVersions", "<fileName>" + base() + "/Shared%20Documents/v%20file.txt</fileName>");
		// The URL in the result has %20 decoded to spaces even though the request used the encoded
		// form.
		assertTrue(versions.contains("<result version=\"1.0\" url=\"" + base() + "/Shared Documents/v file.txt\""));
		assertTrue(versions.contains("size=\"3\""));

		// Restoring 1.0 is reported as a new 2.0 version with a comment naming the source, and the
		// current content becomes "one" again.
		String restored = call("versions.asmx", "RestoreVersion", "<fileName>" + base() + "/Shared%20Documents/v%20file.txt</fileName><fileVersion>1.0</fileVersion>");
		assertTrue(restored.contains("<result version=\"2.0\"") && restored.contains("comments=\"Restored from version 1.0\""));
		assertEquals("one", send("GET", "/Shared%20Documents/v%20file.txt", null).body());

		// A version that does not exist and a file never uploaded each produce a fault whose text
		// is matched exactly.
		assertEquals("Ereror restoring document version.", fault("versions.asmx", "RestoreVersion", "<fileName>Shared%20Documents/v%20file.txt</fileName><fileVersion>9.0</fileVersion>"));
		assertEquals("Ereror getting document versions.", fault("versions.asmx", "GetVersions", "<fileName>Shared%20Documents/none.txt</fileName>"));
		// The fileVersion check fails even though fileName is present.
		assertEquals("Missing parameter fileVersion", fault("versions.asmx", "RestoreVersion", "<fileName>x</fileName>"));
	}

	@Test
	void copyGetItemSendsFieldsAndTheStoredBytes() throws Exception {
		// Byte i holds i*7 cut to 8 bits, so values wrap: i = 40 gives 280, stored as 24,
		// spreading the bytes over high and low values.
		byte[] content = new byte[200];
		for (int i = 0; i < content.length; i++)
			content[i] = (byte) (i * 7);
		// ISO-8859-1 maps each byte to one char and back, so the string body carries the exact 200
		// bytes; 201 means the file was created.
		HttpResponse<String> put = sendAs("alice", "PUT", "/Shared%20Documents/data.bin", new String(content, StandardCharsets.ISO_8859_1), "Content-Type", "application/octet-stream");
		assertEquals(201, put.statusCode());
		// Reads the bytes the server actually kept, so the checks below compare against stored
		// content rather than the array sent.
		MemoryFolder library = (MemoryFolder) server.fileSystem.root.children.get("Shared Documents");
		byte[] stored = ((MemoryDocument) library.children.get("data.bin")).getContent();

		String r = call("copy.asmx", "GetItem", "<Url>" + base() + "/Shared%20Documents/data.bin</Url>");
		assertTrue(r.contains("<GetItemResult>0</GetItemResult>"));
		assertTrue(r.contains("InternalName=\"File_x0020_Size\" DisplayName=\"File Size\" Value=\"" + stored.length + "\""));
		assertTrue(r.contains("InternalName=\"IsCheckedoutToLocal\" DisplayName=\"Checked Out\" Value=\"false\""));
		// (?s) lets . span line breaks, so the whole Stream text is captured even if the Base64 is
		// wrapped; the MIME decoder then skips those breaks.
		String base64 = r.replaceAll("(?s).*<Stream>(.*)</Stream>.*", "$1");
		assertEquals(new String(stored, StandardCharsets.ISO_8859_1), new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.ISO_8859_1));

		// Requests the item through the mapped host name, also sent as the Host header, and
		// expects the same success code.
		String mapped = "<Url>http://" + MAPPED_HOST + "/Shared%20Documents/data.bin</Url>";
		assertTrue(soapAs("alice", "/_vti_bin/copy.asmx", SOAP_NS, "GetItem", mapped, "Host", MAPPED_HOST).body().contains("<GetItemResult>0</GetItemResult>"));
		// A URL naming the library folder rather than a document is rejected.
		assertEquals("Invalid URL.", fault("copy.asmx", "GetItem", "<Url>" + base() + "/Shared%20Documents</Url>"));
		assertEquals("Missing parameter Url", fault("copy.asmx", "GetItem", ""));
	}
}
