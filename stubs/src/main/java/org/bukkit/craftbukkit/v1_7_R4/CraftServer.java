/*
 * Stand-in for CraftBukkit's server (not CraftBukkit, not Minecraft): an in-memory server that loads
 * the plug-ins, runs their scheduler and events on a tick clock, and prints as text what players
 * would see. Players are driven by console lines (see Main) or, in tests, by the same methods.
 */
package org.bukkit.craftbukkit.v1_7_R4;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarFile;

import net.minecraft.server.v1_7_R4.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_7_R4.inventory.CraftInventory;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

import com.comphenix.protocol.ProtocolLibrary;

public class CraftServer implements Server {
	private static final List<String> OUTPUT = Collections.synchronizedList(new ArrayList<String>());
	private final File dir;
	private final CraftScheduler scheduler = new CraftScheduler();
	private final CraftPluginManager pluginManager = new CraftPluginManager(this);
	private final CraftScoreboardManager scoreboardManager = new CraftScoreboardManager();
	private final Map<String, CraftWorld> worlds = new LinkedHashMap<String, CraftWorld>();
	private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
	private final Set<String> ops = new LinkedHashSet<String>();
	private boolean stopped;
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			print("[CONSOLE] " + message);
		}

		public boolean isOp() {
			return true;
		}

		public boolean hasPermission(String node) {
			return true;
		}
	};

	/** Prints one line of what the server shows; colour codes as &x. */
	public static void print(String line) {
		line = line.replace('\u00A7', '&');
		OUTPUT.add(line);
		System.out.println(line);
	}

	public static void printTrace(Throwable t) {
		StringWriter w = new StringWriter();
		t.printStackTrace(new PrintWriter(w));
		for (String l : w.toString().split("\n"))
			print(l.replace("\r", ""));
	}

	/** Every line printed so far. */
	public static List<String> output() {
		synchronized (OUTPUT) {
			return new ArrayList<String>(OUTPUT);
		}
	}

	public static String fmt(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.format(java.util.Locale.ROOT, "%.2f", d);
	}

	/** A server in the folder dir, with its default world, ops.txt and the plug-in stand-ins enabled. */
	public CraftServer(File dir) throws IOException {
		this.dir = dir.getAbsoluteFile();
		Bukkit.setServer(this);
		File o = new File(dir, "ops.txt");
		if (o.exists())
			for (String s : Files.readAllLines(o.toPath(), StandardCharsets.UTF_8))
				if (!s.trim().isEmpty())
					ops.add(s.trim().toLowerCase());
		createWorld(new WorldCreator("world"));
		for (Map.Entry<String, JavaPlugin> e : StandinPlugins.create().entrySet())
			enable(e.getKey(), e.getValue(), CraftServer.class.getClassLoader(), new LinkedHashMap<String, Object>());
	}

	/** Loads each jar in plugins/ by its plugin.yml, depend and softdepend first. */
	public void loadPlugins() throws IOException {
		File[] jars = new File(dir, "plugins").listFiles((d, n) -> n.endsWith(".jar"));
		Map<String, Object[]> found = new LinkedHashMap<String, Object[]>();
		for (File f : jars == null ? new File[0] : jars) {
			try (JarFile jf = new JarFile(f); InputStream in = jf.getInputStream(jf.getEntry("plugin.yml"))) {
				Map<String, Object> yml = new Yaml().load(in);
				found.put(String.valueOf(yml.get("name")), new Object[] { f, yml });
			}
		}
		while (!found.isEmpty()) {
			String next = null;
			for (Map.Entry<String, Object[]> e : found.entrySet()) {
				Map<?, ?> yml = (Map<?, ?>) e.getValue()[1];
				boolean ready = true;
				for (String key : new String[] { "depend", "softdepend" })
					if (yml.get(key) instanceof List)
						for (Object d : (List<?>) yml.get(key))
							ready &= !found.containsKey(String.valueOf(d)) || d.equals(e.getKey());
				if (ready) {
					next = e.getKey();
					break;
				}
			}
			if (next == null)
				next = found.keySet().iterator().next();
			Object[] p = found.remove(next);
			loadPlugin(new URLClassLoader(new URL[] { ((File) p[0]).toURI().toURL() }, CraftServer.class.getClassLoader()));
		}
	}

	/** Loads and enables the plug-in whose plugin.yml the class loader holds. */
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin(ClassLoader loader) throws IOException {
		Map<String, Object> yml;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			yml = new Yaml().load(in);
		}
		String name = String.valueOf(yml.get("name"));
		if (yml.get("depend") instanceof List)
			for (Object d : (List<?>) yml.get("depend"))
				if (pluginManager.getPlugin(String.valueOf(d)) == null) {
					print("[" + name + "] SEVERE Could not load " + name + ": unknown dependency " + d);
					return null;
				}
		try {
			JavaPlugin p = (JavaPlugin) loader.loadClass(String.valueOf(yml.get("main"))).getConstructor().newInstance();
			enable(name, p, loader, yml.get("commands") instanceof Map ? (Map<String, Object>) yml.get("commands")
					: new LinkedHashMap<String, Object>());
			return p;
		} catch (ReflectiveOperationException e) {
			print("[" + name + "] SEVERE Could not load " + name);
			printTrace(e);
			return null;
		}
	}

	/**
	 * Each plug-in is enabled as soon as it is loaded, and onLoad is never called; CraftBukkit
	 * first loads every plug-in, calling onLoad, and enables them afterwards.
	 */
	private void enable(String name, JavaPlugin p, ClassLoader loader, Map<String, Object> commands) {
		p.init(name, this, new File(new File(dir, "plugins"), name), loader);
		for (Map.Entry<String, Object> c : commands.entrySet())
			p.addCommand(c.getKey(), c.getValue() instanceof Map ? String.valueOf(((Map<?, ?>) c.getValue()).get("usage")) : "");
		pluginManager.plugins.put(name, p);
		print("[" + name + "] INFO Enabling " + name);
		p.setEnabled(true);
		try {
			p.onEnable();
		} catch (Throwable e) {
			print("[" + name + "] SEVERE Error occurred while enabling " + name);
			printTrace(e);
		}
	}

	/** Disables the plug-ins, last loaded first, and saves the worlds. */
	public void stop() {
		if (stopped)
			return;
		stopped = true;
		List<JavaPlugin> l = new ArrayList<JavaPlugin>(pluginManager.plugins.values());
		Collections.reverse(l);
		for (JavaPlugin p : l)
			pluginManager.disablePlugin(p);
		for (CraftWorld w : worlds.values())
			w.save();
		print("Server stopped");
	}

	public boolean isStopped() {
		return stopped;
	}

	/** Moves the clock n ticks: tasks, entities, vehicle updates; every 20 ticks chunk unloads. */
	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			scheduler.tick();
			for (CraftWorld w : new ArrayList<CraftWorld>(worlds.values()))
				w.tick();
			if (scheduler.getTick() % 20 == 0)
				for (CraftWorld w : new ArrayList<CraftWorld>(worlds.values()))
					w.unloadChunks();
		}
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	/**
	 * Only an exact, case-insensitive name matches here, while Bukkit's getPlayer(String) also
	 * returns an online player whose name starts with the given text.
	 */
	public CraftPlayer getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public Player getPlayer(UUID id) {
		for (CraftPlayer p : players.values())
			if (p.getUniqueId().equals(id))
				return p;
		return null;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public List<World> getWorlds() {
		return new ArrayList<World>(worlds.values());
	}

	/**
	 * Only the creator's name is used here; in Bukkit the creator's environment, seed, type and
	 * generator also shape the new world.
	 */
	public World createWorld(WorldCreator creator) {
		CraftWorld w = worlds.get(creator.name());
		if (w == null) {
			w = new CraftWorld(creator.name(), new File(dir, creator.name()));
			w.getWorldFolder().mkdirs();
			worlds.put(creator.name(), w);
		}
		return w;
	}

	/** A world with players in it, or the default world, cannot be unloaded. */
	public boolean unloadWorld(World world, boolean save) {
		// No WorldUnloadEvent is fired here; CraftBukkit calls one and keeps the world loaded when
		// a plug-in cancels it.
		CraftWorld w = (CraftWorld) world;
		if (w == null || !w.getPlayers().isEmpty() || worlds.values().iterator().next() == w)
			return false;
		if (save)
			w.save();
		worlds.remove(w.getName());
		return true;
	}

	public File getWorldContainer() {
		return dir;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CraftScheduler getScheduler() {
		return scheduler;
	}

	public ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/**
	 * The owner is not passed on, while in Bukkit the created inventory's holder is the owner
	 * given.
	 */
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new CraftInventory(size, title);
	}

	/** A plug-in command, or one of the console's own. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] w = line.trim().split(" +");
		String[] args = Arrays.copyOfRange(w, 1, w.length);
		// The command's permission is never tested here; Bukkit's PluginCommand sends the
		// permission message instead of running the executor when the sender lacks the permission.
		for (JavaPlugin p : pluginManager.plugins.values()) {
			Command c = p.getCommand(w[0]);
			if (c != null && p.isEnabled()) {
				try {
					if (c.getExecutor() == null || !c.getExecutor().onCommand(sender, c, w[0], args))
						sender.sendMessage(c.getUsage());
				} catch (Throwable e) {
					print("[" + p.getName() + "] SEVERE Unhandled exception executing command '" + line + "'");
					printTrace(e);
				}
				return true;
			}
		}
		if (sender != console) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		switch (w[0].toLowerCase()) {
		case "op":
			ops.add(args[0].toLowerCase());
			if (getPlayer(args[0]) != null)
				getPlayer(args[0]).op = true;
			writeOps();
			print("Opped " + args[0]);
			return true;
		case "tick":
			tick(Integer.parseInt(args[0]));
			return true;
		case "kick":
			if (getPlayer(args[0]) != null)
				getPlayer(args[0]).kickPlayer(args.length > 1 ? line.trim().split(" +", 3)[2] : "Kicked by an operator.");
			return true;
		case "save-all":
			for (CraftWorld cw : worlds.values())
				cw.save();
			print("Saved the worlds");
			return true;
		case "create-world":
			createWorld(new WorldCreator(args[0]));
			print("Created world " + args[0]);
			return true;
		case "stop":
			stop();
			return true;
		case "show":
			print(getPlayer(args[0]) == null ? args[0] + " is not online" : getPlayer(args[0]).describe());
			return true;
		case "entities":
			for (World cw : args.length > 0 ? Arrays.asList(getWorld(args[0])) : getWorlds())
				for (Entity e : cw.getEntities())
					print("[" + cw.getName() + "] " + e + " at " + fmt(e.getLocation().getX()) + " " + fmt(e.getLocation().getY())
							+ " " + fmt(e.getLocation().getZ()) + (e.getPassenger() != null ? " carrying " + e.getPassenger() : ""));
			return true;
		case "block":
			print(getWorld(args.length > 3 ? args[3] : "world")
					.getBlockAt(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2])).toString());
			return true;
		default:
			print("Unknown command: " + line);
			return false;
		}
	}

	private void writeOps() {
		try {
			Files.write(new File(dir, "ops.txt").toPath(), String.join("\n", ops).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One console line: a server command, or a player's action (the first word is the name). */
	public void console(String line) {
		String[] w = line.trim().split(" +");
		if (w[0].isEmpty())
			return;
		try {
			if (w[0].equals("join"))
				join(w[1]);
			else if (w[0].equals("quit"))
				quit(getPlayer(w[1]));
			else if (w.length > 1 && getPlayer(w[0]) != null)
				act(getPlayer(w[0]), w);
			else
				dispatchCommand(console, line);
		} catch (RuntimeException e) {
			print("Cannot do '" + line + "': " + e);
		}
	}

	private void act(CraftPlayer p, String[] w) {
		String rest = String.join(" ", Arrays.copyOfRange(w, 1, w.length));
		if (w[1].startsWith("/")) {
			command(p, rest.substring(1));
			return;
		}
		switch (w[1]) {
		case "chat":
			chat(p, rest.substring(5));
			break;
		case "hold":
			p.setHeldItemSlot(Integer.parseInt(w[2]));
			break;
		case "use":
			use(p, rest.contains("left"), rest.contains("block"));
			break;
		case "click":
			click(p, Integer.parseInt(w[2]), w.length > 3 ? w[3] : "");
			break;
		case "close":
			p.closeInventory();
			break;
		case "move":
			Location to = p.getLocation();
			to.setX(Double.parseDouble(w[2]));
			to.setY(Double.parseDouble(w[3]));
			to.setZ(Double.parseDouble(w[4]));
			move(p, to);
			break;
		case "look":
			Location l = p.getLocation();
			l.setYaw(Float.parseFloat(w[2]));
			l.setPitch(Float.parseFloat(w[3]));
			move(p, l);
			break;
		case "sneak":
			p.sneaking = w[2].equals("on");
			break;
		case "sprint":
			p.sprinting = w[2].equals("on");
			break;
		case "ride":
			entity(w[2]).setPassenger(p);
			break;
		case "dismount":
			p.leaveVehicle();
			break;
		case "steer":
			ProtocolLibrary.getProtocolManager().receiveSteer(p, Float.parseFloat(w[3]), Float.parseFloat(w[2]));
			break;
		case "hurt":
			p.damage(Double.parseDouble(w[2]), w.length > 3 ? DamageCause.valueOf(w[3].toUpperCase()) : DamageCause.CUSTOM, null);
			break;
		case "attack":
			entity(w[2]).damage(w.length > 3 ? Double.parseDouble(w[3]) : 1, DamageCause.ENTITY_ATTACK, p);
			break;
		case "place":
			place(p, p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])),
					Material.valueOf(w[5].toUpperCase()));
			break;
		case "break":
			breakBlock(p, p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
			break;
		case "drop":
			drop(p);
			break;
		default:
			print("Unknown action: " + rest);
		}
	}

	/** An entity by id, or an online player by name. */
	public CraftEntity entity(String idOrName) {
		if (getPlayer(idOrName) != null)
			return getPlayer(idOrName);
		for (World wo : getWorlds())
			for (Entity e : wo.getEntities())
				if (String.valueOf(e.getEntityId()).equals(idOrName))
					return (CraftEntity) e;
		throw new IllegalArgumentException("No entity " + idOrName);
	}

	/** PlayerLoginEvent, then PlayerJoinEvent; the player starts at the default world's spawn. */
	public CraftPlayer join(String name) {
		CraftWorld w = worlds.values().iterator().next();
		EntityPlayer h = new EntityPlayer(w.getHandle(), name);
		Location s = w.getSpawnLocation();
		h.setLocation(s.getX(), s.getY(), s.getZ(), 0, 0);
		CraftPlayer p = new CraftPlayer(h);
		p.op = ops.contains(name.toLowerCase());
		PlayerLoginEvent login = new PlayerLoginEvent(p, PlayerLoginEvent.Result.ALLOWED, null);
		pluginManager.callEvent(login);
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			print("[" + name + " kicked] " + login.getKickMessage());
			return null;
		}
		players.put(name.toLowerCase(), p);
		w.add(h);
		PlayerJoinEvent join = new PlayerJoinEvent(p, name + " joined the game");
		pluginManager.callEvent(join);
		if (join.getJoinMessage() != null)
			print("[all] " + join.getJoinMessage());
		return p;
	}

	public void quit(CraftPlayer p) {
		if (p == null || !p.online)
			return;
		p.closeInventory();
		p.leaveVehicle();
		PlayerQuitEvent e = new PlayerQuitEvent(p, p.getName() + " left the game");
		pluginManager.callEvent(e);
		p.online = false;
		players.remove(p.getName().toLowerCase());
		p.getHandle().die();
		if (e.getQuitMessage() != null)
			print("[all] " + e.getQuitMessage());
	}

	public void command(CraftPlayer p, String line) {
		dispatchCommand(p, line);
	}

	public void chat(CraftPlayer p, String message) {
		// The event is fired on the calling thread, and the line goes to every online player; on a
		// server, player chat fires it off the main thread, and the line is sent only to the
		// event's recipients.
		AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, message, "<%1$s> %2$s");
		pluginManager.callEvent(e);
		if (!e.isCancelled())
			for (CraftPlayer o : players.values())
				o.sendMessage(String.format(e.getFormat(), p.getName(), e.getMessage()));
	}

	/** Right or left click with the held item, at the air or at the block looked at. */
	public void use(CraftPlayer p, boolean left, boolean block) {
		Action a = left ? (block ? Action.LEFT_CLICK_BLOCK : Action.LEFT_CLICK_AIR)
				: (block ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR);
		ItemStack is = p.getInventory().getItem(p.getInventory().getHeldItemSlot());
		// The event carries no clicked block or face, even for the _BLOCK actions, which on a
		// server name the block that was clicked.
		pluginManager.callEvent(new PlayerInteractEvent(p, a, is));
	}

	/** A click on a raw slot of the open view: the top inventory first, then the player's own. */
	public void click(CraftPlayer p, int raw, String how) {
		InventoryView v = p.getOpenInventory();
		if (v == null) {
			print("[" + p.getName() + "] has no inventory open");
			return;
		}
		int top = v.getTopInventory().getSize();
		int slot = raw < top ? raw : raw - top < 27 ? raw - top + 9 : raw - top - 27;
		ItemStack is = raw < top ? v.getTopInventory().getItem(slot) : p.getInventory().getItem(slot);
		ClickType t = how.equals("right") ? ClickType.RIGHT : how.equals("shift") ? ClickType.SHIFT_LEFT : ClickType.LEFT;
		pluginManager.callEvent(new InventoryClickEvent(v, raw, slot, t, is));
	}

	/** PlayerMoveEvent (undone when cancelled, or replaced by a handler's teleport), then pickups within 1.5 blocks. */
	public void move(CraftPlayer p, Location to) {
		PlayerMoveEvent e = new PlayerMoveEvent(p, p.getLocation(), to);
		int teleports = p.teleports;
		pluginManager.callEvent(e);
		if (e.isCancelled() || p.teleports != teleports)
			return;
		Location t = e.getTo();
		p.getHandle().setLocation(t.getX(), t.getY(), t.getZ(), t.getYaw(), t.getPitch());
		p.getWorld().getChunkAt(t);
		for (Entity i : p.getWorld().getEntities())
			if (i instanceof Item && i.getLocation().distance(t) <= 1.5) {
				PlayerPickupItemEvent pe = new PlayerPickupItemEvent(p, (Item) i);
				pluginManager.callEvent(pe);
				if (!pe.isCancelled() && !i.isDead()) {
					p.getInventory().addItem(((Item) i).getItemStack());
					i.remove();
				}
			}
	}

	public void place(CraftPlayer p, Block b, Material m) {
		Material old = b.getType();
		byte data = b.getData();
		b.setType(m);
		BlockPlaceEvent e = new BlockPlaceEvent(b, p);
		pluginManager.callEvent(e);
		if (e.isCancelled()) {
			b.setType(old);
			b.setData(data);
		}
	}

	public void breakBlock(CraftPlayer p, Block b) {
		// Nothing drops when the block turns to air here; a real server normally drops the block's
		// items when a survival player's break is not cancelled.
		BlockBreakEvent e = new BlockBreakEvent(b, p);
		pluginManager.callEvent(e);
		if (!e.isCancelled())
			b.setType(Material.AIR);
	}

	/** Throws the held item two blocks ahead. */
	public void drop(CraftPlayer p) {
		int slot = p.getInventory().getHeldItemSlot();
		ItemStack is = p.getInventory().getItem(slot);
		if (is == null)
			return;
		Location l = p.getEyeLocation().add(p.getLocation().getDirection().multiply(2));
		Item i = p.getWorld().dropItemNaturally(l, is);
		PlayerDropItemEvent e = new PlayerDropItemEvent(p);
		pluginManager.callEvent(e);
		if (e.isCancelled())
			i.remove();
		else
			p.getInventory().setItem(slot, null);
	}
}
