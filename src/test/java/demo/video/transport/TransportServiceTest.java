/*
 * Helpers that find free ports and start a connected server and client pair on them, and a test
 * that messages cross each channel whole and in order both ways.
 */
package demo.video.transport;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class TransportServiceTest {

	/**
	 * Binding port 0 lets the system pick a free port; the socket is closed on return so the port
	 * can be bound again, though another process could take it in between.
	 */
	static int freePort() throws Exception {
		try(ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Starts both services on three free loopback ports and returns them, server first.
	 */
	static TransportService[] startBoth() throws Exception {
		int rtspPort = freePort(), rtpPort = freePort(), rtcpPort = freePort();
		ServerTransportService server = ServerTransportService.getInstance(rtspPort, rtpPort, rtcpPort);
		// server.start runs on its own thread because the client must connect while it waits; the
		// FutureTask keeps any exception for get().
		FutureTask<Void> serverStart = new FutureTask<Void>(() -> {
			server.start();
			return null;
		});
		Thread serverThread = new Thread(serverStart);
		serverThread.start();
		// connect only once the server has bound all three ports and waits in listen()
		while(serverThread.isAlive() && !Arrays.toString(serverThread.getStackTrace()).contains("TcpServerTransport.listen")) {
			// The loop also ends if the thread dies early, in which case get() below rethrows its
			// failure.
			Thread.sleep(10);
		}
		ClientTransportService client = ClientTransportService.getInstance("localhost", rtspPort, rtpPort, rtcpPort);
		client.start();
		// get() waits for server.start to finish and rethrows any failure wrapped in an
		// ExecutionException.
		serverStart.get();
		return new TransportService[] {server, client};
	}

	@Test
	@Timeout(30)
	void carriesWholeMessagesInOrderBothWaysOnEachChannel() throws Exception {
		TransportService[] services = startBoth();
		// 100 KiB of seeded random bytes, far larger than the default stream buffer, to check that
		// one recv gives the message back whole.
		byte[] large = new byte[100 * 1024];
		new Random(1).nextBytes(large);
		List<Function<TransportService, TransportChannel>> channels = List.of(TransportService::getRTSPTransportChannel,
				TransportService::getRTPTransportChannel, TransportService::getRTCPTransportChannel);
		for(int c = 0; c < channels.size(); c++) {
			List<byte[]> messages = List.of(("SETUP " + c).getBytes(), large, new byte[0], ("TEARDOWN " + c).getBytes());
			// First server to client, then the pair reversed, client to server.
			for(TransportService[] fromTo : List.of(services, new TransportService[] {services[1], services[0]})) {
				for(byte[] message : messages) {
					channels.get(c).apply(fromTo[0]).send(message);
				}
				// All sends come before any recv, so for channel 1 the receiver must get SETUP 1,
				// the large array, an empty array, then TEARDOWN 1, in that order.
				for(byte[] message : messages) {
					assertArrayEquals(message, channels.get(c).apply(fromTo[1]).recv());
				}
			}
		}
	}

}
