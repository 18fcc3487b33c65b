// Stand-in for the CEA IMPACT core library's LogSettings, which no registry serves:
// only the member that this library calls, printing the line on standard output.
package fr.cea.impact.core;

public class LogSettings
{
	public static void printLn(String line)
	{
		System.out.println(line);
	}
}
