/* Stand-in for CraftBukkit's class of this name (not CraftBukkit): a flat in-memory world of the stand-in server. */
package org.bukkit.craftbukkit.v1_7_R4;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.v1_7_R4.Entity;
import net.minecraft.server.v1_7_R4.EntityFallingBlock;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftItem;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftProjectile;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftTNTPrimed;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.vehicle.VehicleUpdateEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.ItemStack;

/**
 * y 0 is bedrock, y 1 to 63 dirt, air above. The blocks that differ are kept by position and saved
 * as lines "x y z MATERIAL data" in the world folder's blocks.txt.
 */
public class CraftWorld implements World {
	private final String name;
	private final File folder;
	private final net.minecraft.server.v1_7_R4.World handle = new net.minecraft.server.v1_7_R4.World(this);
	private final Map<String, Object[]> blocks = new HashMap<String, Object[]>();
	private final List<Entity> entities = new ArrayList<Entity>();
	private final Map<String, CraftChunk> chunks = new LinkedHashMap<String, CraftChunk>();
	private final Set<String> loaded = new HashSet<String>();
	private long time;

	public CraftWorld(String name, File folder) {
		this.name = name;
		this.folder = folder;
		File f = new File(folder, "blocks.txt");
		if (f.exists()) {
			try {
				for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
					String[] s = line.trim().split(" ");
					if (s.length == 5)
						blocks.put(s[0] + " " + s[1] + " " + s[2], new Object[] { Material.valueOf(s[3]), Byte.parseByte(s[4]) });
				}
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read " + f, e);
			}
		}
	}

	public void save() {
		folder.mkdirs();
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, Object[]> e : blocks.entrySet())
			s.append(e.getKey()).append(' ').append(e.getValue()[0]).append(' ').append(e.getValue()[1]).append('\n');
		try {
			Files.write(new File(folder, "blocks.txt").toPath(), s.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot save world " + name, e);
		}
	}

	public net.minecraft.server.v1_7_R4.World getHandle() {
		return handle;
	}

	public File getWorldFolder() {
		return folder;
	}

	public String getName() {
		return name;
	}

	/**
	 * This counts up every tick without wrapping; Bukkit's getTime gives the time of day, which is
	 * the full time modulo 24000.
	 */
	public long getTime() {
		return time;
	}

	/**
	 * This is always the same point here; a Bukkit world keeps a spawn point that setSpawnLocation
	 * can move.
	 */
	public Location getSpawnLocation() {
		return new Location(this, 0.5, 64, 0.5);
	}

	Material typeAt(int x, int y, int z) {
		Object[] b = blocks.get(x + " " + y + " " + z);
		if (b != null)
			return (Material) b[0];
		return y == 0 ? Material.BEDROCK : y > 0 && y < 64 ? Material.DIRT : Material.AIR;
	}

	byte dataAt(int x, int y, int z) {
		Object[] b = blocks.get(x + " " + y + " " + z);
		return b == null ? 0 : (Byte) b[1];
	}

	void setAt(int x, int y, int z, Material m, byte data) {
		String k = x + " " + y + " " + z;
		blocks.remove(k);
		if (typeAt(x, y, z) != m || data != 0)
			blocks.put(k, new Object[] { m, data });
	}

	public Block getBlockAt(int x, int y, int z) {
		return new CraftBlock(this, x, y, z);
	}

	public Block getBlockAt(Location l) {
		return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
	}

	public CraftChunk getChunkAt(int cx, int cz) {
		String k = cx + " " + cz;
		CraftChunk c = chunks.get(k);
		if (c == null)
			chunks.put(k, c = new CraftChunk(this, cx, cz));
		return c;
	}

	public Chunk getChunkAt(Location l) {
		CraftChunk c = getChunkAt(l.getBlockX() >> 4, l.getBlockZ() >> 4);
		c.load(true);
		return c;
	}

	boolean isLoaded(CraftChunk c) {
		return loaded.contains(c.getX() + " " + c.getZ());
	}

	void setLoaded(CraftChunk c, boolean l) {
		if (l)
			loaded.add(c.getX() + " " + c.getZ());
		else
			loaded.remove(c.getX() + " " + c.getZ());
	}

	public List<org.bukkit.entity.Entity> getEntities() {
		List<org.bukkit.entity.Entity> l = new ArrayList<org.bukkit.entity.Entity>();
		for (Entity e : new ArrayList<Entity>(entities))
			if (!e.dead)
				l.add(e.getBukkitEntity());
		return l;
	}

	public List<Player> getPlayers() {
		List<Player> l = new ArrayList<Player>();
		for (org.bukkit.entity.Entity e : getEntities())
			if (e instanceof CraftPlayer && ((CraftPlayer) e).isOnline())
				l.add((Player) e);
		return l;
	}

	/** Adds an entity handle to this world and prints that it was spawned. */
	public void add(Entity e) {
		e.world = handle;
		entities.add(e);
		getChunkAt(e.getLocation());
		if (e.type != EntityType.PLAYER)
			CraftServer.print("[" + name + "] spawned " + e.type + " #" + e.id + " at " + CraftServer.fmt(e.locX) + " "
					+ CraftServer.fmt(e.locY) + " " + CraftServer.fmt(e.locZ));
	}

	/** Takes an entity from the world it is in (a teleport between worlds). */
	public void moveIn(CraftEntity e) {
		e.getWorld().entities.remove(e.getHandle());
		e.getHandle().world = handle;
		entities.add(e.getHandle());
	}

	private <T extends CraftEntity> T spawn(T e, Location l) {
		e.getHandle().setLocation(l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
		add(e.getHandle());
		return e;
	}

	public org.bukkit.entity.Entity spawnEntity(Location l, EntityType type) {
		switch (type) {
		case PRIMED_TNT:
			return spawn(new CraftTNTPrimed(handle), l);
		case ARROW:
		case SNOWBALL:
		case EGG:
		case ENDER_PEARL:
			return spawn(CraftProjectile.create(handle, type), l);
		case MINECART:
		case HORSE:
			return spawn(CraftEntity.of(new Entity(handle, type)), l);
		default:
			// Other types throw here, while CraftBukkit spawns most entity types.
			throw new IllegalArgumentException("Cannot spawn " + type);
		}
	}

	public FallingBlock spawnFallingBlock(Location l, Material m, byte data) {
		EntityFallingBlock e = new EntityFallingBlock(handle);
		e.material = m;
		e.data = data;
		return (FallingBlock) spawn(e.getBukkitEntity(), l);
	}

	/**
	 * The item lands exactly at l; Bukkit's dropItemNaturally adds a small random offset.
	 */
	public Item dropItemNaturally(Location l, ItemStack is) {
		return spawn(new CraftItem(handle, is), l);
	}

	/**
	 * This returns true even when a plug-in cancels the explosion; Bukkit returns false in that
	 * case.
	 */
	public boolean createExplosion(Location l, float power) {
		explode(l, power, null);
		return true;
	}

	/**
	 * EntityExplodeEvent with the solid blocks within the radius (removed unless cancelled), then
	 * explosion damage to the players and vehicles within it.
	 */
	public void explode(Location l, float power, CraftEntity source) {
		List<Block> list = new ArrayList<Block>();
		int r = (int) Math.ceil(power);
		for (int x = -r; x <= r; x++)
			for (int y = -r; y <= r; y++)
				for (int z = -r; z <= r; z++) {
					Block b = getBlockAt(l.getBlockX() + x, l.getBlockY() + y, l.getBlockZ() + z);
					if (b.getType().isSolid() && b.getType() != Material.BEDROCK
							&& b.getLocation().add(0.5, 0.5, 0.5).distance(l) <= power)
						list.add(b);
				}
		EntityExplodeEvent e = new EntityExplodeEvent(source, l, list, 1);
		Bukkit.getPluginManager().callEvent(e);
		if (e.isCancelled())
			return;
		for (Block b : e.blockList())
			b.setType(Material.AIR);
		CraftServer.print("[" + name + "] explosion at " + CraftServer.fmt(l.getX()) + " " + CraftServer.fmt(l.getY()) + " "
				+ CraftServer.fmt(l.getZ()) + " (power " + CraftServer.fmt(power) + ", " + e.blockList().size() + " blocks)");
		for (org.bukkit.entity.Entity t : getEntities()) {
			double d = t.getLocation().distance(l);
			if (d <= power && (t instanceof Player || t instanceof Vehicle))
				((CraftEntity) t).damage(Math.ceil(2 * power * (1 - d / power) + 1),
						source == null ? DamageCause.BLOCK_EXPLOSION : DamageCause.ENTITY_EXPLOSION, source);
		}
	}

	/**
	 * This does nothing here; on a server the effect is sent to the players near l.
	 */
	public void playEffect(Location l, Effect e, int data) {
	}

	/**
	 * This does nothing here; on a server, players near l hear the sound.
	 */
	public void playSound(Location l, Sound s, float volume, float pitch) {
	}

	/** One tick: every entity in a loaded chunk through h(), then VehicleUpdateEvent for each vehicle. */
	public void tick() {
		time++;
		for (Entity e : new ArrayList<Entity>(entities)) {
			if (!e.dead && isLoaded(getChunkAt((int) Math.floor(e.locX) >> 4, (int) Math.floor(e.locZ) >> 4)))
				e.h();
		}
		for (Entity e : new ArrayList<Entity>(entities)) {
			if (e.dead)
				entities.remove(e);
			else {
				getChunkAt(e.getLocation());
				if (e.getBukkitEntity() instanceof Vehicle)
					Bukkit.getPluginManager().callEvent(new VehicleUpdateEvent((Vehicle) e.getBukkitEntity()));
			}
		}
	}

	/** Chunks with no player within 8 chunks are unloaded through a ChunkUnloadEvent. */
	public void unloadChunks() {
		for (CraftChunk c : new ArrayList<CraftChunk>(chunks.values())) {
			if (!c.isLoaded())
				continue;
			boolean near = false;
			for (Player p : getPlayers())
				near |= Math.abs((p.getLocation().getBlockX() >> 4) - c.getX()) <= 8
						&& Math.abs((p.getLocation().getBlockZ() >> 4) - c.getZ()) <= 8;
			if (near)
				continue;
			ChunkUnloadEvent e = new ChunkUnloadEvent(c);
			Bukkit.getPluginManager().callEvent(e);
			if (!e.isCancelled())
				setLoaded(c, false);
		}
	}

	@Override
	public String toString() {
		return "CraftWorld{name=" + name + "}";
	}
}
