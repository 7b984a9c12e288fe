package demo.video.transport.example;

import demo.video.transport.ClientTransportService;
import demo.video.transport.ServerTransportService;
import demo.video.transport.TransportChannel;
import demo.video.transport.TransportService;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The README's example, used as a caller would use the library:
 * "server RTSP_PORT RTP_PORT RTCP_PORT" sends each message back on the channel
 * it came on, until ended with Ctrl-C;
 * "client HOST RTSP_PORT RTP_PORT RTCP_PORT MESSAGE..." sends each message on
 * the RTSP, RTP and RTCP channels and prints what comes back on each.
 */
public class EchoExample {
	private final static Logger LOGGER = LoggerFactory.getLogger(EchoExample.class);
	private final static String[] NAMES = {"RTSP", "RTP", "RTCP"};

	/**
	 * Order is RTSP, RTP, RTCP, matching NAMES, so index c names the channel it picks.
	 */
	private static List<TransportChannel> channels(TransportService service) {
		return List.of(service.getRTSPTransportChannel(), service.getRTPTransportChannel(), service.getRTCPTransportChannel());
	}

	public static void main(String[] args) throws IOException {
		if(args[0].equals("server")) {
			ServerTransportService server = ServerTransportService.getInstance(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
			server.start();
			for(TransportChannel channel : channels(server)) {
				// One thread per channel, because recv() blocks. Each one echoes until an
				// IOException, such as the peer closing, ends its loop.
				new Thread() {
					public void run() {
						try {
							while(true) {
								channel.send(channel.recv());
							}
						} catch(IOException e) {
							LOGGER.error("Echo stopped: " + e.toString());
						}
					}
				}.start();
			}
		} else {
			ClientTransportService client = ClientTransportService.getInstance(args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4]));
			client.start();
			List<TransportChannel> channels = channels(client);
			// Every message goes out on all three channels before any reply is read.
			for(int i = 5; i < args.length; i++) {
				for(TransportChannel channel : channels) {
					// getBytes() and new String() both use the platform default charset, so the
					// text comes back as sent.
					channel.send(args[i].getBytes());
				}
			}
			// Each channel gets one recv() per message sent, in sending order.
			for(int c = 0; c < channels.size(); c++) {
				for(int i = 5; i < args.length; i++) {
					System.out.println(NAMES[c] + ": " + new String(channels.get(c).recv()));
				}
			}
			client.stop();
		}
	}

}
