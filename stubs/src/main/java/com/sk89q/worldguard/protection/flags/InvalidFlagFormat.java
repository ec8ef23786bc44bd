/* Stand-in for WorldGuard's flag-input error (not WorldGuard itself). */
package com.sk89q.worldguard.protection.flags;

public class InvalidFlagFormat extends Exception {
	public InvalidFlagFormat(String message) {
		super(message);
	}
}
