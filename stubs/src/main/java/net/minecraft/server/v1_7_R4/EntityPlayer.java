/* Stand-in for the NMS v1_7_R4 type of this name (not Minecraft): what the plug-in's NMS code touches. */
package net.minecraft.server.v1_7_R4;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.entity.EntityType;

public class EntityPlayer extends Entity {
	public final String name;
	public PlayerConnection playerConnection;

	public EntityPlayer(World world, String name) {
		super(world, EntityType.PLAYER);
		this.name = name;
		// an offline-mode server's UUID, from the name
		uniqueID = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		playerConnection = new PlayerConnection(this);
	}

	/** Players move only by their client's moves, or with their vehicle. */
	@Override
	public void h() {
		if (vehicle != null)
			setPosition(vehicle.locX, vehicle.locY + 1, vehicle.locZ);
	}
}
