/* Stand-in for the NMS v1_7_R4 type of this name (not Minecraft): what the plug-in's NMS code touches. */
package net.minecraft.server.v1_7_R4;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_7_R4.CraftWorld;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

/** The handle of a CraftWorld. */
public class World {
	private final CraftWorld world;

	public World(CraftWorld world) {
		this.world = world;
	}

	public CraftWorld getWorld() {
		return world;
	}

	/** Living entities pass a CreatureSpawnEvent first; a cancelled one is not added. */
	public boolean addEntity(Entity entity, SpawnReason reason) {
		if (entity instanceof EntityHorse) {
			CreatureSpawnEvent e = new CreatureSpawnEvent(entity.getBukkitEntity(), reason);
			Bukkit.getPluginManager().callEvent(e);
			if (e.isCancelled())
				return false;
		}
		world.add(entity);
		return true;
	}
}
