/* Stand-in for CraftBukkit's class of this name (not CraftBukkit): the stand-in server's entities. */
package org.bukkit.craftbukkit.v1_7_R4.entity;

import net.minecraft.server.v1_7_R4.Entity;
import net.minecraft.server.v1_7_R4.World;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A dropped item: it falls like the other loose things. */
public class CraftItem extends CraftEntity implements Item {
	private final ItemStack item;

	public CraftItem(World world, ItemStack item) {
		super(new Entity(world, EntityType.DROPPED_ITEM) {
			@Override
			protected boolean falls() {
				return true;
			}
		});
		this.item = item;
	}

	public ItemStack getItemStack() {
		return item;
	}

	@Override
	public String toString() {
		return super.toString() + " " + item;
	}
}
