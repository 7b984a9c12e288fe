/*
 * Checks stopping: that stopping both services ends every channel thread, and that stopping a
 * server transport while listen() still waits releases its port.
 */
package demo.video.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import demo.video.transport.tcp.TcpServerTransport;
import demo.video.transport.tcp.TcpTransportCommon;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class TransportStopTest {

	@Test
	void stopEndsEveryChannelThread() throws Exception {
		TransportService[] services = TransportServiceTest.startBoth();
		// Channel threads are picked out by their class being nested in TcpTransportCommon.
		List<Thread> channelThreads = Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> thread.getClass().getEnclosingClass() == TcpTransportCommon.class)
				.collect(Collectors.toList());
		assertEquals(12, channelThreads.size());
		services[1].stop();
		services[0].stop();
		for(Thread thread : channelThreads) {
			// join waits at most five seconds, then isAlive tells whether the thread ended.
			thread.join(5000);
			assertFalse(thread.isAlive(), thread.getName() + " is still alive");
		}
	}

	@Test
	@Timeout(30)
	void serverTransportStoppedBeforeAnyClientFreesItsPort() throws Exception {
		int port = TransportServiceTest.freePort();
		TcpServerTransport transport = new TcpServerTransport(port);
		transport.start();
		Thread listenThread = new Thread(() -> {
			try {
				transport.listen();
			} catch(IOException e) {
			}
		});
		listenThread.start();
		// Closing the server socket makes the blocked accept in listen throw, so the thread ends
		// and can be joined.
		transport.stop();
		listenThread.join();
		// Binding the same port again succeeds only if stop released it; otherwise this throws and
		// fails the test.
		new ServerSocket(port).close();
	}

}
