/*
 * Builds a platform implementation by asking every IPlatformBuilder that ServiceLoader finds
 * through the given class loader. buildPlatform prefers the first non-emulated platform returned,
 * falls back to the first emulated one, and throws HALPlatformApiImplNotFoundException when every
 * builder returns null; buildPlatformForReviewOnly simply returns the first non-null review-only
 * frame service.
 */
package fr.m2m.hal;

import fr.m2m.hal.exceptions.HALPlatformApiImplNotFoundException;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformUiHelper;

import java.io.File;
import java.util.Optional;
import java.util.ServiceLoader;

public class CaptureHalPlatformApiProvider 
{

	public static IPlatform buildPlatform(final ClassLoader cl,
			final File eeFwFile, final File eePrgFile, final File eeCalibrationFile,
			final EnumPlatform enumPlatform, final EnumMuxUS enumMuxForTuning,
			final Optional<IPlatformUiHelper> compat)
	{
		// First non-null platform seen, kept as the fallback for when every builder answers with
		// an emulated platform.
		IPlatform pimpl = null;
		
		for (IPlatformBuilder builder : ServiceLoader.load(IPlatformBuilder.class, cl)) {
			IPlatform p = builder.createPlatform(eeFwFile,eePrgFile,eeCalibrationFile,enumPlatform, enumMuxForTuning,compat);
			if(p != null) {
				
				if( pimpl == null ) {
					pimpl = p;
				}
				
				// A non-emulated platform is returned at once and later builders are not asked;
				// for builders yielding emulated A then real B the result is B, with only A it is
				// A.
				if( p.getPlatform().isEmu() == false) {
					return p;
				}								
			}
		}		
		
		if(pimpl != null) {
			return pimpl;
		}
		
		throw new HALPlatformApiImplNotFoundException("Platform <" + enumPlatform + "> with mux <" + enumMuxForTuning + "> not supported !");
	}

	public static IPlatformFrameServices buildPlatformForReviewOnly(final ClassLoader cl,
			final EnumPlatform enumPlatform)
	{
		// Builders are tried in ServiceLoader discovery order and the first non-null answer wins.
		for (IPlatformBuilder builder : ServiceLoader.load(IPlatformBuilder.class, cl)) {
			
			IPlatformFrameServices p = builder.createPlatformForReviewOnly(enumPlatform);
			
			if(p != null) {
				return p;
			}			
		}	
		
		throw new HALPlatformApiImplNotFoundException("Platform <" + enumPlatform + "> for review not supported !");
		
	}
}
