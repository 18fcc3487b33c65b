/*
 * Checks the rates PerformanceData derives from frame counts and elapsed nanoseconds, and that a
 * snapshot keeps its figures.
 */
package fr.m2m.hal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PerformanceDataTest
{
	private static void assertStream(double fps, long frameSize, double dataRate, IStreamPerformanceData stream)
	{
		assertEquals(fps, stream.getFramePerSecond(), 1e-9);
		assertEquals(frameSize, stream.getFrameSize());
		assertEquals(dataRate, stream.getFrameDataRate(), 1e-9);
	}

	@Test
	void fwStreamCountsFramesWithAndWithoutDrops() throws InterruptedException
	{
		final PerformanceData data = new PerformanceData(0);
		data.updateFwStream(50, 10, 1000, 2_000_000_000L);
		// 50 frames in 2 s give 25 frames/s; 25 × 1000 bytes is 0.025 MB/s, MB being 1,000,000
		// bytes.
		assertStream(25, 1000, 0.025, data.getStreamPerformanceDataFw());
		// The 10 dropped frames count here too: 60 / 2 = 30 frames/s.
		assertStream(30, 1000, 0.03, data.getStreamWithDropPerformanceDataFw());

		data.clear();
		assertStream(0, 0, 0, data.getStreamPerformanceDataFw());
	}

	@Test
	void snapshotMergesSwStreamsOfOneFrameSize() throws InterruptedException
	{
		final PerformanceData data = new PerformanceData(2);
		data.updateFwStream(10, 0, 1000, 1_000_000_000L);
		data.updateSwStream(0, 20, 4000, 1_000_000_000L);
		data.updateSwStream(1, 10, 4000, 2_000_000_000L);

		final IPerformanceData snapshot = data.getSnapshot();
		data.updateSwStream(0, 40, 4000, 1_000_000_000L);
		// 20 + 10 / 2 = 25 frames/s; the later update of stream 0 leaves the snapshot as it was.
		assertStream(25, 4000, 0.1, snapshot.getStreamPerformanceDataSw());
		assertStream(10, 1000, 0.01, snapshot.getStreamPerformanceDataFw());

		data.updateSwStream(1, 10, 8000, 1_000_000_000L);
		final IPerformanceData mixed = data.getSnapshot();
		// Once the SW frame sizes differ, every figure is expected to be zero, FW included.
		assertStream(0, 0, 0, mixed.getStreamPerformanceDataSw());
		assertStream(0, 0, 0, mixed.getStreamPerformanceDataFw());
	}
}
