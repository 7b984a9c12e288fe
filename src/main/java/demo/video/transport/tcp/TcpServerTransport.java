package demo.video.transport.tcp;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * The server side of one TCP connection: binds a port and accepts one client on it.
 */
public class TcpServerTransport extends TcpTransport {
	private ServerSocket serverSocket = null;
	private int port = 0;

	public TcpServerTransport(int port) {
		this.port = port;
	}

	public void start() throws IOException {
		// Binding here, apart from listen(), leaves the port bound before any client tries to
		// connect.
		this.serverSocket = new ServerSocket(this.port);
	}

	public void listen() throws IOException {
		// Blocks until a client connects. Closing the server socket makes it throw.
		open(this.serverSocket.accept());
	}

	@Override
	public void stop() throws IOException {
		// The finally block closes the server socket even when closing the connection throws.
		try {
			super.stop();
		} finally {
			this.serverSocket.close();
		}
	}

}
