/*
 * Checks that a client started against a port where nothing listens fails with an IOException.
 */
package demo.video.transport;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class ClientTransportServiceTest {

	@Test
	void startFailsWhenNothingListens() throws Exception {
		// freePort closed its probe socket, so nothing in this test listens on that port.
		int port = TransportServiceTest.freePort();
		ClientTransportService client = ClientTransportService.getInstance("localhost", port, port, port);
		assertThrows(IOException.class, client::start);
	}

}
