/*
 * Shared helpers that convert locations to and from config strings, parse item definitions from
 * config lines into item stacks and create and query the SQL tables for users, loadouts and
 * friends. They also map squad indices to names and work out which weapon an entity used. Most
 * helpers are static and reach the plugin through pl(). The SQL and item-lookup methods need an
 * instance built with the plugin, whose getSQL and lod they use.
 */
package org.lanravia.battlefield;

import static org.lanravia.battlefield.BattleField.pl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Vehicle;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.lanravia.battlefield.sql.SQLAPI;
import org.lanravia.battlefield.types.BFItem;

public class Utils {

	/**
	 * Plugin given to the constructor; only the instance methods read it.
	 */
	private BattleField pl;

	public Utils(BattleField instance) {
		pl = instance;
	}

	/**
	 * Reverses LocToString: "10.5 64.0 -3.2 world 90.0 0.0" is split on single spaces into x, y,
	 * z, world name, yaw and pitch; fewer than six parts throws.
	 */
	public static Location StrToLoc(String loc) {
		String[] parts = loc.split(" ");
		Double x = Double.parseDouble(parts[0]);
		Double y = Double.parseDouble(parts[1]);
		Double z = Double.parseDouble(parts[2]);
		String world = parts[3];
		// Bukkit gives null for a world that is not loaded, and the Location then carries no
		// world.
		World w = Bukkit.getServer().getWorld(world);
		Location location = new Location(w, x, y, z);
		location.setYaw(Float.parseFloat(parts[4]));
		location.setPitch(Float.parseFloat(parts[5]));
		return location;
	}

	public static String LocToString(Location loc) {
		Double x = loc.getX();
		Double y = loc.getY();
		Double z = loc.getZ();
		String world = loc.getWorld().getName();
		String strLocation = x + " " + y + " " + z + " " + world;
		strLocation += " " + loc.getYaw();
		strLocation += " " + loc.getPitch();
		return strLocation;

	}

	@SuppressWarnings("deprecation")
	public static ItemStack ReadItem(String s) {
		ItemStack is = null;
		if (s == null)
			return new ItemStack(Material.AIR);
		// A w: prefix asks CrackShot for the weapon named after it; without CrackShot the message
		// is logged and parsing carries on with the same string.
		if (s.startsWith("w:")) {
			if (BattleField.pl().crackshot)
				return BattleField.pl().csm.getWeapon(s.replace("w:", ""));
			else
				BattleField.pl()
						.getLogger()
						.severe("You tried to get a crackshot weapon, but crackshot isn't installed, prepare for a full log...");
		}
		String item = s.split(" ")[0];
		String[] data = item.split("\\|");
		Integer mat = null;
		Short dat = null;
		if (data[0].contains(":")) {
			mat = Integer.parseInt(data[0].split(":")[0]);
			dat = Short.parseShort(data[0].split(":")[1]);
		} else
			mat = Integer.parseInt(data[0]);
		Integer amount = null;
		if (data.length > 1) {
			// A range picks a random amount from min up to but not including max: 5-10 gives diff
			// 5, irnd 0 to 4 and an amount of 5 to 9.
			if (data[1].contains("-")) {
				int mi = Integer.parseInt(data[1].split("-")[0]);
				int ma = Integer.parseInt(data[1].split("-")[1]);
				int diff = ma - mi;
				Integer irnd = (int) (Math.random() * diff);
				amount = irnd + mi;
			} else
				amount = Integer.parseInt(data[1]);
		} else
			amount = 1;
		// Any exception while building the stack, for example from an unknown material id, is
		// logged and turns into air.
		try {
			is = new ItemStack(Material.getMaterial(mat), amount);
		} catch (Exception e) {
			BattleField.pl().getLogger()
					.severe("An item is wrong configured...");
			return new ItemStack(Material.AIR);
		}
		if (dat != null) {
			// The data value after the colon is stored as the stack's durability.
			is.setDurability(dat);
		}
		if (s.split(" ").length > 1) {
			if (!s.split(" ")[1].equalsIgnoreCase("NONE")) {
				String local = s.split(" ")[1];
				// Several enchantments are joined with @, each written as id~level, for example
				// 16~2@34~3.
				if (local.contains("@")) {
					String[] aench = local.split("@");
					for (String ench : aench) {
						Integer enchid = Integer.parseInt(ench.split("~")[0]);
						Integer level = Integer.parseInt(ench.split("~")[1]);
						is.addEnchantment(Enchantment.getById(enchid), level);
					}
				} else {

					Integer enchid = Integer.parseInt(local.split("~")[0]);
					Integer level = Integer.parseInt(local.split("~")[1]);
					is.addEnchantment(Enchantment.getById(enchid), level);

				}
			}
		}
		if (s.split(" ").length > 2) {
			ItemMeta im = is.getItemMeta();
			// In the name, &@ stands for a space because spaces separate the fields, and & colour
			// codes are translated.
			String n = s.split(" ")[2].trim().replaceAll("&@", " ");
			String coloured = ChatColor.translateAlternateColorCodes('&', n);
			im.setDisplayName(coloured);
			is.setItemMeta(im);
		}
		return is;
	}

	@SuppressWarnings("deprecation")
	public static void ClearInventory(Player p) {
		p.getInventory().clear();
		// Armour slots are emptied as well as the main inventory.
		p.getInventory().setArmorContents(null);
		p.updateInventory();
	}

	/**
	 * Creates the users table only when checkTable reports it missing, so it can be called at
	 * every start.
	 */
	public void CreateUsertable() throws SQLException {
		SQLAPI db = pl.getSQL();
		if (!db.checkTable("users")) {
			db.executeUpdate("CREATE TABLE users (id INT NOT NULL AUTO_INCREMENT, PRIMARY KEY(id), uuid VARCHAR(50), name VARCHAR(50), loadout VARCHAR(50), xp INT);");
		}
	}

	/**
	 * s becomes the table name; the columns mirror the six loadout pieces used by loadPlayer, plus
	 * xp and an id key.
	 */
	public void CreateLoadoutTable(String s) throws SQLException {
		SQLAPI db = pl.getSQL();
		if (!db.checkTable(s)) {
			db.executeUpdate("CREATE TABLE "
					+ s
					+ " (id INT NOT NULL, PRIMARY KEY(id), primaryweapon VARCHAR(50), secondaryweapon VARCHAR(50), primaryutil VARCHAR(50), secondaryutil VARCHAR(50), primaryspecial VARCHAR(50), secondaryspecial VARCHAR(50), xp INT);");
		}
	}

	public void CreateFriendsTable() throws SQLException {
		SQLAPI db = pl.getSQL();
		if (!db.checkTable("friends")) {
			db.executeUpdate("CREATE TABLE friends (pid INT, sid INT);");
		}
	}

	/**
	 * Maps a users row id to its stored UUID, or to null when no row has that id; the result set
	 * is closed on both paths.
	 */
	public UUID getUUIDFromID(Integer id) throws SQLException {
		SQLAPI db = pl.getSQL();
		ResultSet rs = db.executeQuery("SELECT * FROM users WHERE id=" + id
				+ ";");
		if (rs.first()) {
			String s = rs.getString("uuid");
			rs.close();
			return UUID.fromString(s);
		} else {
			rs.close();
			return null;
		}
	}

	/**
	 * Reverse lookup of getUUIDFromID; returns null when the UUID has no row.
	 */
	public Integer getIDFromUUID(UUID uuid, boolean close) throws SQLException {
		SQLAPI db = pl.getSQL();
		ResultSet rs = db.executeQuery("SELECT * FROM users WHERE uuid='"
				+ uuid.toString() + "';");
		if (rs.first()) {
			Integer i = rs.getInt("id");
			rs.close();
			return i;
		} else {
			rs.close();
			return null;
		}
	}

	/**
	 * Matches by display name, ignoring case, among the entries for c and type; the first match
	 * wins and null means none matched.
	 */
	public BFItem getItemFromItemStack(ItemStack is, String c, String type) {
		for (BFItem bf : pl.lod.getAllEntries(c, type)) {
			if (bf.getItemStack().getItemMeta().getDisplayName()
					.equalsIgnoreCase(is.getItemMeta().getDisplayName())) {
				return bf;
			}
		}
		return null;
	}

	/**
	 * Indices 0 to 25 map in order from ALPHA to ZULU; any index outside that range falls back to
	 * ALPHA.
	 */
	public static Squads getSquad(int i) {
		switch(i) {
		case 0: return Squads.ALPHA;
		case 1: return Squads.BETA;
		case 2: return Squads.CHARLIE;
		case 3: return Squads.DELTA;
		case 4: return Squads.ECHO;
		case 5: return Squads.FOXTROT;
		case 6: return Squads.GOLF;
		case 7: return Squads.HOTEL;
		case 8: return Squads.INDIA;
		case 9: return Squads.JULIET;
		case 10: return Squads.KILO;
		case 11: return Squads.LIMA;
		case 12: return Squads.MIKE;
		case 13: return Squads.NOVEMBER;
		case 14: return Squads.OSCAR;
		case 15: return Squads.PAPA;
		case 16: return Squads.QUEBEC;
		case 17: return Squads.ROMEO;
		case 18: return Squads.SIERRA;
		case 19: return Squads.TANGO;
		case 20: return Squads.UNIFORM;
		case 21: return Squads.VICTOR;
		case 22: return Squads.WHISKEY;
		case 23: return Squads.XRAY;
		case 24: return Squads.YANKEE;
		case 25: return Squads.ZULU;
		default: return Squads.ALPHA;
		}
	}

	/**
	 * Moves to the middle of the block and keeps the clone's world, yaw and pitch: x -3.7 has
	 * block x -4 and becomes -3.5.
	 */
	public static Location center(Location l) {
		Location loc = l.clone();
		loc.setX(l.getBlockX() + 0.5);
		loc.setY(l.getBlockY() + 0.5);
		loc.setZ(l.getBlockZ() + 0.5);
		return loc;
	}

	@SuppressWarnings("deprecation")
	public static String getPlayerWeapon(Entity e) {
		String w = null;
		if(e instanceof Player)  {
			Player p = (Player) e;
			if(p.isInsideVehicle() && p.getVehicle() instanceof Vehicle) {
				Vehicle veh = (Vehicle) p.getVehicle();
				if(veh.hasMetadata("type")) {
					w = veh.getMetadata("type").get(0).asString();
					return w;
				}
			}
			ItemStack is = p.getItemInHand();
			if(is != null && is.getType() != Material.AIR) {
				if(pl().crackshot) {
					w = pl().csm.getUtility().getWeaponTitle(is);
					if(w != null) return w;
				}
				// An item with no display name is named by its material, as in DamageListener.
				if(!is.getItemMeta().hasDisplayName()) return is.getType().toString();
				return is.getItemMeta().getDisplayName();
			} else {
				return "FISTS";
			}
		} else if(e instanceof Projectile) {
			// Projectiles take the weapon of the player who shot them; any other shooter gives
			// null.
			if(((Projectile)e).getShooter() instanceof Player) {
				return getPlayerWeapon((Player) ((Projectile)e).getShooter()); 
			}
			return null;
		} else {
			if(e.hasMetadata("player")) {
				return e.getMetadata("weapon").get(0).asString();
			}
		}
		return null;
	}

}
