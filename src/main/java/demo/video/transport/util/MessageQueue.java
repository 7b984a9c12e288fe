package demo.video.transport.util;

import java.io.InterruptedIOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The two FIFO queues of one transport channel: inbound messages wait in the
 * in queue for the caller, outbound ones in the out queue for the send thread.
 * A take waits until an item is there.
 */
public class MessageQueue<T> {
	/**
	 * Both queues are unbounded, so puts never wait. A null item is rejected with
	 * NullPointerException, so null from inQueueTake() can only mean an interrupt.
	 */
	private BlockingQueue<T> inQueue = new LinkedBlockingQueue<T>();
	private BlockingQueue<T> outQueue = new LinkedBlockingQueue<T>();

	public void inQueuePut(T item) {
		this.inQueue.add(item);
	}

	/**
	 * Returns null when the waiting thread is interrupted, and keeps its
	 * interrupt status.
	 */
	public T inQueueTake() {
		try {
			return this.inQueue.take();
		} catch(InterruptedException e) {
			// Catching InterruptedException cleared the flag, so it is set again here.
			Thread.currentThread().interrupt();
			return null;
		}
	}

	public void outQueuePut(T item) {
		this.outQueue.add(item);
	}

	public T outQueueTake() throws InterruptedIOException {
		try {
			return this.outQueue.take();
		} catch(InterruptedException e) {
			// This turns the interrupt into an IOException, which the send thread's I/O handling
			// can treat as an end. The interrupt flag stays cleared.
			throw new InterruptedIOException("Interrupted while waiting for a message to send");
		}
	}

}
