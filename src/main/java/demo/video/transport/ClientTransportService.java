/*
 * Opens three client transports to one host, one each for RTSP, RTP and RTCP, and wraps each in a
 * queued channel that the getters return. A single shared instance is made lazily by the first
 * getInstance call. start creates and starts all three transports before it builds and starts any
 * channel. It must run before stop, and before the getters return anything but null.
 */
package demo.video.transport;

import demo.video.transport.tcp.TcpClientTransport;
import demo.video.transport.tcp.TcpTransportCommon;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientTransportService implements TransportService {
	private final static Logger LOGGER = LoggerFactory.getLogger(ClientTransportService.class);
	private TransportChannel rtspTransportChannel = null;
	private TransportChannel rtpTransportChannel = null;
	private TransportChannel rtcpTransportChannel = null;
	private TcpClientTransport rtspTcpClientTransport = null;
	private TcpClientTransport rtpTcpClientTransport = null;
	private TcpClientTransport rtcpTcpClientTransport = null;
	private String hostname = null;
	private int rtspPort = 0;
	private int rtpPort = 0;
	private int rtcpPort = 0;
	
	private ClientTransportService(String hostname, int rtspPort, int rtpPort, int rtcpPort) {
		this.hostname = hostname;
		this.rtspPort = rtspPort;
		this.rtpPort = rtpPort;
		this.rtcpPort = rtcpPort;
	}
	
	private static ClientTransportService instance = null;
	
	/**
	 * The lock is the class object itself, the same monitor that a static synchronized method of
	 * this class would hold.
	 */
	private static Object classLock = ClientTransportService.class;
	
	/**
	 * Only the first call builds the instance; later calls get that same object and their hostname
	 * and ports are ignored.
	 */
	public static ClientTransportService getInstance(String hostname, int rtspPort, int rtpPort, int rtcpPort) {
		synchronized(classLock) {
			if(instance == null) {
				instance = new ClientTransportService(hostname,rtspPort,rtpPort,rtcpPort);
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
	
	/**
	 * If one transport start throws, the transports started before it are not stopped here, and
	 * every channel field stays null.
	 */
	public void start() throws IOException {
		this.rtspTcpClientTransport = new TcpClientTransport(hostname, this.rtspPort);
		this.rtpTcpClientTransport = new TcpClientTransport(hostname, this.rtpPort);
		this.rtcpTcpClientTransport = new TcpClientTransport(hostname, this.rtcpPort);
		this.rtspTcpClientTransport.start();
		LOGGER.info("TCP connection for RTSP started.");
		this.rtpTcpClientTransport.start();
		LOGGER.info("TCP connection for RTP started.");
		this.rtcpTcpClientTransport.start();
		LOGGER.info("TCP conneciton for RTCP started.");
		this.rtspTransportChannel = new TcpTransportCommon(this.rtspTcpClientTransport);
		this.rtpTransportChannel = new TcpTransportCommon(this.rtpTcpClientTransport);
		this.rtcpTransportChannel = new TcpTransportCommon(this.rtcpTcpClientTransport);
		this.rtspTransportChannel.start();
		LOGGER.info("RTSP transport channel started.");
		this.rtpTransportChannel.start();
		LOGGER.info("RTP transport channel started.");
		this.rtcpTransportChannel.start();
		LOGGER.info("RTCP transport channel started.");
	}
	
	/**
	 * Transports are stopped before their channels; calling this before start throws
	 * NullPointerException because the fields are still null.
	 */
	public void stop() throws IOException {
		this.rtspTcpClientTransport.stop();
		this.rtpTcpClientTransport.stop();
		this.rtcpTcpClientTransport.stop();
		this.rtspTransportChannel.stop();
		this.rtpTransportChannel.stop();
		this.rtcpTransportChannel.stop();
	}

}
