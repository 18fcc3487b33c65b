/*
 * Tests HwIdentification against an EEPROM image file named by the HWID_EEPROM environment
 * variable, two numbers per line. The tests share one instance and run in a fixed order, each
 * writing an image after release() so that the next getter reads the file again. They cover read
 * and decode failures, the platform, MUX and CPU revision read from an image, a calibration date
 * written back to the file, and a second thread waiting while the first reads.
 */
package fr.m2m.hal.identification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.jna.Function;
import com.sun.jna.Library;
import com.sun.jna.Platform;

import fr.m2m.hal.exceptions.HALInternalException;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.function.Executable;

/** HwIdentification is a singleton that keeps the platform and MUX once read: the error cases come first */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HwIdentificationTest
{
	/**
	 * If HWID_EEPROM is unset, Paths.get receives null and the class fails to initialise.
	 */
	private static final Path EEPROM = Paths.get(System.getenv("HWID_EEPROM"));
	private static final IHwIdentification HW_ID = HwIdentification.get();

	@BeforeAll
	static void useCConvention()
	{
		// Off Windows JNA refuses the stdcall convention of StdCallLibrary, and the stand-in exports C functions
		if (!Platform.isWindows()) {
			IHwIdentificationC.OPTIONS.put(Library.OPTION_CALLING_CONVENTION, Function.C_CONVENTION);
		}
	}

	/** Releases the library, so that its next call reads this image */
	private static void image(String... lines) throws IOException
	{
		HW_ID.release();
		// Creates or truncates the file and writes each given line followed by a line separator.
		Files.write(EEPROM, Arrays.asList(lines));
	}

	private static void assertFails(String message, Executable call)
	{
		assertEquals(message, assertThrows(HALInternalException.class, call).getMessage());
	}

	@Test
	@Order(1)
	void errorPaths() throws IOException
	{
		HW_ID.release();
		Files.deleteIfExists(EEPROM);
		// With no file, the very first getter reports the read failure.
		assertFails("Fail to read HW Id EEPROM !", HW_ID::getPlatform);

		image("10 99", "60 8");
		// The file now reads, but its platform value is not recognised; each getter below reports
		// its own message for a value it cannot read.
		assertFails("Fail to identify hardware.", HW_ID::getPlatform);
		assertFails("Invalid MUX US revision", HW_ID::getMuxUS);
		assertFails("Fail to read CPU revision", HW_ID::getCPURevision);
		assertFails("Fail to read platform calibration date", HW_ID::getCalibrationDate);
	}

	@Test
	@Order(2)
	void identifiesTheHardwareFromTheImage() throws IOException
	{
		image("10 129", "60 3", "20 7");
		assertEquals(EnumPlatform.GEKKO_EMU, HW_ID.getPlatform());
		assertEquals(129, HW_ID.getPlatformId());
		assertEquals(EnumMuxUS.MUX_64x128, HW_ID.getMuxUS());
		assertEquals(7, HW_ID.getCPURevision());
	}

	@Test
	@Order(3)
	@SuppressWarnings("deprecation")
	void calibrationDateIsWrittenToTheEeprom() throws IOException
	{
		image("10 129");
		// The deprecated constructor takes years since 1900 and months from zero, hence the
		// suppressed warning.
		final Date date = new Date(2025 - 1900, 10, 12, 13, 14, 15);
		assertTrue(HW_ID.setCalibrationDate(date));
		// Releasing before reading back shows the date came from the file, not from memory.
		HW_ID.release();
		assertEquals(date, HW_ID.getCalibrationDate());
		assertTrue(HW_ID.isCalibrated());

		HW_ID.setCalibrationDate(new Date(2000 - 1900, 0, 1));
		// An early date leaves the hardware reported as not calibrated, so isCalibrated depends on
		// the date's value.
		assertFalse(HW_ID.isCalibrated());
	}

	@Test
	@Order(4)
	void aSecondCallerWaitsWhileTheEepromIsRead() throws Exception
	{
		HW_ID.release();
		Files.deleteIfExists(EEPROM);
		// A named pipe holds the first caller in the EEPROM read until the test writes the image
		assertEquals(0, new ProcessBuilder("mkfifo", EEPROM.toString()).start().waitFor());
		try {
			final FutureTask<Integer> first = new FutureTask<>(HW_ID::getPlatformId);
			final FutureTask<Integer> second = new FutureTask<>(HW_ID::getCPURevision);
			new Thread(first).start();
			// Opening the pipe for writing waits until the first caller has opened it for reading,
			// so the first caller is inside the read before the second starts.
			try (Writer eeprom = Files.newBufferedWriter(EEPROM)) {
				final Thread secondThread = new Thread(second);
				secondThread.start();
				// BLOCKED means the second thread waits to enter a monitor the first holds;
				// isAlive ends the loop if it finished anyway.
				while (secondThread.isAlive() && secondThread.getState() != Thread.State.BLOCKED) {
					Thread.sleep(1);
				}
				// Closing the writer when the try ends gives the reader end of file, letting the
				// first read finish.
				eeprom.write("10 129\n20 7\n");
			}
			assertEquals(129, first.get());
			// Both values come from the one image written to the pipe.
			assertEquals(7, second.get());
		}
		finally {
			HW_ID.release();
			// Removes the pipe even on failure, so the next run's mkfifo can create it again.
			Files.delete(EEPROM);
		}
	}
}
