/*
 * An empty class with no fields or methods.
 */
package and.app.sundancev2;

public class Placeholder
{
}
