/*
 * Holds one mutable boolean, false until set, in a serializable object.
 */
package and.app.sundancev2;

import java.io.Serializable;

public class BooleanHolder implements Serializable {
	public boolean value;
}
