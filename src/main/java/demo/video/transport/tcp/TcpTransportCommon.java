/*
 * Turns a TCP transport into a queued channel: send and recv only touch a MessageQueue, while two
 * background threads move data between that queue and the transport. The send thread hands each
 * outgoing item to the transport, and the receive thread puts each received item into the incoming
 * side. When either loop ends, whether through stop or an IOException, its thread stops the
 * transport.
 */
package demo.video.transport.tcp;

import demo.video.transport.TransportChannel;
import demo.video.transport.util.MessageQueue;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class can be a implementation of {@link TransportChannel}. It provides
 * method to send and receive raw bytes.
 */
public class TcpTransportCommon implements TransportChannel {
	private final static Logger LOGGER = LoggerFactory.getLogger(TcpTransportCommon.class);
	private MessageQueue<byte[]> queue = null;
	private TcpTransport tcpTransport = null;
	private Thread sendThread = null;
	private Thread recvThread = null;
	/**
	 * Shared flag read by both worker loops; stop clears it.
	 */
	private boolean running = false;
	
	public TcpTransportCommon(TcpTransport tcpTransport) {
		this.tcpTransport = tcpTransport;
		queue = new MessageQueue<byte[]>();
	}
	
	private void doSend() throws IOException {
		tcpTransport.send(this.queue.outQueueTake());
	}
	
	private void doRecv() throws IOException {
		this.queue.inQueuePut(tcpTransport.recv());
	}
	
	@Override
	public void send(byte[] data) {
		this.queue.outQueuePut(data);
	}

	@Override
	public byte[] recv() {
		return this.queue.inQueueTake();
	}

	@Override
	public void start() {
		this.running = true;
		this.sendThread = new Thread() {
			public void run() {
				try {
					while(running) {
						doSend();
					}
				} catch(IOException e) {
					LOGGER.error("Transport service stopped at send thread due to underlying transport service down: " + e.toString());
				} finally {
					try {
						tcpTransport.stop();
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		this.recvThread = new Thread() {
			public void run() {
				try {
					while(running) {
						doRecv();
					}
				} catch(IOException e) {
					LOGGER.error("Transport service stopped at recv thread due to underlying transport service down: " + e.toString());
				} finally {
					try {
						tcpTransport.stop();
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		sendThread.start();
		recvThread.start();
	}

	@Override
	public void stop() {
		this.running = false;
		// Only the send thread is interrupted; the receive thread checks running only after its
		// current recv call returns or fails.
		this.sendThread.interrupt();
	}

}
