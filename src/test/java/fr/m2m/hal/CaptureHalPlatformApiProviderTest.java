/*
 * Tests how CaptureHalPlatformApiProvider picks among registered IPlatformBuilder services, and
 * how APlatformGeneric derives storage figures. Each test writes a services file naming chosen
 * builders, in order, under a temporary folder and loads it through a ClassLoader that sees only
 * that folder. NoneBuilder supports nothing, EmuBuilder always answers with an emulated GEKKO
 * platform and the shared REVIEW services, and AskedBuilder builds whatever platform is asked but
 * no review services. The tests expect a real platform request to skip an earlier emulated answer,
 * an emulated request to take the first answer, and an exception when every builder returns null.
 */
package fr.m2m.hal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fr.m2m.hal.exceptions.HALPlatformApiImplNotFoundException;
import fr.m2m.hal.platform.APlatformGeneric;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.platform.IPlatformUiHelper;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CaptureHalPlatformApiProviderTest
{
	/**
	 * One shared instance, so assertSame can tell that the review services came from EmuBuilder.
	 */
	static final IPlatformFrameServices REVIEW = new IPlatformFrameServices() {};

	/** A caller's platform, on a tmp root whose figures do not move */
	static class TestPlatform extends APlatformGeneric
	{
		private final EnumPlatform platform;

		TestPlatform(EnumPlatform platform)
		{
			// The storage folder overrides the space queries, so the figures stay fixed whatever
			// the machine's disks hold.
			super(new File("hal"), new File("tmp")
			{
				@Override
				public long getTotalSpace()
				{
					return 8_000_000_000L;
				}

				@Override
				public long getFreeSpace()
				{
					return 5_000_000_000L;
				}
			});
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
			// 200 MB reserved; the storage test expects 200 × 1,000,000 bytes taken off the free
			// space.
			return () -> 200;
		}
	}

	public static class NoneBuilder implements IPlatformBuilder
	{
		@Override
		public IPlatform createPlatform(File eeFwFile, File eePrgFile, File eeCalibrationFile,
				EnumPlatform enumPlatform, EnumMuxUS enumMuxForTuning, Optional<IPlatformUiHelper> compat)
		{
			return null;
		}

		@Override
		public IPlatformFrameServices createPlatformForReviewOnly(EnumPlatform enumPlatform)
		{
			return null;
		}
	}

	public static class EmuBuilder extends NoneBuilder
	{
		@Override
		public IPlatform createPlatform(File eeFwFile, File eePrgFile, File eeCalibrationFile,
				EnumPlatform enumPlatform, EnumMuxUS enumMuxForTuning, Optional<IPlatformUiHelper> compat)
		{
			// Ignores the platform asked for, so its result shows whether the provider took it.
			return new TestPlatform(EnumPlatform.GEKKO_EMU);
		}

		@Override
		public IPlatformFrameServices createPlatformForReviewOnly(EnumPlatform enumPlatform)
		{
			return REVIEW;
		}
	}

	/** Builds the platform asked for, real or emulated */
	public static class AskedBuilder extends NoneBuilder
	{
		@Override
		public IPlatform createPlatform(File eeFwFile, File eePrgFile, File eeCalibrationFile,
				EnumPlatform enumPlatform, EnumMuxUS enumMuxForTuning, Optional<IPlatformUiHelper> compat)
		{
			return new TestPlatform(enumPlatform);
		}
	}

	@TempDir
	Path dir;

	/** A ClassLoader that registers these builders alone, in this order */
	private ClassLoader builders(Class<?>... classes) throws IOException
	{
		final Path services = dir.resolve("META-INF/services/" + IPlatformBuilder.class.getName());
		Files.createDirectories(services.getParent());
		Files.write(services, () -> Arrays.stream(classes).<CharSequence>map(Class::getName).iterator());
		// The parent is the test's own loader, so the listed builder classes and the provider
		// share their types.
		return new URLClassLoader(new URL[] { dir.toUri().toURL() }, getClass().getClassLoader())
		{
			@Override
			public Enumeration<URL> getResources(String name) throws IOException
			{
				// Searching only this loader's folder keeps services files seen by the parent out
				// of the lookup, so just the listed builders are found.
				return findResources(name);
			}
		};
	}

	private static IPlatform build(ClassLoader cl, EnumPlatform platform)
	{
		return CaptureHalPlatformApiProvider.buildPlatform(cl, null, null, null, platform, EnumMuxUS.MUX_64x128, Optional.empty());
	}

	@Test
	void storageIsTheTmpRootsLessTheReservedSize()
	{
		final IPlatform platform = new TestPlatform(EnumPlatform.GEKKO);
		assertEquals(8_000_000_000L, platform.getStorageTotalSpace());
		// 5,000,000,000 free less 200 × 1,000,000 reserved; the total is not reduced.
		assertEquals(4_800_000_000L, platform.getStorageFreeSpace());
	}

	@Test
	void buildPlatformPrefersRealHardware() throws IOException
	{
		final ClassLoader cl = builders(NoneBuilder.class, EmuBuilder.class, AskedBuilder.class);
		// EmuBuilder answers first with GEKKO_EMU, but MANTIS is real, so AskedBuilder's MANTIS is
		// expected.
		assertEquals(EnumPlatform.MANTIS, build(cl, EnumPlatform.MANTIS).getPlatform());
		// For an emulated request the first non-null answer, EmuBuilder's GEKKO_EMU, wins over
		// AskedBuilder's MANTIS_EMU.
		assertEquals(EnumPlatform.GEKKO_EMU, build(cl, EnumPlatform.MANTIS_EMU).getPlatform());
	}

	@Test
	void buildPlatformThrowsWhenNoBuilderSupportsIt() throws IOException
	{
		final HALPlatformApiImplNotFoundException e = assertThrows(HALPlatformApiImplNotFoundException.class,
				() -> build(builders(NoneBuilder.class), EnumPlatform.IGUANA));
		assertEquals("Platform <IGUANA> with mux <MUX_64x128> not supported !", e.getMessage());
	}

	@Test
	void buildPlatformForReviewOnlyGivesTheFirstFrameServices() throws IOException
	{
		// NoneBuilder's null is skipped and EmuBuilder's REVIEW is the first answer.
		assertSame(REVIEW, CaptureHalPlatformApiProvider.buildPlatformForReviewOnly(
				builders(NoneBuilder.class, EmuBuilder.class, AskedBuilder.class), EnumPlatform.GEKKO));
		// AskedBuilder answers review requests with null, so nothing is found.
		assertThrows(HALPlatformApiImplNotFoundException.class,
				() -> CaptureHalPlatformApiProvider.buildPlatformForReviewOnly(builders(AskedBuilder.class), EnumPlatform.GEKKO));
	}
}
