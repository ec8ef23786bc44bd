/*
 * Declares an empty public class with no fields or methods.
 */
package org.lanravia.battlefield.guns;

public class EndEffects {
	
}
