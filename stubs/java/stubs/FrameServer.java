/*
 * Stand-in for the frame server (www.frames.example), which can't be had here: serves a folder of
 * frames on 127.0.0.1. The folder holds one folder per frame (frame.png, thumb.png, dimen.txt).
 *   GET /frames/             the names of the frames that have all three files, one a line
 *   GET /frames/NAME/FILE    that file of that frame
 * The app reads the server's address from PreferenceManager.getFrameServer(); runs and tests set it
 * to address(). Run alone: java stubs.FrameServer FOLDER PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

public class FrameServer implements HttpHandler {
	private static final String[] FILES = {"frame.png", "thumb.png", "dimen.txt"};
	private final File folder;
	private final HttpServer server;

	/** Port 0 takes a free port. */
	public FrameServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/frames/", this);
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String[] parts = ex.getRequestURI().getPath().substring("/frames/".length()).split("/");
		byte[] body = null;
		if (parts.length == 1 && parts[0].isEmpty()) {
			ByteArrayOutputStream list = new ByteArrayOutputStream();
			String[] names = folder.list();
			Arrays.sort(names);
			for (String name : names) {
				if (isFrame(new File(folder, name)))
					list.write((name + "\n").getBytes("UTF-8"));
			}
			body = list.toByteArray();
		} else if (parts.length == 2 && Arrays.asList(FILES).contains(parts[1]) && !parts[0].startsWith(".")) {
			File file = new File(new File(folder, parts[0]), parts[1]);
			if (file.isFile())
				body = Files.readAllBytes(file.toPath());
		}
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
		ex.close();
	}

	private static boolean isFrame(File dir) {
		for (String name : FILES) {
			if (!new File(dir, name).isFile())
				return false;
		}
		return true;
	}

	public static void main(String[] args) throws IOException {
		FrameServer server = new FrameServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("frame server at " + server.address());
	}
}
