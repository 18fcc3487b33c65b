/*
 * Frame rate, frame size in bytes and data rate in megabytes per second for one stream.
 */
package fr.m2m.hal;

public interface IStreamPerformanceData
{
	double getFramePerSecond();

	long getFrameSize();

	double getFrameDataRate();
}
