/*
 * Main plugin class that loads a server-version-specific Packet implementation, probes optional
 * plugins into boolean flags, and in full mode connects to MySQL before starting the game,
 * listeners and modules. The vehicle subsystem and backups folder are set up in either mode,
 * unless the database step fails first. The static pl field exposes the running instance through
 * pl() until onDisable tears things down and clears it. Per-player data is cached in a UUID map
 * that getPlayerData fills on demand.
 */
package org.lanravia.battlefield;

import de.dravevel.flyingblocksapi.FlyingBlocksPlugin;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.ScoreboardManager;
import org.lanravia.battlefield.API.BattlefieldAPI;
import org.lanravia.battlefield.API.PlayerState;
import org.lanravia.battlefield.API.Setup;
import org.lanravia.battlefield.NMS.Packet;
import org.lanravia.battlefield.commands.Menu;
import org.lanravia.battlefield.dependencies.BarAPIManager;
import org.lanravia.battlefield.dependencies.CrackShotManager;
import org.lanravia.battlefield.dependencies.MessageListener;
import org.lanravia.battlefield.dependencies.WorldGuardFlags;
import org.lanravia.battlefield.filemanagers.ItemData;
import org.lanravia.battlefield.filemanagers.LanguageData;
import org.lanravia.battlefield.filemanagers.LoadoutData;
import org.lanravia.battlefield.filemanagers.PlayerData;
import org.lanravia.battlefield.listeners.ConnectListener;
import org.lanravia.battlefield.listeners.ExplosionListener;
import org.lanravia.battlefield.listeners.GameListener;
import org.lanravia.battlefield.listeners.ItemListener;
import org.lanravia.battlefield.listeners.TagListener;
import org.lanravia.battlefield.listeners.damage.DamageManager;
import org.lanravia.battlefield.modules.GameType;
import org.lanravia.battlefield.modules.ModuleLoader;
import org.lanravia.battlefield.sql.SQLAPI;
import org.lanravia.battlefield.vehicles.VehicleManager;
import org.lanravia.battlefield.vehicles.listeners.VehicleListener;

public class BattleField extends JavaPlugin {

	private static BattleField pl;
	public Utils u;
	public LoadoutData lod;
	public ItemData itd;
	public Game g;
	public ConnectListener cl;
	public MenuListener ml;
	public ScoreboardManager sm;
	/**
	 * Cache of per-player data keyed by UUID; filled by addPlayer, overwritten by savePlayerData,
	 * emptied entry by entry through removePlayer.
	 */
	private HashMap<UUID, PlayerData> hm = new HashMap<UUID, PlayerData>();
	public boolean loaded = false;
	private ItemStack menuitem;
	public ModuleLoader mlo;
	public DamageManager dm;
	public boolean barapi;
	public boolean crackshot;
	public boolean tagapi;
	public boolean holoapi;
	public boolean multiverse;
	public boolean events;
	public boolean realflags;
	public CrackShotManager csm;
	public BarAPIManager bam;
	public MultiWorldManager mwm;
	public static LanguageData ld;
	public VehicleManager vm;
	public SQLAPI sql;
	public  VehicleListener vl;
	public MessageListener messl;
	public WorldGuardFlags wgf;
	public List<UUID> builders = new ArrayList<UUID>();
	private FlyingBlocksPlugin fbp;
	private boolean shutdown = false;
	private Packet packet;

	@Override
	public void onEnable() {
		pl = this;
		// The version is the last segment of the server's package name, e.g. a package ending in
		// v1_7_R4 yields "v1_7_R4", so the class loaded is
		// org.lanravia.battlefield.NMS.v1_7_R4.Packets.
		String packageName = pl().getServer().getClass().getPackage().getName();
		String version = packageName.substring(packageName.lastIndexOf('.') + 1);

		try {
			// Load the version-specific packet implementation
			final Class clazz = Class.forName("org.lanravia.battlefield.NMS." + version + ".Packets");

			// If the class exists but does not implement Packet, no exception is thrown, packet
			// stays null and enabling carries on, so getPackets can return null.
			if (Packet.class.isAssignableFrom(clazz)) {
				this.packet = (Packet) clazz.getConstructor().newInstance();
			}
		} catch (Exception e) {
			this.packet = null;
			getServer().getPluginManager().disablePlugin(this);
			// Throwing after disabling stops the rest of onEnable from running for an unsupported
			// server version.
			throw new RuntimeException("Could not find support for CraftBukkit version: " + version);
		}

		// The embedded FlyingBlocksPlugin is driven by hand: enabled here and disabled from this
		// class's onDisable.
		fbp = new FlyingBlocksPlugin();
		fbp.onEnable();
		saveDefaultConfig();
		// Read after saveDefaultConfig so the key comes from an existing config file; a missing
		// key reads as false, which skips the database and game setup.
		boolean fullMode = getConfig().getBoolean("full-mode");
		u = new Utils(this);
		lod = new LoadoutData();
		itd = new ItemData();
		ld = new LanguageData();
		sm = Bukkit.getScoreboardManager();
		menuitem = new ItemStack(Material.CHEST, 1);
		ItemMeta im = menuitem.getItemMeta();
		im.setDisplayName(ChatColor.BLUE + "Main Menu");
		menuitem.setItemMeta(im);
		
		// With false, an existing Conquest.jar in the gametypes folder is not overwritten.
		saveResource("gametypes/Conquest.jar", false);
		getLogger().info("------Checking for Dependencies------");
		getLogger().info("*) Checking for HoloAPI...");
		// Each dependency check only tests whether a plugin of that name is loaded; the result is
		// stored in a flag that later steps consult.
		Plugin holoapi = getServer().getPluginManager().getPlugin("HoloAPI");
		if (holoapi == null) {
			getLogger().info("STATUS: NOT FOUND");
			this.holoapi = false;
		} else {
			getLogger().info("STATUS: FOUND");
			getLogger().info("STATUS: HOOKING...");
			this.holoapi = true;
		}
		getLogger().info("*) Checking for BarAPI...");
		Plugin bar = getServer().getPluginManager().getPlugin("BarAPI");
		if (bar == null) {
			getLogger().info("STATUS: NOT FOUND");
			barapi = false;
		} else {
			getLogger().info("STATUS: FOUND");
			getLogger().info("STATUS: HOOKING...");
			barapi = true;
		}
		getLogger().info("*) Checking for CrackShot...");
		Plugin cs = getServer().getPluginManager().getPlugin("CrackShot");
		if (cs == null) {
			getLogger().info("STATUS: NOT FOUND");
			crackshot = false;
		} else {
			getLogger().info("STATUS: FOUND");
			getLogger().info("STATUS: HOOKING...");
			crackshot = true;
		}
		getLogger().info("*) Checking for TagAPI...");
		Plugin tapi = getServer().getPluginManager().getPlugin("TagAPI");
		if (tapi == null) {
			getLogger().info("STATUS: NOT FOUND");
			tagapi = false;
		} else {
			getLogger().info("STATUS: FOUND");
			getLogger().info("STATUS: HOOKING...");
			tagapi = true;
		}
		getLogger().info("*) Checking for Multiverse...");
		Plugin multi = getServer().getPluginManager().getPlugin("Multiverse-Core");
		if (multi == null) {
			getLogger().info("STATUS: NOT FOUND");
			multiverse = false;
		} else {
			getLogger().info("STATUS: FOUND");
			getLogger().info("STATUS: HOOKING...");
			multiverse = true;
		}
		getLogger().info("*) Checking for WorldGuard...");
		Plugin wg = getServer().getPluginManager().getPlugin("WorldGuard");
		if (wg == null) {
			getLogger().info("STATUS: NOT FOUND");
		} else {
			getLogger().info("STATUS: FOUND");
			getLogger().info("STATUS: HOOKING...");
			// WorldGuard gets no flag; wgf simply stays null when the plugin is absent.
			wgf = new WorldGuardFlags();
		}
		getLogger().info("------END Checking for Dependcies------");
		mlo = new ModuleLoader();
		// canStart always returns true, so the game exists only in full mode; loaded records that
		// g was created and guards its use in addPlayer and onDisable.
		if (canStart() && fullMode) {
			loaded = true;
			g = new Game(this);
		}
		getCommand("setup").setExecutor(new Setup());
		ml = new MenuListener(this);
		getCommand("menu").setExecutor(new Menu());
		getLogger().info("------SQL thingies-------");
		if (fullMode) {
			cl = new ConnectListener();
			getLogger().info("STATUS: CONNECTING TO SERVER");
			sql = new SQLAPI(getConfig().getString("MySQL.host"),
					getConfig().getInt("MySQL.port"),
					getConfig().getString("MySQL.database"), getConfig()
							.getString("MySQL.username"), getConfig().getString(
							"MySQL.password"));
			// A failed connection or table creation disables the plugin and returns early, so game
			// types, listeners, the backups folder and vehicles are never set up.
			if (sql.connect() == false) {
				getLogger()
						.severe("Error connecting database! This is required though. The plugin will be disabled...");
				getLogger().info("------END SQL thingies-------");
				// With no connection, onDisable has nothing to disconnect.
				sql = null;
				getServer().getPluginManager().disablePlugin(this);
				return;
			} else {
				try {
					getLogger().info("STATUS: CHECKING TABLES (and creating when needed)");
					u.CreateUsertable();
					u.CreateFriendsTable();
				} catch (SQLException e) {
					e.printStackTrace();
					getLogger().severe("Error creating tables! They are required though. The plugin will be disabled...");
					getServer().getPluginManager().disablePlugin(this);
					return;
				}
			}
		} else {
			sql = null;
		}
		getLogger().info("STATUS: LOADED");
		getLogger().info("------END SQL thingies-------");
		getLogger().info("------Loaded GameTypes------");
		for(GameType gt : mlo.reloadModules()){
			// Only the first element of each game type's initialising array is logged.
			getLogger().info(gt.onGameIntializing()[0]);
		}
		getLogger().info("------END GameTypes------");
		if (fullMode) {
			new ExplosionListener();
			// On-screen events require both HoloAPI and the performance.onscreen_events option;
			// otherwise events is false and messl stays null.
			if (this.holoapi && getConfig().getBoolean("performance.onscreen_events")) {
				messl = new MessageListener();
				this.events = true;
			} else
				this.events = false;
			new GameListener();
			dm = new DamageManager(crackshot);
			if (crackshot)
				csm = new CrackShotManager();
			if (tagapi)
				new TagListener();
			if (barapi)
				bam = new BarAPIManager();
			if (multiverse)
				mwm = new MultiWorldManager();
			new ItemListener();
		}
		File file = new File(getDataFolder().getAbsolutePath() + File.separator
				+ "backups");
		if (!file.exists())
			file.mkdirs();
		vl = new VehicleListener();
		vm = new VehicleManager();
		shutdown = false;
		// A missing or non-boolean performance.realistic_flags value falls back to true; only an
		// explicit false turns realistic flags off.
		if (BattleField.pl().getConfig().isBoolean("performance.realistic_flags")) {
			realflags = BattleField.pl().getConfig().getBoolean("performance.realistic_flags");
		} else 
			realflags = true;
	}

	public boolean mapreset = false;

	@Override
	public void onDisable() {
		// fbp and vm are null when onEnable disabled the plugin before creating them.
		if (fbp != null)
			fbp.onDisable();
		// From here on isShutDown reports true.
		shutdown = true;
		BattlefieldAPI.removeAllFlags();
		if (vm != null)
			vm.despawnEverything();

		if (loaded) {
			if (g != null)
				g.EndGame("NOBODY", false);
		}
		if (sql != null)
			sql.disconnect();
		if (holoapi) {
			// messl is only checked together with g, since both are created only in full mode.
			if (g != null && this.messl != null)
				this.messl.despawn();
		}
		// Clearing the static reference makes pl() return null after disabling.
		pl = null;
	}

	public Packet getPackets(){
		return this.packet;
	}

	public boolean isShutDown(){
		return shutdown;
	}

	public static BattleField pl() {
		return pl;
	}

	public Boolean canStart() {
		return true;
	}

	/**
	 * Builds the maps path under the data folder without creating the directory.
	 */
	public File getMapFolder() {
		return new File(getDataFolder().getAbsolutePath() + File.separator
				+ "maps");
	}

	/**
	 * The same ItemStack instance is returned on every call, a single chest named "Main Menu" in
	 * blue.
	 */
	public ItemStack getMenuItem() {
		return menuitem;
	}

	public SQLAPI getSQL() {
		return sql;
	}

	/**
	 * Null, offline or already cached players are ignored, so an existing PlayerData is never
	 * replaced here; the sync flag is just handed to the PlayerData constructor.
	 */
	public void addPlayer(Player p, boolean sync) {
		if (p == null)
			return;
		if (!p.isOnline())
			return;
		if (hm.containsKey(p.getUniqueId()))
			return;
		hm.put(p.getUniqueId(), new PlayerData(p.getUniqueId(), p.getName(),
				sync));
		// When a game exists, a newly cached player is also registered with it, as PLAYING if a
		// match is running and LOBBY otherwise.
		if (loaded == true)
			if (g.isInGame() == true)
				g.players.put(p.getUniqueId(), PlayerState.PLAYING);
			else
				g.players.put(p.getUniqueId(), PlayerState.LOBBY);
	}

	/**
	 * Only the cache entry is dropped; any state in g.players is left as is.
	 */
	public void removePlayer(Player p) {
		if (hm.containsKey(p.getUniqueId()))
			hm.remove(p.getUniqueId());
	}

	public PlayerData getPlayerData(Player p) {
		// Caching first means an online player always gets data, while an offline player not yet
		// cached gets null.
		addPlayer(p, false);
		return hm.get(p.getUniqueId());
	}

	public void savePlayerData(Player p, PlayerData pd) {
		// Unlike addPlayer, this overwrites any cached entry and does not check whether the player
		// is online.
		hm.put(p.getUniqueId(), pd);
	}
}
