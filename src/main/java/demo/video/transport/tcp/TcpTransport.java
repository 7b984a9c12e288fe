package demo.video.transport.tcp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Holds one TCP connection and keeps message boundaries on it: each message
 * goes out behind its length, so that one recv() on the other side gives it
 * back whole. recv() throws an IOException once the peer has closed.
 */
public abstract class TcpTransport {
	private Socket socket = null;
	private DataInputStream in = null;
	private DataOutputStream out = null;

	protected void open(Socket socket) throws IOException {
		this.socket = socket;
		// Output is buffered, so the length and the payload leave together on flush().
		this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	public void send(byte[] data) throws IOException {
		// A four-byte big-endian length goes first. For example, "SETUP 0" goes out as 00 00 00 07
		// followed by seven bytes.
		this.out.writeInt(data.length);
		this.out.write(data);
		// Without this flush the message could stay in the buffer.
		this.out.flush();
	}

	public byte[] recv() throws IOException {
		// A length of zero gives an empty array. readInt throws EOFException once the peer has
		// closed.
		byte[] data = new byte[this.in.readInt()];
		this.in.readFully(data);
		return data;
	}

	public void stop() throws IOException {
		// Null until open() runs, so stopping before a connection does nothing.
		if(this.socket != null) {
			this.socket.close();
		}
	}

}
