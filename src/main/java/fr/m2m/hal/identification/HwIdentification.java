/*
 * Reads hardware identification data through a native library bound with JNA and exposed by an
 * eagerly built singleton. The first query loads and initializes the library, allocates a data
 * block and reads it; every later query passes that block to HWId_GetRevisionOf, HWId_GetDateOf or
 * HWId_SetDateOf and throws HALInternalException when the call returns false. release frees the
 * block and terminates the library, and the next query loads and reads it again. Decoded platform
 * and mux values stay cached across release.
 */
package fr.m2m.hal.identification;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.ptr.IntByReference;

import fr.m2m.hal.exceptions.HALInternalException;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;

import java.util.Date;

public class HwIdentification implements IHwIdentification
{
	/**
	 * Also the monitor that getHwId and release synchronize on.
	 */
	private static IHwIdentification INSTANCE = new HwIdentification();

	public static IHwIdentification get()
	{
		return INSTANCE;
	}

	private HwIdentification()
	{

	}

	/**
	 * Volatile for double-checked locking: it is set only after initialization and the read have
	 * both succeeded, so threads never see a half-built handle, and hwIdData, written before it,
	 * is visible to any thread that sees it non-null.
	 */
	private volatile IHwIdentificationC hwId = null;
	private Pointer            hwIdData = null;
	private EnumPlatform       enumPlatform = null;
	private EnumMuxUS          enumMuxUS = null;

	private IHwIdentificationC getHwId() 
	{
		// Callers write getHwId().call(this.hwIdData, ...); Java evaluates the receiver before the
		// arguments, so hwIdData is read only after this method has filled it.
		if( hwId == null ) {
			synchronized (get()) {
				if( hwId == null ) {
					final IHwIdentificationC hwId_local = Native.load(
							"HWIdentification.dll",
							IHwIdentificationC.class, 
							IHwIdentificationC.OPTIONS);

					// Failing here leaves hwId null, so the next query tries the whole sequence
					// again.
					if( hwId_local.HWId_Initialize() == false ) {
						throw new HALInternalException("Fail to initialize HWIdentification");
					}
					else {
						this.hwIdData = hwId_local.HWId_CreateHWIdData();

						// On a failed read the block is freed and the library terminated before
						// throwing, so a retry starts from scratch.
						if( hwId_local.HWId_ReadHWIdData(this.hwIdData) == false ) {
							hwId_local.HWId_DeleteHwIdData( this.hwIdData );
							this.hwIdData = null;
							hwId_local.HWId_Terminate();
							throw new HALInternalException("Fail to read HW Id EEPROM !");
						}
						this.hwId = hwId_local;
					}
				}
			}
		}
		return hwId;
	}

	@Override
	public void release()
	{
		// Same monitor as initialization, so release cannot run while another thread is halfway
		// through loading.
		synchronized (get()) {
			if( hwId != null ) {
				if( hwIdData != null ) {
					hwId.HWId_DeleteHwIdData( hwIdData );
					hwIdData = null;
				}
				hwId.HWId_Terminate();
				hwId = null;
			}
		}
	}

	/*
	 * @return IHwIdentificationC.HWID_PlatformRev_PC for PC else the revision value
	 */
	@Override
	public int getPlatformId()
	{
		// Unlike getPlatform, the raw value is read each time and never cached.
		final IntByReference platformRevision = new IntByReference();

		if( getHwId().HWId_GetRevisionOf( this.hwIdData, IHwIdentificationC.HWID_Platform, platformRevision ) == false ) {
			throw new HALInternalException("Fail to read platform id");
		}

		return platformRevision.getValue();
	}

	@Override
	public EnumPlatform getPlatform() 
	{
		// Decoded once and then returned from the field without touching the library again.
		if( this.enumPlatform == null ) {
			final IntByReference revision = new IntByReference();

			if( getHwId().HWId_GetRevisionOf( this.hwIdData, IHwIdentificationC.HWID_Platform, revision ) == true ) {
				// Emulated codes are the base code plus 128, so 130 decodes to MANTIS_EMU while 2
				// decodes to MANTIS.
				switch ( revision.getValue() ) {
				case IHwIdentificationC.HWID_PlatformRev_PC :
					this.enumPlatform = EnumPlatform.PC_NO_EMU;
					break;
				case IHwIdentificationC.HWID_PlatformRev_Gekko :
					this.enumPlatform = EnumPlatform.GEKKO;
					break;
				case IHwIdentificationC.HWID_PlatformRev_Mantis :
					this.enumPlatform = EnumPlatform.MANTIS;
					break;
				case IHwIdentificationC.HWID_PlatformRev_Salamander :
					this.enumPlatform = EnumPlatform.SALAMANDER;
					break;
				case IHwIdentificationC.HWID_PlatformRev_Desktop :
					this.enumPlatform = EnumPlatform.PANTHER;
					break;
				case IHwIdentificationC.HWID_PlatformRev_Iguana :
					this.enumPlatform = EnumPlatform.IGUANA;
					break;

				case IHwIdentificationC.HWID_PlatformRev_GekkoEmu : 
					this.enumPlatform = EnumPlatform.GEKKO_EMU;
					break;
				case IHwIdentificationC.HWID_PlatformRev_MantisEmu : 
					this.enumPlatform = EnumPlatform.MANTIS_EMU;
					break;
				case IHwIdentificationC.HWID_PlatformRev_SalamanderEmu : 
					this.enumPlatform = EnumPlatform.SALAMANDER_EMU;
					break;
				case IHwIdentificationC.HWID_PlatformRev_DesktopEmu : 
					this.enumPlatform = EnumPlatform.PANTHER_EMU;
					break;
				case IHwIdentificationC.HWID_PlatformRev_IguanaEmu : 
					this.enumPlatform = EnumPlatform.IGUANA_EMU;
					break;	
					
				// Unknown codes fall through to the exception below and leave the field null, so a
				// later call reads again.
				default:
					this.enumPlatform = null;
					break;
				}
			}
			else {
				this.enumPlatform = null;
			}

			if( this.enumPlatform == null ) {
				throw new HALInternalException("Fail to identify hardware.");
			}
		}

		return this.enumPlatform;
	}

	@Override
	public EnumMuxUS getMuxUS()
	{
		if( enumMuxUS == null ) {
			final IntByReference revision = new IntByReference();

			if( getHwId().HWId_GetRevisionOf( this.hwIdData, IHwIdentificationC.HWID_MUX_US, revision ) == false ) {
				throw new HALInternalException("Fail to read MUX US revision");
			}

			// Only codes 0 to 7 are accepted; any other value throws and leaves the cache empty.
			switch( revision.getValue() )
			{
			case 0 :
				this.enumMuxUS = EnumMuxUS.MUX_16x64;
				break; 
			case 1 :
				this.enumMuxUS = EnumMuxUS.MUX_64x64;
				break; 
			case 2 :
				this.enumMuxUS = EnumMuxUS.MUX_32x128;
				break; 
			case 3 :
				this.enumMuxUS = EnumMuxUS.MUX_64x128;
				break; 
			case 4 :
				this.enumMuxUS = EnumMuxUS.MUX_128x128;
				break; 
			case 5 :
				this.enumMuxUS = EnumMuxUS.MUX_256x256;
				break; 
			case 6 :
				this.enumMuxUS = EnumMuxUS.MUX_64x256;
				break; 
			case 7 :
				this.enumMuxUS = EnumMuxUS.MUX_128x256;
				break; 
			default :
				throw new HALInternalException("Invalid MUX US revision");
			}
		}

		return this.enumMuxUS;
	}

	@Override
	public int getTouchScreenRevision() 
	{
		final IntByReference revision = new IntByReference();

		if( getHwId().HWId_GetRevisionOf( this.hwIdData, IHwIdentificationC.HWID_TouchScreen, revision ) == false ) {
			throw new HALInternalException("Fail to read TouchScreen revision");
		}

		return revision.getValue();
	}

	@Override
	public int getCPURevision()
	{
		final IntByReference revision = new IntByReference();

		if( getHwId().HWId_GetRevisionOf( this.hwIdData, IHwIdentificationC.HWID_CPU, revision ) == false ) {
			throw new HALInternalException("Fail to read CPU revision");
		}

		return revision.getValue();
	}

	@Override
	public int getOSRevision()
	{
		final IntByReference revision = new IntByReference();

		if( getHwId().HWId_GetRevisionOf( this.hwIdData, IHwIdentificationC.HWID_OS, revision ) == false ) {
			throw new HALInternalException("Fail to read OS revision");
		}

		return revision.getValue();
	}

	@Override
	public int getPlatformRevision()
	{
		final IntByReference revision = new IntByReference();

		if( getHwId().HWId_GetRevisionOf( this.hwIdData, IHwIdentificationC.HWID_PlatformRevision, revision ) == false ) {
			throw new HALInternalException("Fail to read platform revision");
		}

		return revision.getValue();
	}

	@Override
	public int getTemperatureCutSensorRevision()
	{
		final IntByReference revision = new IntByReference();

		if( getHwId().HWId_GetRevisionOf( this.hwIdData, IHwIdentificationC.HWID_TemperatureCutSensorRevision, revision ) == false ) {
			throw new HALInternalException("Fail to read temperature cut sensor revision");
		}

		return revision.getValue();
	}

	@Override
	public boolean isCalibrated() 
	{
		final WinBase.SYSTEMTIME date = new WinBase.SYSTEMTIME();

		if( getHwId().HWId_GetDateOf( this.hwIdData, IHwIdentificationC.HWID_DateCategory_Calibration, date ) == false ) {
			throw new HALInternalException("Fail to read platform calibration date");
		}

		// A stored year of 2000 or earlier counts as not calibrated.
		return date.wYear > 2000;
	}

	@Override
	public Date getCalibrationDate() 
	{
		final WinBase.SYSTEMTIME date = new WinBase.SYSTEMTIME();

		if( getHwId().HWId_GetDateOf( this.hwIdData, IHwIdentificationC.HWID_DateCategory_Calibration, date ) == false ) {
			throw new HALInternalException("Fail to read platform calibration date");
		}

		// The deprecated Date constructor wants year minus 1900 and a zero-based month, so wMonth
		// 3 becomes month index 2; fields are taken in the local time zone.
		return new Date(date.wYear-1900,date.wMonth-1,date.wDay,date.wHour,date.wMinute,date.wSecond);
	}

	@Override
	public boolean setCalibrationDate(final Date date) 
	{
		final WinBase.SYSTEMTIME dateToWrite = new WinBase.SYSTEMTIME();

		// Reverses the conversion in getCalibrationDate; milliseconds are dropped, and fields left
		// unset such as wDayOfWeek go out as zero.
		dateToWrite.wYear  = (short)(date.getYear()+1900);
		dateToWrite.wMonth = (short)(date.getMonth()+1);
		dateToWrite.wDay   = (short)date.getDate();
		dateToWrite.wHour  = (short)date.getHours();
		dateToWrite.wMinute = (short)date.getMinutes();
		dateToWrite.wSecond = (short)date.getSeconds();

		if( getHwId().HWId_SetDateOf( this.hwIdData, IHwIdentificationC.HWID_DateCategory_Calibration, dateToWrite ) == false ) {
			throw new HALInternalException("Fail to write platform calibration date");
		}

		// Failure throws rather than returning false, so a return value is always true.
		return true;
	}

}
