/*
 * Creates one instance on the first getInstance call and returns it afterwards.
 */
package and.app.sundancev2;

public class AppSettings2
{
	private static AppSettings2 instance;

	public static AppSettings2 getInstance() {
		if (instance == null) {
			instance = new AppSettings2();
		}
		return instance;
	}
}
