/*
 * Passes CrackShot weapon events to the shared DamageManager, and registers itself on
 * construction. A weapon hit on a player is checked for friendly fire and then sent to
 * performDamageEvent; a true result cancels the CrackShot damage. A weapon hit on a TNT block is
 * handed to the plugin's explosion call with the shooter and weapon title.
 */
package org.lanravia.battlefield.listeners.damage;

import com.shampaggon.crackshot.events.WeaponDamageEntityEvent;
import com.shampaggon.crackshot.events.WeaponHitBlockEvent;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.lanravia.battlefield.API.BattlefieldAPI;
import org.lanravia.battlefield.BattleField;

public class CrackShotDamageListener implements Listener{
	private DamageManager dm;
	
	public CrackShotDamageListener(DamageManager dm){
		BattleField.pl().getServer().getPluginManager().registerEvents(this, BattleField.pl());		
		this.dm = dm;
	}
	
	@EventHandler
	public void onPlayerDamageByPlayer(WeaponDamageEntityEvent evt){
		if (evt.getVictim() instanceof Player){
			if (BattlefieldAPI.getTeam( ((Player) evt.getVictim())).equalsIgnoreCase(BattlefieldAPI.getTeam(evt.getPlayer()))){
				evt.setCancelled(true);
				return ;
			}
			if (dm.performDamageEvent(evt.getPlayer(),(Player)evt.getVictim(), evt.getDamage(), evt.getWeaponTitle(),false)){
				evt.setCancelled(true);
				return;
			}
		}
		return ;
	}
	
	@EventHandler
	public void onWeaponHitBlock(WeaponHitBlockEvent evt){
		Block b = evt.getBlock();
		// The block is set to air after createExplosion, so the same block no longer counts as TNT
		// for later hits.
		if (b.getType() == Material.TNT){
			BattleField.pl().vl.createExplosion(evt.getPlayer(), b.getLocation(), evt.getWeaponTitle(), 2.0F);
			b.setType(Material.AIR);
		}
	}
}
