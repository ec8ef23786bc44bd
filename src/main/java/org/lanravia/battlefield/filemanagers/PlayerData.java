/*
 * Holds one player's plugin state and syncs it with the SQL database: the users row id, the
 * current loadout name, each loadout's six items, XP per loadout plus an overall total under
 * "default", a friend list, three event-message slots and a private scoreboard. Loading runs
 * loadData, then loadLoadouts, then loadFriends, because the last two need the id read first.
 * Saving writes the users row, the loadout tables and the friends table in that order. Both can
 * run at once or be handed to the Bukkit scheduler to run on the main thread at a later tick.
 */
package org.lanravia.battlefield.filemanagers;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.sql.SQLAPI;
import org.lanravia.battlefield.types.BFItem;
import org.lanravia.battlefield.types.BFLoadout;

public class PlayerData
{
	private String uuid;
	private String name;
	/**
	 * Name of the selected loadout. It is the key into lo and loxp and is stored in users.loadout.
	 */
	private String cc;
	private HashMap<String, BFLoadout> lo;
	/**
	 * The "default" key holds the overall XP from users.xp. Every other key is a loadout name
	 * holding that loadout table's xp.
	 */
	private HashMap<String, Integer> loxp;
	private Integer id;
	/**
	 * Three slots, newest at index 0. An empty string marks an empty slot.
	 */
	public List<String> messages;
	private List<UUID> friends = new ArrayList<UUID>();
	private Scoreboard sb;
	private Objective sbobj = null;
	private Objective nobj = null;
	private Team t = null;
	private SQLAPI db = BattleField.pl().getSQL();
	
	/**
	 * Online path: a missing users row is created. Without sync, the data fields stay unset until
	 * the scheduled load runs, even after the constructor returns.
	 */
	public PlayerData(UUID uuid, String name)
	{
		this.uuid = uuid.toString();
		this.name = name;
		load(false, false);
	}
	public PlayerData(UUID uuid, String name, boolean sync)
	{
		this.uuid = uuid.toString();
		this.name = name;
		load(false, sync);
	}
	
	/**
	 * Offline path: the row is looked up by name and never created. uuid stays null until getUUID
	 * finds it.
	 */
	public PlayerData(String name)
	{
		this.name = name;
		load(true, false);
	}
	public PlayerData(String name, boolean sync)
	{
		this.name = name;
		load(true, sync);
	}
	
	/**
	 * Uses the cached uuid when there is one. Otherwise it queries users by name and caches the
	 * result, returning null when no row matches or the query fails.
	 */
	public UUID getUUID()
	{
		if (uuid != null)
		{
			return UUID.fromString(uuid);
		}
		try
		{
			ResultSet rs = db.executeQuery("SELECT * FROM users WHERE name=?;", name);
			if (!rs.first())
			{
				System.out.println("Offline Player Called!");
				db.close(rs);
				return null;
			}
			uuid = rs.getString("uuid");
			rs.clearWarnings();
			db.close(rs);
			return UUID.fromString(uuid);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	private void load(final Boolean offline, boolean sync)
	{
		// The collections are replaced before any load, so a deferred load fills fresh maps.
		// Getters called before it runs see empty data.
		messages = Arrays.asList("","","");
		lo = new HashMap<String, BFLoadout>();
		loxp = new HashMap<String, Integer>();

		if (sync)
		{
			try
			{
				loadData(offline);
				loadLoadouts();
				loadFriends();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			loadasync(offline);
		}
		// Only the online path gets a scoreboard. Bukkit.getPlayer returns null for an absent
		// player, so the call throws, and the catch keeps the board unattached until
		// reloadScoreBoard.
		if (!offline)
		{
			sb = BattleField.pl().sm.getNewScoreboard();
			try
			{
				Bukkit.getPlayer(UUID.fromString(uuid)).setScoreboard(sb);
			}
			catch (Exception e)
			{
				// player is not online
			}
		}
	}
	
	/**
	 * Runs the same three loads as the sync path, on the server thread once the scheduler fires.
	 */
	public void loadasync(final boolean offline)
	{
		Bukkit.getScheduler().scheduleSyncDelayedTask(BattleField.pl(), new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					loadData(offline);
					loadLoadouts();
					loadFriends();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		});		
	}
	
	public void createObjective(String objectiveName, String criteria, DisplaySlot ds, String title)
	{
		// The team, named after the player, is registered on the first call only. sb must exist,
		// so this needs an online-path load.
		if (t == null)
		{
			t = sb.registerNewTeam(name);
			t.addPlayer(getPlayer());
		}
		// Each slot holds one objective: a new one replaces and unregisters the old. Slots other
		// than BELOW_NAME and SIDEBAR are ignored.
		if (ds == DisplaySlot.BELOW_NAME)
		{
			if (nobj != null)
			{
				nobj.unregister();
			}
			nobj = sb.registerNewObjective(objectiveName, criteria);
			nobj.setDisplaySlot(DisplaySlot.BELOW_NAME);
			nobj.setDisplayName(title);
		}
		else if (ds == DisplaySlot.SIDEBAR)
		{
			if (sbobj != null)
			{
				sbobj.unregister();
			}
			sbobj = sb.registerNewObjective(objectiveName, criteria);
			sbobj.setDisplaySlot(DisplaySlot.SIDEBAR);
			sbobj.setDisplayName(title);
		}
	}
	
	/**
	 * createObjective must have run for the same slot, or the objective field is still null.
	 */
	public void setScore(DisplaySlot ds, Integer score, String name)
	{
		if (ds == DisplaySlot.BELOW_NAME)
		{
			Score s = nobj.getScore(name);
			s.setScore(score);
		}
		else if (ds == DisplaySlot.SIDEBAR)
		{
			Score s = sbobj.getScore(name);
			s.setScore(score);
		}
	}
	
	/**
	 * BELOW_NAME clears only the entry matching this player's name. SIDEBAR clears every entry on
	 * the board.
	 */
	public void resetScores(DisplaySlot ds)
	{
		if (ds == DisplaySlot.BELOW_NAME)
		{
			sb.resetScores(name);
		}
		else if (ds == DisplaySlot.SIDEBAR)
		{
			for (String p : sb.getEntries())
			{
				sb.resetScores(p);
			}
		}
	}
	
	public void resetScore(DisplaySlot ds, String name)
	{
		if (ds == DisplaySlot.BELOW_NAME)
		{
			if (sb.getEntries().contains(name))
			{
				sb.resetScores(name);
			}
		}
		else if (ds == DisplaySlot.SIDEBAR)
		{
			if (sb.getEntries().contains(name))
			{
				sb.resetScores(name);
			}
		}
	}
	
	public void reloadScoreBoard()
	{
		getPlayer().setScoreboard(sb);
	}
	
	/**
	 * Shows a fresh empty board but keeps sb, so reloadScoreBoard can restore it.
	 */
	public void resetScoreBoard()
	{
		Bukkit.getPlayer(UUID.fromString(uuid)).setScoreboard(BattleField.pl().sm.getNewScoreboard());
	}
	
	public void save(boolean async)
	{
		// During shutdown the write happens at once instead of being scheduled.
		if (BattleField.pl().isShutDown())
		{
			async = false;
		}
		if (async)
		{
			try
			{
				Bukkit.getScheduler().scheduleSyncDelayedTask(BattleField.pl(), new Runnable()
				{
					@Override
					public void run()
					{
						try
						{						
							saveData();
							saveLoadouts();
							saveFriends();
						}
						catch (SQLException e)
						{
							e.printStackTrace();
						}
					}
				});
				return;

			}
			catch (Exception e)
			{
				// scheduling failed, save right away instead
			}
		}
		try
		{						
			saveData();
			saveLoadouts();
			saveFriends();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	public BFLoadout getCurrentLoadout()
	{
		return lo.get(cc);
	}
	
	public void setCurrentLoadout(String loadoutName)
	{
		cc = loadoutName;
	}
	
	/**
	 * For example, level 2 needs 300*4+700 = 1900 XP in total, and level 3 needs 3400.
	 */
	public int totalXpNeededFor(int level)
	{
		return 300 * (level * level) + 700;
	}
	
	/**
	 * Returns the level just below the first threshold above xp, capped at max-level. For example,
	 * 1900 XP: level 2 needs 1900, which is not above, and level 3 needs 3400, which is, so the
	 * result is 2. An xp of 0 gives 1.
	 */
	public int getLevel(int xp)
	{
		for (int x = 2; x <= BattleField.pl().getConfig().getInt("max-level"); x++)
		{
			if (totalXpNeededFor(x) > xp)
			{
				return x-1;
			}
		}
		return BattleField.pl().getConfig().getInt("max-level");
	}
	
	public boolean hasEvents()
	{
		// AddEvent always fills slot 0 first, so an empty slot 0 means there are no events.
		if (messages.get(0).equals(""))
		{
			return false;
		}
		return true;
	}
	/**
	 * Sizes the array by the number of non-empty slots, then copies each non-empty slot to the
	 * same index.
	 */
	public String[] getEvents()
	{
		int y = 0;
		for (String s : messages)
		{
			if(!s.equalsIgnoreCase(""))
			{
				y++;
			}
		}
		String[] args = new String[y];
		for (int x = 0; x < 3; x++)
		{
			if(!messages.get(x).equalsIgnoreCase(""))
			{
				args[x] = messages.get(x);
			}
		}
		return args;
	}
	public void AddEvent(String event)
	{
		// Events are queued for display only when both plugin flags are on. Otherwise the event
		// goes straight to chat.
		if (BattleField.pl().holoapi && BattleField.pl().events)
		{
			// The copy keeps the old values, so slot 1 gets the old slot 0 and slot 2 the old slot
			// 1. The oldest event is dropped and the new one goes in slot 0.
			List<String> c = new ArrayList<String>(messages);
			messages.set(1, c.get(0));
			messages.set(2, c.get(1));
			messages.set(0, event);
			RemoveEvent(event);
		}
		else
		{
			sendMessage(event);
		}
	}
	
	public void sendMessage(String message)
	{
		Player p = Bukkit.getServer().getPlayer(UUID.fromString(uuid));
		p.sendMessage(message);
	}
	
	/**
	 * After 70 ticks, clears the slot still holding the event and every older slot. If the event
	 * is still newest, all three slots are cleared. Matching ignores case.
	 */
	private void RemoveEvent(final String event)
	{
		Bukkit.getScheduler().scheduleSyncDelayedTask(BattleField.pl(), new Runnable() {
			@Override
			public void run()
			{
				List<String> c = new ArrayList<String>(messages);
				if (c.get(0).equalsIgnoreCase(event))
				{
					messages = Arrays.asList("","","");
				}
				else if (c.get(1).equalsIgnoreCase(event))
				{
					messages.set(1, "");
					messages.set(2, "");
				}
				else if (c.get(2).equalsIgnoreCase(event))
				{
					messages.set(2, "");
				}
			}
		}, 70);
	}
	
	public void addXP(int xp)
	{
		// The current loadout gets the full amount and the overall total gets half, using integer
		// division, so 5 XP adds 2 to "default". Both keys must already be in loxp, which loading
		// provides.
		final int xpdef = xp/2;
		final Integer loxp1 = loxp.get(cc);
		final Integer loxpdef = loxp.get("default");
		loxp.put(cc, loxp1+xp);
		loxp.put("default", loxpdef+xpdef);
		int x1 = 0; int x2 = 0;
		final Player pla = Bukkit.getServer().getPlayer(UUID.fromString(uuid));
		boolean online = false; if (pla != null) {online = true;}
		
		// Level-up messages are sent only while the player is online, comparing levels before and
		// after the gain.
		if (getLevel(loxp1) != getLevel(loxp.get(cc)) && online)
		{
			x1 = getLevel(loxp.get(cc));
			if (BattleField.pl().barapi)
			{
				BattleField.pl().bam.addMessage(pla, ChatColor.AQUA + "You reached " + cc + " level " + x1 + "!", 4, false);
			}
			else
			{
				sendMessage(ChatColor.AQUA + "You reached " + cc + " level " + x1 + "!");
			}
		}
		if (getLevel(loxpdef) != getLevel(loxp.get("default")) && online)
		{
			x2 = getLevel(loxp.get("default"));
			final int x = x2;
			// A non-zero x1 means the loadout message was just sent, so the overall message waits
			// 80 ticks to follow it.
			if (x1 != 0)
			{
				// delay the overall level message so it follows the loadout level message
				Bukkit.getScheduler().scheduleSyncDelayedTask(BattleField.pl(), new Runnable() {
					@Override
					public void run()
					{
						if (BattleField.pl().barapi)
						{BattleField.pl().bam.addMessage(pla, ChatColor.AQUA + "You reached level " + x + "!", 4, false);}
						else
						{sendMessage(ChatColor.AQUA + "You reached level " + x + "!");}
					}
				}, 80);
			}
			else
			{
				if (BattleField.pl().barapi)
				{
					BattleField.pl().bam.addMessage(pla, ChatColor.AQUA + "You reached level " + x2 + "!", 4, false);
				}
				else
				{
					sendMessage(ChatColor.AQUA + "You reached level " + x2 + "!");
				}
			}
		}
	}
	
	/**
	 * Keeps only the entries from getAllEntries that canPlayerWear allows at the player's level
	 * for the item's class type. Returns null if resolving the player throws.
	 */
	public List<BFItem> getAvailableItems(String loadoutName, String type)
	{
		List<BFItem> list = new ArrayList<BFItem>();
		Player p;
		try
		{
			p = getPlayer();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		for (BFItem s : BattleField.pl().lod.getAllEntries(loadoutName,type))
		{
			if (s.canPlayerWear(p, getLevel(s.getClassType())))
			{
				list.add(s);
			}		
		}
        return list;
	}
	
	/**
	 * Returns every entry. Locked ones get a red lore line with their unlock level, so menus can
	 * show items not yet available.
	 */
	public List<ItemStack> getAllItems(String loadoutName, String type)
	{
		List<ItemStack> list = new ArrayList<ItemStack>();
		Player p;
		try
		{
			p = getPlayer();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		for (BFItem s : BattleField.pl().lod.getAllEntries(loadoutName,type))
		{
			ItemStack is = s.getItemStack();
			if (!s.canPlayerWear(p, getLevel(s.getClassType())))
			{
				ItemMeta im = is.getItemMeta();
				im.setLore(Arrays.asList(ChatColor.RED + "Unlocked at: " + s.getMinimumLevel()));
				is.setItemMeta(im);
			}
			list.add(is);
		}
        return list;
	}
	
	/**
	 * The loadout must already be in lo. A type matching none of the six slots leaves it
	 * unchanged.
	 */
	public void setLoadoutItem(String loadoutName, String type, BFItem i)
	{
		BFLoadout l = lo.get(loadoutName);
		if (type.equalsIgnoreCase("primary-weapon"))
		{
			l.setPrimaryWeapon(i);
		}
		else if (type.equalsIgnoreCase("secondary-weapon"))
		{
			l.setSecondaryWeapon(i);
		}
		else if (type.equalsIgnoreCase("primary-util"))
		{
			l.setPrimaryUtil(i);
		}
		else if (type.equalsIgnoreCase("secondary-util"))
		{
			l.setSecondaryUtil(i);
		}
		else if (type.equalsIgnoreCase("primary-special"))
		{
			l.setPrimarySpecial(i);
		}
		else if (type.equalsIgnoreCase("secondary-special"))
		{
			l.setSecondarySpecial(i);
		}
		lo.put(loadoutName,l);
	}
	
	public BFLoadout getLoadout(String loadoutName)
	{
		// Colour codes are stripped so a coloured display name, such as a getLoadoutIcon name, can
		// be used as the key.
		return lo.get(ChatColor.stripColor(loadoutName));
	}
	
	public Player getPlayer()
	{
		return Bukkit.getServer().getPlayer(UUID.fromString(uuid));
	}
	
	public List<UUID> getFriends()
	{
		return friends;
	}
	
	public Integer getLevel(String type)
	{
		return getLevel(loxp.get(type));
	}
	
	public Boolean addFriend(String name)
	{
		// Only the UUID lookup by name is used from the new PlayerData. An unknown name or an
		// existing friend returns false.
		UUID u = (new PlayerData(name)).getUUID();
		if (u == null || friends.contains(u))
		{
			return false;
		}
		friends.add(u);
		return true;
	}
	public Boolean addFriend(Player p)
	{
		if (friends.contains(p.getUniqueId()))
		{
			return false;
		}
		friends.add(p.getUniqueId());
		return true;
	}
	public Boolean removeFriend(Player p)
	{
		if (friends.contains(p.getUniqueId()))
		{
			friends.remove(p.getUniqueId());
			return true;
		}
		return false;
	}
	public Boolean removeFriend(UUID uuid)
	{
		if (friends.contains(uuid))
		{
			friends.remove(uuid);
			return true;
		}
		return false;
	}
	
	private void loadData(Boolean offline) throws SQLException
	{
		ResultSet rs;
		if (!offline)
		{
			// The online path searches by uuid. The offline path searches by name.
			rs = db.executeQuery("SELECT * FROM users WHERE uuid='" + uuid + "';");
		}
		else
		{
			rs = db.executeQuery("SELECT * FROM users WHERE name=?;", name);
		}
		// An online player without a row gets one with the first configured loadout and 0 XP, then
		// the row is read again. An offline miss returns early, leaving id null, so loadLoadouts
		// and loadFriends skip their work.
		if (!rs.first() && !offline)
		{
			db.executeUpdate("INSERT INTO users (uuid, name, loadout, xp) VALUES ('" + uuid + "','" + name +  "','" + BattleField.pl().lod.getLoadouts().get(0) + "',0);");
			db.close(rs);
			rs = db.executeQuery("SELECT * FROM users WHERE uuid='" + uuid + "';");
		}
		else if (!rs.first() && offline)
		{
			System.out.println("Offline Player Called!");
			db.close(rs);
			return;
		}
		rs.first();
		id = rs.getInt("id");
		cc = rs.getString("loadout");
		loxp.put("default", rs.getInt("xp"));
		rs.close();
		db.close(rs);
	}
	
	/**
	 * For each configured loadout, the table is created if missing and a row of that loadout's
	 * default items with 0 XP is inserted if missing. The row is then read into lo and loxp.
	 */
	private void loadLoadouts() throws SQLException
	{
		lo.clear();
		if (id == null)
		{
			return;
		}
		for (String loadoutName : BattleField.pl().lod.getLoadouts())
		{
			if (!db.checkTable(loadoutName))
			{
				BattleField.pl().u.CreateLoadoutTable(loadoutName);
			}
			ResultSet rs = db.executeQuery("SELECT * FROM " + loadoutName +" WHERE id=" + id + ";");
			if (!rs.first())
			{
				BFLoadout defaults = BattleField.pl().lod.getDefaultLoadout(loadoutName);
				db.executeUpdate("INSERT INTO " + loadoutName +" VALUES (" + id + ",'" + defaults.getPrimaryWeapon().getName() + "','" + defaults.getSecondaryWeapon().getName() + "','" + defaults.getPrimaryUtil().getName() + "','" + defaults.getSecondaryUtil().getName() + "','" + defaults.getPrimarySpecial().getName() + "','" + defaults.getSecondarySpecial().getName() + "'," + 0 + ");");
			}
			db.close(rs);
			rs = db.executeQuery("SELECT * FROM " + loadoutName +" WHERE id=" + id + ";");
			rs.first();
			lo.put(loadoutName, new BFLoadout(new BFItem(rs.getString("primaryweapon"), loadoutName), new BFItem(rs.getString("secondaryweapon"), loadoutName), new BFItem(rs.getString("primaryutil"), loadoutName), new BFItem(rs.getString("secondaryutil"), loadoutName), new BFItem(rs.getString("primaryspecial"), loadoutName), new BFItem(rs.getString("secondaryspecial"), loadoutName)));
			loxp.put(loadoutName, rs.getInt("xp"));
			rs.close();
			db.close(rs);
		}
	}
	
	private void loadFriends() throws SQLException
	{
		// Rows link this player's id (pid) to a friend's id (sid), and each sid is mapped back to
		// a UUID.
		friends = new ArrayList<UUID>();
		if (id == null)
		{
			return;
		}
		ResultSet rs = db.executeQuery("SELECT * FROM friends WHERE pid=" + id + ";");
		while (rs.next())
		{
			// a friend whose user row is gone has no UUID
			UUID u = BattleField.pl().u.getUUIDFromID(rs.getInt("sid"));
			if (u != null)
			{
				friends.add(u);
			}
		}
		rs.close();
		db.close(rs);
	}
	
	private void saveData() throws SQLException
	{
		db.executeUpdate("UPDATE users SET loadout='" + cc + "',xp=" + loxp.get("default") + ",name='" + name + "' WHERE id=" + id + ";");
	}
	
	/**
	 * Only loadouts present in lo are written. The UPDATE relies on the row that loadLoadouts
	 * inserted.
	 */
	private void saveLoadouts() throws SQLException
	{
		for (String loadoutName: lo.keySet())
		{
			if (!db.checkTable(loadoutName))
			{
				BattleField.pl().u.CreateLoadoutTable(loadoutName);
			}
			BFLoadout l = lo.get(loadoutName);
			db.executeUpdate("UPDATE " + loadoutName +" SET primaryweapon='" + l.getPrimaryWeapon().getName() + "',"
					+ "secondaryweapon='" + l.getSecondaryWeapon().getName() + "',"
					+ "primaryutil='" + l.getPrimaryUtil().getName() + "',"
					+ "secondaryutil='" + l.getSecondaryUtil().getName() + "',"
					+ "primaryspecial='" + l.getPrimarySpecial().getName() + "',"
					+ "secondaryspecial='" + l.getSecondarySpecial().getName() + "',"
					+ "xp=" + loxp.get(loadoutName) + " WHERE id=" + id + ";");
		}
	}
	
	private void saveFriends() throws SQLException
	{
		// The stored list is deleted and rebuilt from friends. A friend with no users id is
		// skipped.
		db.executeUpdate("DELETE FROM friends WHERE pid='" + id + "';");
		for (UUID u : friends)
		{
			Integer sid = BattleField.pl().u.getIDFromUUID(u, false);
			if (id != null && sid != null)
			{
				db.executeUpdate("INSERT INTO friends VALUES (" + id + "," + sid+ ");");
			}
		}
	}
}
