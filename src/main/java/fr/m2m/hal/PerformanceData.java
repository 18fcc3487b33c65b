/*
 * Keeps frame-rate statistics for one firmware stream, counted with and without dropped frames,
 * and for a fixed number of software streams. Producers call updateFwStream and updateSwStream,
 * which turn a frame count and a duration into fps and data rate while holding a ReentrantLock.
 * Readers call getSnapshot, which copies every stream under the same lock and then computes the
 * merged software stream in the copy. The merged stream is filled only in snapshots, and the
 * getters hand out the live mutable stream objects without locking.
 */
package fr.m2m.hal;

import fr.cea.impact.core.LogSettings;

import java.util.concurrent.locks.ReentrantLock;

public class PerformanceData implements IPerformanceData 
{
	/**
	 * One stream's figures: fps, the size of one frame as passed in, and dataRate equal to
	 * frameSize times fps divided by one million.
	 */
	private final static class FrameStream implements IStreamPerformanceData 
	{
		private double fps;
		private long frameSize;
		private double dataRate;

		public FrameStream() 
		{
			clear();
		}

		public FrameStream(FrameStream other) 
		{
			this.fps = other.fps;
			this.frameSize = other.frameSize;
			this.dataRate = other.dataRate;
		}

		public void clear() 
		{
			fps = 0;
			frameSize = 0;
			dataRate = 0;
		}

		@Override
		public double getFramePerSecond() 
		{
			return fps;
		}

		@Override
		public long getFrameSize() 
		{
			return frameSize;
		}

		@Override
		public double getFrameDataRate() 
		{
			return dataRate;
		}
	}
		
	private final ReentrantLock lock = new ReentrantLock();
	private final FrameStream fwStream;
	private final FrameStream fwStreamWithDrop;
	private final FrameStream[] swStream;
	private final FrameStream swStreamMerged;

	/**
	 * nbSWStream fixes the array length for good, so indexes given to updateSwStream must lie in 0
	 * to nbSWStream minus 1.
	 */
	public PerformanceData(int nbSWStream) 
	{
		fwStream = new FrameStream();
		fwStreamWithDrop = new FrameStream();
		swStream = new FrameStream[nbSWStream];
		for (int i = 0; i < nbSWStream; i++)
			swStream[i] = new FrameStream();
		swStreamMerged = new FrameStream();
	}

	/**
	 * Deep copy used only by getSnapshot, which already holds the lock while this runs.
	 */
	private PerformanceData(PerformanceData other) 
	{
		fwStream = new FrameStream(other.fwStream);
		fwStreamWithDrop = new FrameStream(other.fwStreamWithDrop);
		swStream = new FrameStream[other.swStream.length];
		
		for (int i = 0; i < swStream.length; i++)
			swStream[i] = new FrameStream(other.swStream[i]);
		
		swStreamMerged = new FrameStream(other.swStreamMerged);
		
		// Recomputed from the copied software streams so the snapshot's merged view matches them.
		updateSwStreamMerged();
	}

	public void clear() 
	{
		fwStream.clear();
		fwStreamWithDrop.clear();
		
		for (int i = 0; i < swStream.length; i++)
			swStream[i].clear();
		
		swStreamMerged.clear();
	}

	/**
	 * Sums fps and dataRate over all software streams and takes frameSize from the first stream
	 * whose size is positive. Streams of 1000 at 30 fps and 1000 at 25 fps give 55 fps, size 1000
	 * and rate 0.055. Sizes 1000 and 2000 log a message and clear every stream of this object, so
	 * the merged figures end at zero.
	 */
	private void updateSwStreamMerged() 
	{
		swStreamMerged.fps = 0;
		
		for (int i = 0; i < swStream.length; i++) {
			if (swStream[i].frameSize > 0) {
				swStreamMerged.frameSize = swStream[i].frameSize;
				break;
			}
		}
		
		swStreamMerged.dataRate = 0;
		
		for (int i = 0; i < swStream.length; i++) 
		{
			swStreamMerged.fps += swStream[i].fps;
			swStreamMerged.dataRate += swStream[i].dataRate;
			
			if (swStreamMerged.frameSize != swStream[i].frameSize && swStreamMerged.frameSize > 0 && swStream[i].frameSize > 0) 
			{
				LogSettings.printLn("All SW Stream must have same frame size !");
				clear();
			}
		}
	}

	private void updateStream(FrameStream stream, long nbrFrames, long frameSize,
			long duration_ns) throws InterruptedException 
	{
		try {
			// Locking inside the try means an interrupt before the lock is taken still reaches
			// finally, where the isHeldByCurrentThread check keeps unlock from throwing
			// IllegalMonitorStateException.
			lock.lockInterruptibly();
			// Double division: 60 frames over 2e9 ns gives 30 fps, and a frame size of 1e6 then
			// gives a rate of 30. A zero duration yields Infinity, or NaN when nbrFrames is also
			// zero.
			stream.fps = nbrFrames / (duration_ns / 1.0E9);
			stream.frameSize = frameSize;
			stream.dataRate = frameSize * stream.fps / 1.0E6;
		} finally {
			if (lock.isHeldByCurrentThread())
				lock.unlock();
		}
	}

	/**
	 * Both firmware streams share one duration; 90 frames with 10 drops gives the with-drop stream
	 * 100 frames. The two updates lock separately, so a snapshot may fall between them.
	 */
	public void updateFwStream(long nbrFrames, long nbrDropFrames, long frameSize, long duration_ns) throws InterruptedException 
	{
		updateStream(fwStream, nbrFrames, frameSize, duration_ns);
		updateStream(fwStreamWithDrop, nbrFrames + nbrDropFrames, frameSize, duration_ns);
	}

	public void updateSwStream(int index, long nbrFrames, long frameSize, long duration_ns) throws InterruptedException 
	{
		updateStream(swStream[index], nbrFrames, frameSize, duration_ns);
	}

	@Override
	public IPerformanceData getSnapshot() 
	{
		try {
			lock.lockInterruptibly();
			return new PerformanceData(this);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} finally {
			if (lock.isHeldByCurrentThread())
				lock.unlock();
		}
	}

	@Override
	public IStreamPerformanceData getStreamPerformanceDataFw() 
	{
		return fwStream;
	}

	@Override
	public IStreamPerformanceData getStreamWithDropPerformanceDataFw() 
	{
		return fwStreamWithDrop;
	}

	@Override
	public IStreamPerformanceData getStreamPerformanceDataSw() 
	{
		return swStreamMerged;
	}
}
