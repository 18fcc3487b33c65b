package fr.m2m.hal;

import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformUiHelper;

import java.io.File;
import java.util.Optional;

/** Service looked up by CaptureHalPlatformApiProvider: each method returns null for what the builder does not support */
public interface IPlatformBuilder
{
	/**
	 * Null lets the provider try other builders, and a non-emulated result beats an earlier
	 * emulated one.
	 */
	IPlatform createPlatform(File eeFwFile, File eePrgFile, File eeCalibrationFile,
			EnumPlatform enumPlatform, EnumMuxUS enumMuxForTuning,
			Optional<IPlatformUiHelper> compat);

	IPlatformFrameServices createPlatformForReviewOnly(EnumPlatform enumPlatform);
}
