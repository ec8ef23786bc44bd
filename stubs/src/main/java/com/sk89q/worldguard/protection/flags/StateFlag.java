/* Stand-in for WorldGuard's state flag (not WorldGuard itself): a flag that allows or denies. */
package com.sk89q.worldguard.protection.flags;

import org.bukkit.command.CommandSender;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

public class StateFlag extends Flag<StateFlag.State> {
	public enum State {
		ALLOW, DENY
	}

	private final boolean allowedByDefault;

	public StateFlag(String name, boolean allowedByDefault) {
		super(name);
		this.allowedByDefault = allowedByDefault;
	}

	/** Whether a place where no region sets the flag allows it. */
	public boolean isAllowedByDefault() {
		return allowedByDefault;
	}

	public State parseInput(WorldGuardPlugin plugin, CommandSender sender, String input) throws InvalidFlagFormat {
		for (State s : State.values()) {
			if (s.name().equalsIgnoreCase(input.trim())) {
				return s;
			}
		}
		throw new InvalidFlagFormat("Expected allow or deny, not " + input);
	}

	public State fromText(String text) {
		return State.valueOf(text.trim().toUpperCase());
	}

	public String toText(State value) {
		return value.name().toLowerCase();
	}
}
