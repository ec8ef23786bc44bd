/*
 * Contract for a game mode loaded from a jar: it listens to server events, takes per-second ticks,
 * builds its world and spawns players by team.
 */
package org.lanravia.battlefield.modules;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public interface GameType extends Listener {

	public void onGameSecond(int game_time);

	public World onGameStart(String name);

	public String[] onGameIntializing();

	public void onSetup(Player p, String gt, String[] args);

	public void spawnNewPlayer(Player p, String team);

}
