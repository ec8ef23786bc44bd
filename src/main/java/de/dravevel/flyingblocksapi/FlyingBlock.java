package de.dravevel.flyingblocksapi;

import de.dravevel.flyingblocksapi.natives.v1_7_R4.entities.CustomFallingBlock;
import de.dravevel.flyingblocksapi.natives.v1_7_R4.entities.CustomHorse;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_7_R4.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.util.Vector;

/**
 * A block that floats where it is put: an inert CustomHorse carries a CustomFallingBlock showing
 * the block, so neither falls. While spawned, FlyingBlocksPlugin calls onTick() every tick.
 */
public class FlyingBlock {

	private final Material material;
	private final byte materialData;
	private CustomHorse horse;
	private CustomFallingBlock block;

	/**
	 * trackerUpdateInterval is not used: the server's entity tracker sends the positions.
	 */
	public FlyingBlock(Material material, byte materialData, int trackerUpdateInterval) {
		this.material = material;
		this.materialData = materialData;
	}

	public void spawn(Location l) {
		net.minecraft.server.v1_7_R4.World w = ((CraftWorld) l.getWorld()).getHandle();
		horse = new CustomHorse(w);
		horse.setPosition(l.getX(), l.getY(), l.getZ());
		block = new CustomFallingBlock(w, horse);
		block.material = material;
		block.data = materialData;
		block.setPosition(l.getX(), l.getY(), l.getZ());
		w.addEntity(horse, SpawnReason.CUSTOM);
		w.addEntity(block, SpawnReason.CUSTOM);
		FlyingBlocksPlugin.blocks.add(this);
	}

	public void setLocation(Location l) {
		horse.setPosition(l.getX(), l.getY(), l.getZ());
		block.setPosition(l.getX(), l.getY(), l.getZ());
	}

	public void setVelocity(Vector v) {
		horse.motX = v.getX();
		horse.motY = v.getY();
		horse.motZ = v.getZ();
		block.motX = v.getX();
		block.motY = v.getY();
		block.motZ = v.getZ();
	}

	/**
	 * Removes the horse and the block; a block already removed, or never spawned, is left alone.
	 */
	public void remove() {
		if (!FlyingBlocksPlugin.blocks.remove(this)) {
			return;
		}
		block.die();
		horse.die();
	}

	public Entity getBukkitEntity() {
		return block.getBukkitEntity();
	}

	/**
	 * Called every tick while spawned; does nothing unless overridden.
	 */
	public void onTick() {
	}

}
