/*
 * Creates one instance on the first getInstance call and returns that same instance afterwards.
 */
package and.app.sundancev2;

public class ConfigManager
{
	private static ConfigManager instance;

	public static ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}
}
