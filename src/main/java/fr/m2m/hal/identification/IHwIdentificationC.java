/*
 * JNA stdcall binding for HWIdentification.dll. The constants are category codes passed to the
 * revision and date functions and the platform codes the revision query returns for HWID_Platform;
 * OPTIONS configures Unicode string and name mapping for Native.load.
 */
package fr.m2m.hal.identification;

import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIFunctionMapper;
import com.sun.jna.win32.W32APITypeMapper;

import java.util.HashMap;
import java.util.Map;

public interface IHwIdentificationC extends StdCallLibrary
{
	public static final int HWID_Platform              = 10;
	public static final int HWID_PlatformRevision      = 11;
	public static final int HWID_CPU                   = 20;
	public static final int HWID_TouchScreen           = 30;
	public static final int HWID_FrontPanel            = 40;
	public static final int HWID_OS                    = 50;	
	public static final int HWID_MUX_US                = 60;
	public static final int HWID_TemperatureCutSensorRevision = 70;
	
	public static final int HWID_PlatformRev_PC         = 0;
	public static final int HWID_PlatformRev_Gekko      = 1;
	public static final int HWID_PlatformRev_Mantis     = 2;
	public static final int HWID_PlatformRev_Salamander = 3;
	public static final int HWID_PlatformRev_Desktop    = 4;
	public static final int HWID_PlatformRev_Iguana     = 5;
	
	/**
	 * Emulated platform codes add this flag to the base code, so Gekko 1 becomes 129 and Iguana 5
	 * becomes 133.
	 */
	public static final int HWID_PlatformRev_FlagEmulation    = 128;
	public static final int HWID_PlatformRev_GekkoEmu         = HWID_PlatformRev_FlagEmulation+HWID_PlatformRev_Gekko;
	public static final int HWID_PlatformRev_MantisEmu        = HWID_PlatformRev_FlagEmulation+HWID_PlatformRev_Mantis;
	public static final int HWID_PlatformRev_SalamanderEmu    = HWID_PlatformRev_FlagEmulation+HWID_PlatformRev_Salamander;
	public static final int HWID_PlatformRev_IguanaEmu        = HWID_PlatformRev_FlagEmulation+HWID_PlatformRev_Iguana;
	public static final int HWID_PlatformRev_DesktopEmu       = HWID_PlatformRev_FlagEmulation+HWID_PlatformRev_Desktop;
	
	public static final int HWID_DateCategory_Production   = 1000;
	public static final int HWID_DateCategory_Calibration  = 1001; 
	
	/**
	 * Double-brace initializer builds an anonymous HashMap; the type mapper passes Java strings as
	 * wide UTF-16 strings and the function mapper looks up W-suffixed export names when they
	 * exist.
	 */
	public static final Map<String,Object> OPTIONS = new HashMap<String,Object>() 
	{ 
		{ 
			put(OPTION_TYPE_MAPPER, W32APITypeMapper.UNICODE); 
			put(OPTION_FUNCTION_MAPPER, W32APIFunctionMapper.UNICODE); 
		} 
	};
	
	/**
	 * HwIdentification calls this first and HWId_Terminate last, and returns each block from
	 * HWId_CreateHWIdData through HWId_DeleteHwIdData.
	 */
	boolean HWId_Initialize();
	void    HWId_Terminate();
	
	Pointer HWId_CreateHWIdData();
	void    HWId_DeleteHwIdData( Pointer pHwIdData );
	
	boolean HWId_ReadHWIdData( Pointer pHwIdData );
	
	/**
	 * Writes the requested category's value into revision and returns false on failure, leaving
	 * revision unread by callers.
	 */
	boolean HWId_GetRevisionOf( Pointer pHwIdData, int category, IntByReference revision );
	/**
	 * Fills or writes a SYSTEMTIME for the given date category; false signals failure.
	 */
	boolean HWId_GetDateOf( Pointer hwIdData, int category, WinBase.SYSTEMTIME date );
	boolean HWId_SetDateOf( Pointer hwIdData, int category, WinBase.SYSTEMTIME date );
}
