/*
 * Gives a fixed snapshot of performance figures and per-stream FW, FW-with-drops and SW figures.
 */
package fr.m2m.hal;

public interface IPerformanceData
{
	IPerformanceData getSnapshot();

	IStreamPerformanceData getStreamPerformanceDataFw();

	IStreamPerformanceData getStreamWithDropPerformanceDataFw();

	IStreamPerformanceData getStreamPerformanceDataSw();
}
