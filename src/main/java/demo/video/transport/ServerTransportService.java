/*
 * Sets up the server side of RTSP, RTP and RTCP as three TCP server transports on separate ports,
 * each wrapped in a queued channel that the getters expose. A single shared instance is created
 * lazily by the first getInstance call. In start, all three transports are started, then listen is
 * called on each in the order RTSP, RTP, RTCP, and only after that are the channels built and
 * started. The getters return null until then.
 */
package demo.video.transport;

import demo.video.transport.tcp.TcpServerTransport;
import demo.video.transport.tcp.TcpTransportCommon;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerTransportService implements TransportService {
	private final static Logger LOGGER = LoggerFactory.getLogger(ServerTransportService.class);
	private TransportChannel rtspTransportChannel = null;
	private TransportChannel rtpTransportChannel = null;
	private TransportChannel rtcpTransportChannel = null;
	private TcpServerTransport rtspTcpServerTransport = null;
	private TcpServerTransport rtpTcpServerTransport = null;
	private TcpServerTransport rtcpTcpServerTransport = null;
	private int rtspPort = 0;
	private int rtpPort = 0;
	private int rtcpPort = 0;
	
	private ServerTransportService(int rtspPort, int rtpPort, int rtcpPort) {
		this.rtspPort = rtspPort;
		this.rtpPort = rtpPort;
		this.rtcpPort = rtcpPort;
	}
	
	private static ServerTransportService instance = null;
	
	private static Object classLock = ServerTransportService.class;
	
	/**
	 * Later calls return the first instance unchanged, whatever ports they pass.
	 */
	public static ServerTransportService getInstance(int rtspPort, int rtpPort, int rtcpPort) {
		synchronized(classLock) {
			if(instance == null) {
				instance = new ServerTransportService(rtspPort,rtpPort,rtcpPort);
			}
		}
		return instance;
	}
	
	public TransportChannel getRTSPTransportChannel() {
		return this.rtspTransportChannel;
	}
	
	public TransportChannel getRTPTransportChannel() {
		return this.rtpTransportChannel;
	}
	
	public TransportChannel getRTCPTransportChannel() {
		return this.rtcpTransportChannel;
	}
	
	public void start() throws IOException {
		this.rtspTcpServerTransport = new TcpServerTransport(this.rtspPort);
		this.rtpTcpServerTransport = new TcpServerTransport(this.rtpPort);
		this.rtcpTcpServerTransport = new TcpServerTransport(this.rtcpPort);
		this.rtspTcpServerTransport.start();
		this.rtpTcpServerTransport.start();
		this.rtcpTcpServerTransport.start();
		LOGGER.debug("RTSP listening port: " + this.rtspPort);
		LOGGER.debug("RTP listening port: " + this.rtpPort);
		LOGGER.debug("RTCP listening port: " + this.rtcpPort);
		// Listening runs strictly one port after another, so the RTP and RTCP listen calls happen
		// only after the RTSP one has returned.
		this.rtspTcpServerTransport.listen();
		this.rtpTcpServerTransport.listen();
		this.rtcpTcpServerTransport.listen();
		// Channels are built only after every listen call has returned, so no channel thread uses
		// a transport before that point.
		this.rtspTransportChannel = new TcpTransportCommon(this.rtspTcpServerTransport);
		this.rtpTransportChannel = new TcpTransportCommon(this.rtpTcpServerTransport);
		this.rtcpTransportChannel = new TcpTransportCommon(this.rtcpTcpServerTransport);
		this.rtspTransportChannel.start();
		LOGGER.info("RTSP transport channel started.");
		this.rtpTransportChannel.start();
		LOGGER.info("RTP transport channel started.");
		this.rtcpTransportChannel.start();
		LOGGER.info("RTCP transport channel started.");
	}
	
	/**
	 * Transports are stopped first, then channels; a prior start is required because these fields
	 * are null until then.
	 */
	public void stop() throws IOException {
		this.rtspTcpServerTransport.stop();
		this.rtpTcpServerTransport.stop();
		this.rtcpTcpServerTransport.stop();
		this.rtspTransportChannel.stop();
		this.rtpTransportChannel.stop();
		this.rtcpTransportChannel.stop();
	}

}
