/*
 * Holds a name, a nullable Boolean enabled flag and a string value.
 */
package and.app.sundancev2;

public class ValueRecord
{
	public String name;
	public Boolean enabled;
	public String value;
}
