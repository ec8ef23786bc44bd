/* The stand-in server's main class (not CraftBukkit): starts in the current folder and reads console lines. */
package org.bukkit.craftbukkit.v1_7_R4;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Main {
	public static void main(String[] args) throws Exception {
		CraftServer s = new CraftServer(new File(args.length > 0 ? args[0] : "."));
		s.loadPlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; !s.isStopped() && (line = in.readLine()) != null;) {
			System.out.println("> " + line);
			s.console(line);
		}
		s.stop();
		System.exit(0);
	}
}
