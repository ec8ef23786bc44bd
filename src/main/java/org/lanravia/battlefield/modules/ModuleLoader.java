/*
 * Finds jar files in the plugin's gametypes folder, loads the Main-Class named in each jar's
 * manifest as a GameType, and registers it by name. The map hm lives as long as the loader, so a
 * reload replaces a module whose name is already known and keeps entries whose jar has since gone.
 * The lookup methods only read hm, so they see nothing until reloadModules has run.
 */
package org.lanravia.battlefield.modules;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarFile;

import org.lanravia.battlefield.BattleField;

public class ModuleLoader {

	/**
	 * Game type name, taken from the first entry of onGameIntializing, mapped to the loaded
	 * module.
	 */
	private HashMap<String, GameType> hm = new HashMap<String, GameType>();

	public List<File> getJarFiles() {
		List<File> list = new ArrayList<File>();
		// The folder is created on first use, so the listing below is taken on an existing
		// directory.
		File dir = new File(BattleField.pl().getDataFolder() + File.separator + "gametypes");
		if (!dir.exists()) dir.mkdirs();
		for (File f : dir.listFiles()) {
			if (f.getName().endsWith(".jar") && f.isFile()) list.add(f);
		}
		return list;
	}

	public List<GameType> reloadModules() {
		// Each jar's loader has the plugin's own loader as parent, so module classes can use the
		// plugin's and server's classes.
		ClassLoader STAFLoader = ModuleLoader.class.getClassLoader();
		for (File f : getJarFiles()) {
			URLClassLoader loader = null;
			try {
				JarFile jf = new JarFile(f);
				loader = new URLClassLoader(new URL[] { new URL(
						"file:///" + f.getAbsolutePath()) }, STAFLoader);
				String mainClass = jf.getManifest().getMainAttributes()
						.getValue("Main-Class");
				jf.close();
				@SuppressWarnings("rawtypes")
				Class cls = loader.loadClass(mainClass);
				// newInstance needs a public no-argument constructor; without one an exception is
				// thrown and caught below, and the jar is skipped.
				GameType module = (GameType) cls.newInstance();
				// the first initializing value is the game type's name
				hm.put(module.onGameIntializing()[0], module);
				// the loader stays open, as the module loads its other classes when first used
				continue;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// loading failed, so the loader lets go of the jar
			try {
				if (loader != null) loader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A fresh list of every registered module, including ones kept from earlier reloads.
		return new ArrayList<GameType>(hm.values());
	}

	public List<String> getAvailableGameTypes() {
		return new ArrayList<String>(hm.keySet());
	}

	public boolean hasGameType(String s) {
		if (hm.containsKey(s)) return true;
		return false;
	}

	public GameType getGameType(String s) {
		if (hasGameType(s)) { return hm.get(s); }
		return null;
	}
}
