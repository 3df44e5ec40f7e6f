package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's backend: answers POST /NAME with the file
 * DIR/NAME.json when there is one, else {}, and prints each request.
 * Run: java stubs/backend/EventServer.java PORT DIR
 */
public class EventServer {

	/** Each request received, as "NAME BODY". */
	public final List<String> received = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public EventServer(int port, final File dir) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring(1);
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					body.write(buffer, 0, n);
				}
				System.out.println(name + " " + body.toString("UTF-8"));
				received.add(name + " " + body.toString("UTF-8"));
				File file = new File(dir, name + ".json");
				byte[] answer = file.isFile() ? Files.readAllBytes(file.toPath()) : "{}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new EventServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("EventServer listening on 127.0.0.1:" + args[0]);
	}
}
