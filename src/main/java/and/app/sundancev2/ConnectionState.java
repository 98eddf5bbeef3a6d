/*
 * Four connection states, including not applicable and connecting.
 */
package and.app.sundancev2;

public enum ConnectionState
{
	Connected,
	NotConnected,
	NotApplicable,
	Connecting
}
