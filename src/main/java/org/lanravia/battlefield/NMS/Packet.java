/*
 * Declares the per-server-version packet operations sent to other players about a player, plus a
 * respawn.
 */
package org.lanravia.battlefield.NMS;

import java.util.List;

import org.bukkit.entity.Player;

public interface Packet {

	public void getPacketIn(Player p, List<Player> fo);

	public void getPacketOut(Player p, List<Player> fo);

	public void respawn(Player p);

}
