/*
 * Holds three public strings, title, subtitle and caption, with no behavior.
 */
package and.app.sundancev2;

public class TextTriple
{
	public String title;
	public String subtitle;
	public String caption;
}
