/*
 * Exposes a platform's kind, its storage total and free space in bytes, and its properties.
 */
package fr.m2m.hal;

import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.platform.IPlatformProperties;

public interface IPlatform
{
	EnumPlatform getPlatform();

	long getStorageTotalSpace();

	long getStorageFreeSpace();

	IPlatformProperties getProperties();
}
