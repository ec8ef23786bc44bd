/*
 * Keeps registered locations' chunks in memory: addLocation loads each chunk once and remembers
 * it, and unload events for remembered chunks are cancelled.
 */
package org.lanravia.battlefield.listeners;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkUnloadEvent;

public class GameLoaderListener implements Listener {

	private List<Chunk> l = new ArrayList<Chunk>();
	
	public void addLocation(Location l) {
		Chunk c = l.getWorld().getChunkAt(l);
		if (this.l.contains(c))
			return;
		if (!c.isLoaded())
			c.load(true);
		this.l.add(c);
	}
	
	@EventHandler
	public void onChunkUnload(ChunkUnloadEvent evt) {
		Chunk c = evt.getChunk();
		if (l.contains(c)) {
			evt.setCancelled(true);
			if (!c.isLoaded())
				c.load(true);
		}
	}
	
}
