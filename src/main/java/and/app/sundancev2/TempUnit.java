/*
 * Temperature units; setTempUnit sends the ordinal: Farenheit 0, Celsius 1.
 */
package and.app.sundancev2;

public enum TempUnit
{
	Farenheit,
	Celsius
}
