package com.norsanix.officeservices.example;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Starts Jetty with the example servlets mounted at the paths office clients use. Documents are
 * served by WebDAV from the site root. The port is the first argument or -Dport, 8080 by
 * default; 0 takes a free one.
 */
public class ExampleServer {

	public final MemoryFileSystem fileSystem = new MemoryFileSystem();
	public final ExampleListsService lists = new ExampleListsService(fileSystem);
	public final ExampleWebsService webs = new ExampleWebsService();
	public final ExampleWorkflowService workflow = new ExampleWorkflowService(fileSystem);
	private final Server server;

	public ExampleServer(int port) {
		server = new Server(port);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/");
		context.addServlet(new ServletHolder(new ExampleWebdavService(fileSystem)), "/*");
		context.addServlet(new ServletHolder(new ExampleAuthorService(fileSystem)), "/_vti_bin/_vti_aut/author.dll");
		context.addServlet(new ServletHolder(new ExampleDispatcherService()), "/_vti_bin/shtml.dll/_vti_rpc");
		context.addServlet(new ServletHolder(lists), "/_vti_bin/lists.asmx");
		context.addServlet(new ServletHolder(new ExampleDwsService(fileSystem)), "/_vti_bin/dws.asmx");
		context.addServlet(new ServletHolder(webs), "/_vti_bin/webs.asmx");
		context.addServlet(new ServletHolder(new ExampleVersionsService(fileSystem)), "/_vti_bin/versions.asmx");
		context.addServlet(new ServletHolder(new ExampleCopyService(fileSystem)), "/_vti_bin/copy.asmx");
		context.addServlet(new ServletHolder(new ExampleSiteDataService(fileSystem, lists)), "/_vti_bin/sitedata.asmx");
		context.addServlet(new ServletHolder(new ExamplePublishedLinksService()), "/_vti_bin/publishedlinksservice.asmx");
		context.addServlet(new ServletHolder(workflow), "/_vti_bin/workflow.asmx");
		context.addServlet(new ServletHolder(new ExamplePeopleService()), "/_vti_bin/people.asmx");
		context.addServlet(new ServletHolder(new ExampleFormResourceService()), "/_layouts/formresource.aspx");
		context.addServlet(new ServletHolder(new ExampleBrowsingService(fileSystem)), "/_vti_bin/owssvr.dll");
		server.setHandler(context);
	}

	public ExampleServer start() throws Exception {
		server.start();
		return this;
	}

	public void stop() throws Exception {
		server.stop();
	}

	/**
	 * The site's URL as a request reached it, with its port, such as http://localhost:8080.
	 */
	public static String site(HttpServletRequest request) {
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
	}

	/**
	 * A URL with this site's prefix cut off, or as given when it has none.
	 */
	public static String sitePath(HttpServletRequest request, String url) {
		String site = site(request);
		return url.regionMatches(true, 0, site, 0, site.length()) ? url.substring(site.length()) : url;
	}

	public int getPort() {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
		ExampleServer example = new ExampleServer(port).start();
		System.out.println("Example server on http://localhost:" + example.getPort() + "/");
		example.server.join();
	}
}
