/*
 * Blower speeds in cycle order; next() goes Off, Low, High, then back to Off.
 */
package and.app.sundancev2;

public enum BlowerLevel
{
	Off,
	Low,
	High;

	public BlowerLevel next() {
		return values()[(this.ordinal() + 1) % values().length];
	}
}
