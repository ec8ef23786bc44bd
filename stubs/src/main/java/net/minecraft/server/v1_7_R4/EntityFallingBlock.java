/* Stand-in for the NMS v1_7_R4 type of this name (not Minecraft): what the plug-in's NMS code touches. */
package net.minecraft.server.v1_7_R4;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityChangeBlockEvent;

/** A falling block: when it reaches a solid block it turns into a block, unless the event is cancelled. */
public class EntityFallingBlock extends Entity {
	public Material material = Material.STONE;
	public int data;
	public boolean dropItem = true;

	public EntityFallingBlock(World world) {
		super(world, EntityType.FALLING_BLOCK);
	}

	@Override
	protected boolean falls() {
		return true;
	}

	@Override
	protected void onGround() {
		Block b = world.getWorld().getBlockAt((int) Math.floor(locX), (int) Math.floor(locY), (int) Math.floor(locZ));
		EntityChangeBlockEvent e = new EntityChangeBlockEvent(getBukkitEntity(), b, material);
		Bukkit.getPluginManager().callEvent(e);
		if (!e.isCancelled()) {
			b.setType(material);
			b.setData((byte) data);
		}
		die();
	}
}
