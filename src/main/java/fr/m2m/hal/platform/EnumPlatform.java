/*
 * Platform kinds, each flagged as emulated or not; the _EMU constants, and only they, return true
 * from isEmu().
 */
package fr.m2m.hal.platform;

public enum EnumPlatform
{
	PC_NO_EMU(false),
	GEKKO(false),
	MANTIS(false),
	SALAMANDER(false),
	PANTHER(false),
	IGUANA(false),
	GEKKO_EMU(true),
	MANTIS_EMU(true),
	SALAMANDER_EMU(true),
	PANTHER_EMU(true),
	IGUANA_EMU(true);

	private final boolean emu;

	EnumPlatform(boolean emu)
	{
		this.emu = emu;
	}

	public boolean isEmu()
	{
		return emu;
	}
}
