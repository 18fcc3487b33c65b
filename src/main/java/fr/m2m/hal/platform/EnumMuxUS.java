/*
 * MUX variants a platform can report, in a fixed declaration order.
 */
package fr.m2m.hal.platform;

public enum EnumMuxUS
{
	MUX_16x64,
	MUX_64x64,
	MUX_32x128,
	MUX_64x128,
	MUX_128x128,
	MUX_256x256,
	MUX_64x256,
	MUX_128x256
}
