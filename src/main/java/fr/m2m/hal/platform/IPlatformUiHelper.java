/*
 * Marker type for an optional UI helper passed to platform creation; it declares no methods.
 */
package fr.m2m.hal.platform;

public interface IPlatformUiHelper
{
}
