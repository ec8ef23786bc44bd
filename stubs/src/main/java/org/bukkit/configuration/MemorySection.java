/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A tree of values by dotted path; a path missing here is looked up in the defaults. */
public class MemorySection implements ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<String, Object>();
	protected MemorySection defaults;

	public void setDefaults(MemorySection defaults) {
		this.defaults = defaults;
	}

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		// Always lists default keys; Bukkit does only when the root's copyDefaults option is on.
		if (defaults != null)
			keys.addAll(defaults.getKeys(deep));
		for (Map.Entry<String, Object> e : map.entrySet()) {
			keys.add(e.getKey());
			if (deep && e.getValue() instanceof MemorySection)
				for (String k : ((MemorySection) e.getValue()).getKeys(true))
					keys.add(e.getKey() + "." + k);
		}
		return keys;
	}

	public Object get(String path) {
		int dot = path.indexOf('.');
		Object o;
		if (dot < 0)
			o = map.get(path);
		else {
			Object child = map.get(path.substring(0, dot));
			o = child instanceof MemorySection ? ((MemorySection) child).get(path.substring(dot + 1)) : null;
		}
		if (o == null && defaults != null)
			return defaults.get(path);
		return o;
	}

	public boolean isSet(String path) {
		// Counts values held only by the defaults; Bukkit's isSet ignores them unless copyDefaults
		// is on.
		return get(path) != null;
	}

	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			// A Map value becomes a nested section; Bukkit's set stores the Map itself.
			if (value == null)
				map.remove(path);
			else
				map.put(path, value instanceof Map ? fromMap((Map<?, ?>) value) : value);
			return;
		}
		String head = path.substring(0, dot);
		Object child = map.get(head);
		if (!(child instanceof MemorySection)) {
			if (value == null)
				return;
			map.put(head, child = new MemorySection());
		}
		((MemorySection) child).set(path.substring(dot + 1), value);
	}

	public String getString(String path) {
		Object o = get(path);
		return o == null ? null : o.toString();
	}

	public int getInt(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public boolean isBoolean(String path) {
		return get(path) instanceof Boolean;
	}

	public boolean isList(String path) {
		return get(path) instanceof List;
	}

	public List<String> getStringList(String path) {
		List<String> l = new ArrayList<String>();
		Object o = get(path);
		// Turns every element into text; Bukkit keeps only strings and primitive wrappers.
		if (o instanceof List)
			for (Object e : (List<?>) o)
				l.add(String.valueOf(e));
		return l;
	}

	public boolean isConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object o = get(path);
		return o instanceof ConfigurationSection ? (ConfigurationSection) o : null;
	}

	protected static MemorySection fromMap(Map<?, ?> m) {
		MemorySection s = new MemorySection();
		for (Map.Entry<?, ?> e : m.entrySet())
			s.map.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? fromMap((Map<?, ?>) e.getValue()) : e.getValue());
		return s;
	}

	protected void replaceWith(Map<?, ?> m) {
		map.clear();
		if (m != null)
			map.putAll(fromMap(m).map);
	}

	protected Map<String, Object> toMap() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : map.entrySet())
			m.put(e.getKey(), e.getValue() instanceof MemorySection ? ((MemorySection) e.getValue()).toMap() : e.getValue());
		return m;
	}
}
