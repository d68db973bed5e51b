package threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the worker threads of a plugin's executor after the plugin, by kind: 1 crypto, 2 image
 * probe, 3 secure store, 4 video probe. The threads are daemons so that a pool that is never shut
 * down does not keep the process alive.
 */
public final class WorkerThreadFactory implements ThreadFactory {
	public final int kind;
	private final AtomicInteger count = new AtomicInteger();

	public WorkerThreadFactory(int kind) {
		this.kind = kind;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		String name;
		switch (this.kind) {
			case 1:
				name = "ux-crypto-";
				break;
			case 2:
				name = "ux-image-probe-";
				break;
			case 3:
				name = "ux-secure-store-";
				break;
			default:
				name = "ux-video-probe-";
				break;
		}
		Thread thread = new Thread(runnable, name + count.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}
