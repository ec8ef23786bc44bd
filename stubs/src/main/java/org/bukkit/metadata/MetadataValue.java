/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
	Object value();

	int asInt();

	float asFloat();

	double asDouble();

	String asString();

	Plugin getOwningPlugin();
}
