/* Stand-in: bare NMS v1_7_R3 type, only so that the plug-in's v1_7_R3 classes compile. Never run. */
package org.bukkit.craftbukkit.v1_7_R3.entity;

import net.minecraft.server.v1_7_R3.EntityPlayer;

public class CraftPlayer {
	public EntityPlayer getHandle() {
		return null;
	}
}
