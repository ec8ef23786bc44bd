/*
 * Describes one player's death as a Bukkit event: the victim, an optional killer, a weapon label
 * and a suicide flag, all set at construction. getMessage turns these into a kill-feed line whose
 * colors depend on the viewing player's team and squad, as looked up through BattlefieldAPI.
 * Listeners are found through the one static handler list that both getHandlers and getHandlerList
 * return.
 */
package org.lanravia.battlefield.events;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.lanravia.battlefield.API.BattlefieldAPI;

public class BFPlayerDeathEvent extends Event{
	private Player p;
	private Player killer;
	private boolean suicide;
	private String Weapon;
	private static final HandlerList handlers = new HandlerList();
	public BFPlayerDeathEvent(Player victim, Player damager, String weapon, boolean suicide){
		this.p=victim;
		this.killer = damager;
		this.Weapon=weapon;
		this.suicide=suicide;
	}
	public Player getVictim(){
		return p;
	}
	public boolean isSuicide(){
		return suicide;
	}
	/**
	 * A null damager means no killer, and getMessage then leaves the killer name empty.
	 */
	public boolean hasKiller(){
		if(killer==null){
			return false;
		}
		return true;
	}
	public Player getKiller(){
		return killer;
	}
	public String getWeapon(){
		return Weapon;
	}
	/**
	 * Colors are relative to the viewer p. If p is on the victim's team (names compared ignoring
	 * case), the killer is gold and the victim is green when the victim is in p's squad, otherwise
	 * aqua. If not, the victim is gold and the killer is green when the killer is in p's squad,
	 * otherwise aqua.
	 */
	public String getMessage(Player p){
		String killer="";
		if(hasKiller()){
			killer=this.killer.getName();
		}
		// The weapon's own color codes are removed, so the bracketed name shows in white.
		String weapon = ChatColor.stripColor(Weapon);
		if(BattlefieldAPI.getTeam(this.p).equalsIgnoreCase(BattlefieldAPI.getTeam(p))){
			if(BattlefieldAPI.getSquad(this.p)==BattlefieldAPI.getSquad(p)){
				return (ChatColor.GOLD+killer+ChatColor.WHITE+" ["+weapon+"] "+ChatColor.GREEN+this.p.getName()).trim();
			}else{
				return (ChatColor.GOLD+killer+ChatColor.WHITE+" ["+weapon+"] "+ChatColor.AQUA+this.p.getName()).trim();
			}
		}else{
			if(hasKiller()){
				if(BattlefieldAPI.getSquad(this.killer)==BattlefieldAPI.getSquad(p)){
					return (ChatColor.GREEN+killer+ChatColor.WHITE+" ["+weapon+"] "+ChatColor.GOLD+this.p.getName()).trim();
				}else{
					return (ChatColor.AQUA+killer+ChatColor.WHITE+" ["+weapon+"] "+ChatColor.GOLD+this.p.getName()).trim();
				}
			}else{
				// With no killer, the line begins at the bracketed weapon.
				return (ChatColor.WHITE+"["+weapon+"] "+ChatColor.GOLD+this.p.getName()).trim();
			}
		}
	}
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
	public static HandlerList getHandlerList() {
	    return handlers;
	}
}
