package and.app.sundancev2;

/**
 * Declares no fields or methods.
 */
public class PlaceholderStub {
	
}
