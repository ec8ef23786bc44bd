/*
 * Reads and writes the custom WorldGuard region flags for team areas, combat zones and explosion
 * blocking. The no-argument constructor must run first, because it finds WorldGuard and creates
 * the four shared static flags that the checks and setters use. canWalk and canExplode query the
 * regions at a location through the stored manager, or through that world's manager when none is
 * stored. The static set and reset methods write allow or deny into a named region's flag, and
 * return false if parsing fails.
 */
package org.lanravia.battlefield.dependencies;

import com.sk89q.worldguard.bukkit.WGBukkit;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.InvalidFlagFormat;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.lanravia.battlefield.API.BattlefieldAPI;
import org.lanravia.battlefield.BattleField;

public class WorldGuardFlags {

	/**
	 * Shared by all instances; it keeps its old value when the lookup finds no WorldGuard plugin.
	 */
	private static WorldGuardPlugin pl;

	/**
	 * When null, each check uses the region manager of the player's or location's own world.
	 */
	private RegionManager rm = null;

	private static RUFlag RU;
	private static USFlag US;
	private static BattleFlag COMBAT;
	private static ExploFlag EXPLOSION;

	public WorldGuardFlags() {
		getWorldGuard();
		RU = new RUFlag();
		US = new USFlag();
		COMBAT = new BattleFlag();
		EXPLOSION = new ExploFlag();
	}

	/**
	 * This constructor does not create the flags, so they are set only if the no-argument
	 * constructor has run.
	 */
	public WorldGuardFlags(World w) {
		getWorldGuard();
		rm = pl.getRegionManager(w);
	}

	public void setWorld(World w) {
		rm = pl.getRegionManager(w);
	}

	public static WorldGuardPlugin getWorldGuard() {
		Plugin plugin = BattleField.pl().getServer().getPluginManager().getPlugin("WorldGuard");
		if (plugin == null || !(plugin instanceof WorldGuardPlugin)) {
			return null;
		}
		pl = (WorldGuardPlugin) plugin;
		return pl;
	}

	/**
	 * A player is refused where US allows and they aren't US, or where RU allows and they aren't
	 * RU; otherwise only an allowing battle flag grants access. For example, a RU player in a
	 * region where ru and battle allow gets true, but false there if battle is unset.
	 */
	public boolean canWalk(Player p) {
		String team = BattlefieldAPI.getTeam(p);
		ApplicableRegionSet set;
		if (rm == null) {
			set = pl.getRegionManager(p.getWorld()).getApplicableRegions(p.getLocation());
		} else {
			set = rm.getApplicableRegions(p.getLocation());
		}
		if (set.getFlag(US) != null) {
			if (US.setAllowsFlag(set)) {
				// The team name is matched case-insensitively.
				if (!team.equalsIgnoreCase("US")) {	
					return false;
				}
			}
		}
		if (set.getFlag(RU) != null) {
			if (RU.setAllowsFlag(set)) {
				if (!team.equalsIgnoreCase("RU")) {
					return false;
				}
			}
		}
		if (set.getFlag(COMBAT) != null) {
			if (COMBAT.setAllowsFlag(set)) {
				return true;
			}
		}
		// A missing or denying battle flag refuses the walk.
		return false;
	}

	public boolean canExplode(Location l) {
		ApplicableRegionSet set;
		if (rm == null) {
			set = pl.getRegionManager(l.getWorld()).getApplicableRegions(l);
		} else {
			set = rm.getApplicableRegions(l);
		}
		// Explosions are blocked only where the flag allows; an unset or denying flag permits
		// them.
		if (set.getFlag(EXPLOSION) != null) {
			if (EXPLOSION.setAllowsFlag(set)) {
				return false;
			}
		}
		return true;
	}

	public static boolean setRegionNo_Explode(String name, Player p) {
		RegionManager rm = WGBukkit.getRegionManager(p.getWorld());
		try {
			// Writing allow makes canExplode refuse explosions inside this region.
			rm.getRegion(name).setFlag(EXPLOSION, EXPLOSION.parseInput(pl, p, "allow"));
			return true;
		} catch (InvalidFlagFormat e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean setRegionCombat(String name, Player p) {
		RegionManager rm = WGBukkit.getRegionManager(p.getWorld());
		try {
			// Allow here is what lets canWalk admit players to the region.
			rm.getRegion(name).setFlag(COMBAT, COMBAT.parseInput(pl, p, "allow"));
			return true;
		} catch (InvalidFlagFormat e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean setRegionTeam(String name, Player p, String team) {
		StateFlag sf;
		// Any team other than US, in any letter case, selects the RU flag.
		if (team.equalsIgnoreCase("US")) {
			sf = US;
		} else {
			sf = RU;
		}
		RegionManager rm = WGBukkit.getRegionManager(p.getWorld());
		try {			
			rm.getRegion(name).setFlag(sf, sf.parseInput(pl, p, "allow"));
			return true;
		} catch (InvalidFlagFormat e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean resetRegionNo_Explode(String name, Player p) {
		RegionManager rm = WGBukkit.getRegionManager(p.getWorld());
		try {
			// Writing deny makes canExplode permit explosions in the region again.
			rm.getRegion(name).setFlag(EXPLOSION, EXPLOSION.parseInput(pl, p, "deny"));
			return true;
		} catch (InvalidFlagFormat e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean resetRegionCombat(String name, Player p) {
		RegionManager rm = WGBukkit.getRegionManager(p.getWorld());
		try {			
			// With deny, canWalk refuses everyone in the region.
			rm.getRegion(name).setFlag(COMBAT, COMBAT.parseInput(pl, p, "deny"));
			return true;
		} catch (InvalidFlagFormat e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean resetRegionTeam(String name, Player p, String team) {
		StateFlag sf;
		if (team.equalsIgnoreCase("US")) {
			sf = US;
		} else {
			sf = RU;
		}
		RegionManager rm = WGBukkit.getRegionManager(p.getWorld());
		try {			
			// Team selection follows setRegionTeam, so a non-US team resets the RU flag.
			rm.getRegion(name).setFlag(sf, sf.parseInput(pl, p, "deny"));
			return true;
		} catch (InvalidFlagFormat e) {
			e.printStackTrace();
			return false;
		}
	}

}
