/*
 * Callback that receives events as an integer type plus a message.
 */
package and.app.sundancev2;

interface StatusListener
{
	public void onEvent(int type, final String message);
}
