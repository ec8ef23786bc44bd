/*
 * Keeps a squad's players, team, squad name and locked flag, and sends chat messages to every
 * member when the team or squad name changes or a player joins.
 */
package org.lanravia.battlefield.types;

import java.util.List;

import org.bukkit.entity.Player;
import org.lanravia.battlefield.Squads;
import org.lanravia.battlefield.filemanagers.LanguageData;

public class BFSquad {
	
	private List<Player> l;
	private String t;
	private Squads n;
	private boolean locked = false;

	public BFSquad(List<Player> list) {
		// The list is kept as given, so changes made through it elsewhere show up here and the
		// reverse.
		l = list;
	}

	public List<Player> getPlayers() {
		return l;
	}

	public void setTeam(String s) {
		// Members are told before the team is stored.
		sendPlayersMessage(LanguageData.JOINED_TEAM.replace("[team]", s));
		t = s;
	}

	public String getTeam() {
		return t;
	}

	public void addPlayer(Player p) {
		// Existing members get the notice before the player is added, so the new player does not
		// receive it.
		sendPlayersMessage(LanguageData.getMessage(LanguageData.JOINED_SQUAD_PLAYER, p));
		l.add(p);
	}

	public Squads getSquad() {
		return n;
	}

	public void setSquad(Squads name) {
		sendPlayersMessage(LanguageData.JOINED_SQUAD.replace("[squad]", name.toString()));
		n = name;
	}

	public void sendPlayersMessage(String message) {
		for (Player p : l) {
			p.sendMessage(message);
		}
	}

	public void removePlayer(Player p) {
		// A player not in the squad is ignored; only the first matching entry is removed.
		if (l.contains(p)) l.remove(p);
	}

	public void setLocked(boolean enable) {
		locked = enable;
	}

	public boolean getLocked() {
		return locked;
	}

}
