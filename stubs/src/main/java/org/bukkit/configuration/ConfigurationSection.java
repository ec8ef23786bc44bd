/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
	Set<String> getKeys(boolean deep);

	Object get(String path);

	boolean isSet(String path);

	void set(String path, Object value);

	String getString(String path);

	int getInt(String path);

	boolean getBoolean(String path);

	boolean isBoolean(String path);

	boolean isList(String path);

	List<String> getStringList(String path);

	boolean isConfigurationSection(String path);

	ConfigurationSection getConfigurationSection(String path);
}
