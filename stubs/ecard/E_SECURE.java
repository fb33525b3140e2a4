// Stand-in for E_SECURE, the class of an outside PIN-security library that can't be had here.
// TestPin only creates it with its no-arg constructor, so that is all it has; it does nothing.
package ecard;

public class E_SECURE {

	public E_SECURE() {
	}
}
