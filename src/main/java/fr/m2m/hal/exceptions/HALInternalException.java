/*
 * Unchecked exception for hardware layer failures, such as an EEPROM read.
 */
package fr.m2m.hal.exceptions;

public class HALInternalException extends RuntimeException
{
	public HALInternalException(String message)
	{
		super(message);
	}
}
