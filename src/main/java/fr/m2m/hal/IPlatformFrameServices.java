/*
 * Marker type for a platform built only for review; it declares no methods.
 */
package fr.m2m.hal;

public interface IPlatformFrameServices
{
}
