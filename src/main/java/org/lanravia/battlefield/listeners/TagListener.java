/*
 * Colours one player's overhead name as another player sees it, by team and squad. The constructor
 * registers the listener with the plugin manager, and refreshPlayer asks TagAPI to resend a
 * player's tag so the colour rule runs again.
 */
package org.lanravia.battlefield.listeners;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.lanravia.battlefield.API.BattlefieldAPI;
import org.lanravia.battlefield.BattleField;
import org.kitteh.tag.AsyncPlayerReceiveNameTagEvent;
import org.kitteh.tag.TagAPI;

public class TagListener implements Listener{
	public TagListener(){
		BattleField.pl().getServer().getPluginManager().registerEvents(this, BattleField.pl());
	}
	
	public static void refreshPlayer(Player p){
		TagAPI.refreshPlayer(p);
	}
	
	@EventHandler
	public void onNameTag(AsyncPlayerReceiveNameTagEvent evt){
		Player namedplayer = evt.getNamedPlayer();
		Player player = evt.getPlayer();
		if (BattlefieldAPI.isPlaying(player) && BattlefieldAPI.isPlaying(namedplayer)){
			if (BattleField.pl().g.getTeam(player).equalsIgnoreCase(BattleField.pl().g.getTeam(namedplayer))){
				if( BattleField.pl().g.getSquad(player) == BattleField.pl().g.getSquad(namedplayer)){
					evt.setTag(ChatColor.GREEN+namedplayer.getName());
					return ;
				}
				else{
					evt.setTag(ChatColor.AQUA+namedplayer.getName());
					return ;
				}
			}
			else{
				evt.setTag(ChatColor.GOLD+namedplayer.getName());
			}
		}
	}
}
