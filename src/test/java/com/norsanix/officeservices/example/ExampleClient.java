package com.norsanix.officeservices.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the example server on a free port for a test class and sends it real HTTP requests.
 */
public abstract class ExampleClient {

	/**
	 * The Host header of a client that reaches the server through a port mapping. Setting Host
	 * needs this property before the HTTP client classes load.
	 */
	protected static final String MAPPED_HOST = "localhost:8999";

	static {
		System.setProperty("jdk.httpclient.allowRestrictedHeaders", "host");
	}

	protected static ExampleServer server;
	private static final HttpClient client = HttpClient.newHttpClient();

	@BeforeAll
	static void startServer() throws Exception {
		server = new ExampleServer(0).start();
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.stop();
	}

	protected static String base() {
		return "http://localhost:" + server.getPort();
	}

	/**
	 * Sends a request as the given user (null for none); headers come as name, value pairs.
	 */
	protected static HttpResponse<String> sendAs(String user, String method, String path, String body, String... headers) throws Exception {
		HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(base() + path))
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8));
		if (user != null)
			builder.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":secret").getBytes(StandardCharsets.UTF_8)));
		for (int i = 0; i < headers.length; i += 2)
			builder.header(headers[i], headers[i + 1]);
		return client.send(builder.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/**
	 * Posts a SOAP envelope whose body holds the unprefixed method element in the given namespace.
	 */
	protected static HttpResponse<String> soap(String path, String namespace, String method, String parameters) throws Exception {
		return soapAs("alice", path, namespace, method, parameters);
	}

	protected static HttpResponse<String> soapAs(String user, String path, String namespace, String method, String parameters, String... headers) throws Exception {
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + method + " xmlns=\"" + namespace + "\">" + parameters + "</" + method + "></soap:Body></soap:Envelope>";
		String[] all = Arrays.copyOf(headers, headers.length + 2);
		all[headers.length] = "Content-Type";
		all[headers.length + 1] = "text/xml; charset=utf-8";
		return sendAs(user, "POST", path, envelope, all);
	}

	/**
	 * Posts a SOAP call that must fail with a 500 and returns its fault string.
	 */
	protected static String soapFault(String path, String namespace, String method, String parameters) throws Exception {
		HttpResponse<String> r = soap(path, namespace, method, parameters);
		assertEquals(500, r.statusCode());
		return r.body().replaceAll(".*<faultstring>(.*)</faultstring>.*", "$1");
	}

	protected static HttpResponse<String> send(String method, String path, String body, String... headers) throws Exception {
		return sendAs("alice", method, path, body, headers);
	}
}
