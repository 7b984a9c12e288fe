/*
 * Connects to the given host and port only when start() is called, then hands the socket to open()
 * for message exchange.
 */
package demo.video.transport.tcp;

import java.io.IOException;
import java.net.Socket;

/**
 * The client side of one TCP connection.
 */
public class TcpClientTransport extends TcpTransport {
	private String hostname = null;
	private int port = 0;

	public TcpClientTransport(String hostname, int port) {
		this.hostname = hostname;
		this.port = port;
	}

	public void start() throws IOException {
		// A failed connect throws an IOException here.
		open(new Socket(this.hostname, this.port));
	}

}
