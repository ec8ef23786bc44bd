/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

/**
 * asInt, asFloat and asDouble throw on unparseable text here, unlike Bukkit, which gives 0.
 */
public class FixedMetadataValue implements MetadataValue {
	private final Plugin owner;
	private final Object value;

	public FixedMetadataValue(Plugin owner, Object value) {
		this.owner = owner;
		this.value = value;
	}

	public Object value() {
		return value;
	}

	public int asInt() {
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(asString().trim());
	}

	public float asFloat() {
		return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(asString().trim());
	}

	public double asDouble() {
		return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(asString().trim());
	}

	public String asString() {
		return value == null ? "" : value.toString();
	}

	public Plugin getOwningPlugin() {
		return owner;
	}
}
