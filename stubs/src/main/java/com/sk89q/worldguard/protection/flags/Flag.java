/* Stand-in for WorldGuard's region flag (not WorldGuard itself): a named flag whose values regions.yml holds as text. */
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {
	private final String name;

	public Flag(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract T fromText(String text);

	public abstract String toText(T value);
}
