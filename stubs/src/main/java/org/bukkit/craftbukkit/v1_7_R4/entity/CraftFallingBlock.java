/* Stand-in for CraftBukkit's class of this name (not CraftBukkit): the stand-in server's entities. */
package org.bukkit.craftbukkit.v1_7_R4.entity;

import net.minecraft.server.v1_7_R4.EntityFallingBlock;

import org.bukkit.Material;
import org.bukkit.entity.FallingBlock;

public class CraftFallingBlock extends CraftEntity implements FallingBlock {
	public CraftFallingBlock(EntityFallingBlock handle) {
		super(handle);
	}

	public Material getMaterial() {
		return ((EntityFallingBlock) handle).material;
	}

	public void setDropItem(boolean drop) {
		((EntityFallingBlock) handle).dropItem = drop;
	}
}
