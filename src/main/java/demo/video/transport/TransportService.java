package demo.video.transport;

import java.io.IOException;

/**
 * Provides services to create different channel for RTSP, RTP and RTCP.
 */
public interface TransportService {

	/**
	 * Channels are available only once start() has returned.
	 */
	public TransportChannel getRTSPTransportChannel();
	public TransportChannel getRTPTransportChannel();
	public TransportChannel getRTCPTransportChannel();
	public void start() throws IOException;
	public void stop() throws IOException;
	
}
