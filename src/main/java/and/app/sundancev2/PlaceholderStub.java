/*
 * Declares an empty public class with no fields or methods.
 */
package and.app.sundancev2;

public class PlaceholderStub {
	
}
