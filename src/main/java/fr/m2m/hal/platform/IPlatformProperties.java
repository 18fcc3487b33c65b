package fr.m2m.hal.platform;

/**
 * APlatformGeneric subtracts this many megabytes of 1,000,000 bytes from free space.
 */
public interface IPlatformProperties
{
	/** @return int : Taille reservee du stockage, en mega-octets */
	int getStorageReservedSize();
}
