package demo.video.transport;

import java.io.IOException;

/**
 * Provides services for RTSP, RTP and RTCP modules call to send and
 * receive packets.
 */
public interface TransportChannel {
	
	/**
	 * Hands data to the channel to be sent.
	 */
	public void send(byte[] data) throws IOException;
	/**
	 * Returns the next packet the channel received.
	 */
	public byte[] recv() throws IOException;
	public void start();
	public void stop();

}
