/*
 * Reads the hardware's platform, MUX, component revisions and calibration state, and can write the
 * calibration date; release() makes the next call read again.
 */
package fr.m2m.hal.identification;

import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;

import java.util.Date;

public interface IHwIdentification
{
	void release();

	int getPlatformId();

	EnumPlatform getPlatform();

	EnumMuxUS getMuxUS();

	int getTouchScreenRevision();

	int getCPURevision();

	int getOSRevision();

	int getPlatformRevision();

	int getTemperatureCutSensorRevision();

	boolean isCalibrated();

	Date getCalibrationDate();

	boolean setCalibrationDate(Date date);
}
