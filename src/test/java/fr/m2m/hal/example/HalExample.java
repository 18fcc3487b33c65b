/*
 * Shows a caller identifying its hardware, building its platform through the provider and printing
 * performance figures. ExampleBuilder creates an ExamplePlatform for whatever platform it is
 * asked, and a new empty frame services object for review. main reads the platform and MUX from
 * the hardware, passes them to buildPlatform, feeds fixed FW and SW counts into PerformanceData
 * and prints one snapshot, releasing the identification in a finally block.
 */
package fr.m2m.hal.example;

import com.sun.jna.Function;
import com.sun.jna.Library;
import com.sun.jna.Platform;

import fr.m2m.hal.CaptureHalPlatformApiProvider;
import fr.m2m.hal.IPerformanceData;
import fr.m2m.hal.IPlatform;
import fr.m2m.hal.IPlatformBuilder;
import fr.m2m.hal.IPlatformFrameServices;
import fr.m2m.hal.IStreamPerformanceData;
import fr.m2m.hal.PerformanceData;
import fr.m2m.hal.identification.HwIdentification;
import fr.m2m.hal.identification.IHwIdentification;
import fr.m2m.hal.identification.IHwIdentificationC;
import fr.m2m.hal.platform.APlatformGeneric;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.platform.IPlatformUiHelper;

import java.io.File;
import java.util.Optional;

/** A caller of the library: its own platform builder, registered in META-INF/services, found by the provider */
public class HalExample
{
	/** The caller's platform, on this machine's temporary folder, with 100 MB of it reserved */
	public static class ExamplePlatform extends APlatformGeneric
	{
		private final EnumPlatform platform;

		public ExamplePlatform(EnumPlatform platform)
		{
			// Storage figures come from the second folder, the temporary folder itself, with the
			// reserved size taken off its free space.
			super(new File(System.getProperty("java.io.tmpdir"), "hal"), new File(System.getProperty("java.io.tmpdir")));
			this.platform = platform;
		}

		@Override
		public EnumPlatform getPlatform()
		{
			return platform;
		}

		@Override
		public IPlatformProperties getProperties()
		{
			// 100 MB reserved, so free space shows 100,000,000 bytes less than the folder reports.
			return () -> 100;
		}
	}

	public static class ExampleBuilder implements IPlatformBuilder
	{
		@Override
		public IPlatform createPlatform(File eeFwFile, File eePrgFile, File eeCalibrationFile,
				EnumPlatform enumPlatform, EnumMuxUS enumMuxForTuning, Optional<IPlatformUiHelper> compat)
		{
			return new ExamplePlatform(enumPlatform);
		}

		@Override
		public IPlatformFrameServices createPlatformForReviewOnly(EnumPlatform enumPlatform)
		{
			return new IPlatformFrameServices() {};
		}
	}

	private static void print(String name, IStreamPerformanceData stream)
	{
		System.out.printf("%s stream: %.1f frames/s of %d bytes, %.3f MB/s%n",
				name, stream.getFramePerSecond(), stream.getFrameSize(), stream.getFrameDataRate());
	}

	public static void main(String[] args) throws InterruptedException
	{
		// Off Windows the HWIdentification library exports C functions, not stdcall ones
		if (!Platform.isWindows()) {
			IHwIdentificationC.OPTIONS.put(Library.OPTION_CALLING_CONVENTION, Function.C_CONVENTION);
		}
		// Got before the try, so release runs only once an instance exists.
		final IHwIdentification hwId = HwIdentification.get();
		try {
			final EnumPlatform enumPlatform = hwId.getPlatform();
			final EnumMuxUS enumMux = hwId.getMuxUS();
			System.out.println("Hardware: " + enumPlatform + ", MUX " + enumMux
					+ (hwId.isCalibrated() ? ", calibrated on " + hwId.getCalibrationDate() : ", not calibrated"));

			// Throws HALPlatformApiImplNotFoundException when no registered builder supports this
			// platform and MUX.
			final IPlatform platform = CaptureHalPlatformApiProvider.buildPlatform(HalExample.class.getClassLoader(),
					null, null, null, enumPlatform, enumMux, Optional.empty());
			System.out.println("Platform: " + platform.getPlatform() + " (" + platform.getClass().getSimpleName()
					+ "), storage total " + platform.getStorageTotalSpace() + " bytes, free " + platform.getStorageFreeSpace() + " bytes");

			// Two SW stream slots, used as indexes 0 and 1 below.
			final PerformanceData performance = new PerformanceData(2);
			// 300 frames in 10 s give 30 frames/s and 30 × 65536 = 1,966,080 bytes/s, printed as
			// 1.966 MB/s; with the 6 drops, 30.6 frames/s and 2.005 MB/s.
			performance.updateFwStream(300, 6, 65536, 10_000_000_000L);
			performance.updateSwStream(0, 150, 32768, 10_000_000_000L);
			// Both SW streams share the 32768-byte frame size, which the merge needs: 15 + 12 = 27
			// frames/s, printed as 0.885 MB/s.
			performance.updateSwStream(1, 120, 32768, 10_000_000_000L);
			final IPerformanceData snapshot = performance.getSnapshot();
			print("FW", snapshot.getStreamPerformanceDataFw());
			print("FW with drops", snapshot.getStreamWithDropPerformanceDataFw());
			print("SW merged", snapshot.getStreamPerformanceDataSw());
		} finally {
			hwId.release();
		}
	}
}
