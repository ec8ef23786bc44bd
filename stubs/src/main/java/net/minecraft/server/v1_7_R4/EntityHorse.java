/* Stand-in for the NMS v1_7_R4 type of this name (not Minecraft): what the plug-in's NMS code touches. */
package net.minecraft.server.v1_7_R4;

import org.bukkit.entity.EntityType;

public class EntityHorse extends Entity {
	public EntityHorse(World world) {
		super(world, EntityType.HORSE);
	}
}
