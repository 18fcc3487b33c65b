/*
 * Unchecked exception raised when no registered builder supports the platform asked for.
 */
package fr.m2m.hal.exceptions;

public class HALPlatformApiImplNotFoundException extends RuntimeException
{
	public HALPlatformApiImplNotFoundException(String message)
	{
		super(message);
	}
}
