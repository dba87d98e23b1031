package housead;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Small working replacement for the house-ad web server behind
 * http://games-studio.example/HouseAdImages/QuitAdPackDialog/, which can't be had here. It serves
 * the files under stubs/housead by their path on 127.0.0.1, and points this JVM's proxy settings
 * (http.proxyHost, http.proxyPort) at itself, so that the app's own URLs reach it.
 */
public class HouseAdServer
{
	public static HttpServer start() throws IOException
	{
		Path root = Paths.get("stubs", "housead");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange ->
		{
			Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
			byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if(body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}
}
