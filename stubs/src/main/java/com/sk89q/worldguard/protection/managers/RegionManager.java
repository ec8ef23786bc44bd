/*
 * Stand-in for WorldGuard's region manager (not WorldGuard itself): the cuboid regions of one world, kept in
 * its regions.yml as "NAME: {min: X Y Z, max: X Y Z, flags: {FLAG: allow|deny}}" and written when a flag changes.
 */
package com.sk89q.worldguard.protection.managers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionManager {
	private final File file;
	private final Map<String, ProtectedRegion> regions = new LinkedHashMap<String, ProtectedRegion>();

	@SuppressWarnings("unchecked")
	public RegionManager(File file) {
		this.file = file;
		if (!file.exists()) {
			return;
		}
		try (InputStream in = new FileInputStream(file)) {
			Map<String, Map<String, Object>> data = new Yaml().load(in);
			if (data == null) {
				return;
			}
			for (Map.Entry<String, Map<String, Object>> e : data.entrySet()) {
				Map<String, Object> r = e.getValue();
				Map<String, String> flags = new LinkedHashMap<String, String>();
				if (r.get("flags") != null) {
					for (Map.Entry<String, Object> f : ((Map<String, Object>) r.get("flags")).entrySet()) {
						flags.put(f.getKey(), String.valueOf(f.getValue()));
					}
				}
				regions.put(e.getKey().toLowerCase(), new ProtectedRegion(this, e.getKey(), point(r.get("min")), point(r.get("max")), flags));
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
	}

	private static int[] point(Object xyz) {
		String[] s = String.valueOf(xyz).trim().split("\\s+");
		return new int[] { Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]) };
	}

	/** The region of that name, in any case, or null. */
	public ProtectedRegion getRegion(String id) {
		return regions.get(id.toLowerCase());
	}

	/**
	 * Only the regions whose cuboid holds the block count, unlike WorldGuard, whose set also
	 * weighs the global region, parents and priorities.
	 */
	public ApplicableRegionSet getApplicableRegions(Location l) {
		List<ProtectedRegion> in = new ArrayList<ProtectedRegion>();
		for (ProtectedRegion r : regions.values()) {
			if (r.contains(l.getBlockX(), l.getBlockY(), l.getBlockZ())) {
				in.add(r);
			}
		}
		return new ApplicableRegionSet(in);
	}

	/** Writes every region of this world back to regions.yml. */
	public void save() {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (ProtectedRegion r : regions.values()) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("min", r.getMin()[0] + " " + r.getMin()[1] + " " + r.getMin()[2]);
			m.put("max", r.getMax()[0] + " " + r.getMax()[1] + " " + r.getMax()[2]);
			m.put("flags", r.getFlags());
			data.put(r.getId(), m);
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file)) {
			new Yaml(options).dump(data, out);
		} catch (IOException e) {
			// A failed write throws this unchecked exception, where WorldGuard's save throws a
			// checked storage exception instead.
			throw new IllegalStateException("Cannot write " + file, e);
		}
	}
}
