/* Stand-in for CraftBukkit's class of this name (not CraftBukkit): a player of the stand-in server, driven from the console. */
package org.bukkit.craftbukkit.v1_7_R4.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.minecraft.server.v1_7_R4.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.craftbukkit.v1_7_R4.inventory.CraftInventory;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public class CraftPlayer extends CraftLivingEntity implements Player {
	private final CraftInventory.Player inventory = new CraftInventory.Player();
	private InventoryView view;
	public boolean online = true, op, sneaking, sprinting, allowFlight, flying;
	/** Teleports so far; a move whose handlers teleported the player keeps the teleport. */
	public int teleports;
	private int level, food = 20;
	private float exp;
	private Location compassTarget;
	private Scoreboard scoreboard;

	public CraftPlayer(EntityPlayer handle) {
		super(handle);
	}

	@Override
	public EntityPlayer getHandle() {
		return (EntityPlayer) handle;
	}

	public String getName() {
		return getHandle().name;
	}

	public void sendMessage(String message) {
		CraftServer.print("[" + getName() + "] " + message);
	}

	public boolean isOp() {
		return op;
	}

	/** Ops have every permission. */
	public boolean hasPermission(String node) {
		// Only ops get true here. CraftBukkit checks permission attachments and defaults, so a
		// non-op still has the default-true nodes.
		return op;
	}

	public boolean isOnline() {
		return online;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		ItemStack is = inventory.getItem(inventory.getHeldItemSlot());
		return is == null ? new ItemStack(org.bukkit.Material.AIR) : is;
	}

	public void setHeldItemSlot(int slot) {
		inventory.held = slot;
	}

	public InventoryView getOpenInventory() {
		return view;
	}

	/** Opening another inventory closes the one open first, as a client does. */
	public InventoryView openInventory(Inventory inv) {
		if (view != null)
			closeInventory();
		view = new InventoryView(inv, this);
		StringBuilder s = new StringBuilder("[" + getName() + " opens] " + inv.getTitle() + ":");
		ItemStack[] c = inv.getContents();
		for (int i = 0; i < c.length; i++)
			if (c[i] != null)
				s.append(' ').append(i).append('=').append(c[i]);
		CraftServer.print(s.toString());
		return view;
	}

	public void closeInventory() {
		if (view == null)
			return;
		InventoryView v = view;
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(v));
		if (view == v)
			view = null;
		CraftServer.print("[" + getName() + " closes] " + v.getTitle());
	}

	@Override
	public boolean teleport(Location l) {
		// No PlayerTeleportEvent is fired here, so handlers cannot cancel or redirect the teleport
		// as they can in CraftBukkit, and a location without a world throws in the print below.
		super.teleport(l);
		teleports++;
		CraftServer.print("[" + getName() + " teleport] " + l.getWorld().getName() + " " + CraftServer.fmt(l.getX()) + " "
				+ CraftServer.fmt(l.getY()) + " " + CraftServer.fmt(l.getZ()));
		return true;
	}

	/** Health that reaches 0 fires PlayerDeathEvent, then the client respawns at once. */
	@Override
	protected void die() {
		List<ItemStack> drops = new ArrayList<ItemStack>();
		for (ItemStack is : inventory.getContents())
			if (is != null)
				drops.add(is);
		PlayerDeathEvent e = new PlayerDeathEvent(this, drops, 0, 0, 0, getName() + " died");
		Bukkit.getPluginManager().callEvent(e);
		inventory.clear();
		setLevel(e.getNewLevel());
		setExp(e.getNewExp());
		for (ItemStack is : e.getDrops())
			getWorld().dropItemNaturally(getLocation(), is);
		if (e.getDeathMessage() != null)
			CraftServer.print("[" + getWorld().getName() + "] " + e.getDeathMessage());
		health = getMaxHealth();
		food = 20;
		PlayerRespawnEvent r = new PlayerRespawnEvent(this, Bukkit.getWorlds().get(0).getSpawnLocation());
		Bukkit.getPluginManager().callEvent(r);
		teleport(r.getRespawnLocation());
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public boolean isSprinting() {
		return sprinting;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public int getFoodLevel() {
		return food;
	}

	public void setFoodLevel(int food) {
		this.food = food;
	}

	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
		if (!flight)
			flying = false;
	}

	public void setFlying(boolean flying) {
		if (flying && !allowFlight)
			throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		this.flying = flying;
	}

	public Location getCompassTarget() {
		return compassTarget;
	}

	public void setCompassTarget(Location l) {
		compassTarget = l;
	}

	/** No client here loads it. */
	public void setResourcePack(String url) {
	}

	public void setScoreboard(Scoreboard s) {
		scoreboard = s;
	}

	/**
	 * Empty here because there is no client, whereas CraftBukkit sends the whole inventory to the
	 * client again.
	 */
	public void updateInventory() {
	}

	public void kickPlayer(String reason) {
		// No PlayerKickEvent is fired here, so handlers cannot cancel the kick or change its
		// reason as they can in CraftBukkit.
		CraftServer.print("[" + getName() + " kicked] " + reason);
		((CraftServer) Bukkit.getServer()).quit(this);
	}

	/** What `show NAME` prints. */
	public String describe() {
		HashMap<Integer, ItemStack> items = new HashMap<Integer, ItemStack>();
		ItemStack[] c = inventory.getContents();
		for (int i = 0; i < c.length; i++)
			if (c[i] != null)
				items.put(i, c[i]);
		return getName() + " at " + getWorld().getName() + " " + CraftServer.fmt(handle.locX) + " " + CraftServer.fmt(handle.locY)
				+ " " + CraftServer.fmt(handle.locZ) + ", health " + CraftServer.fmt(health) + ", food " + food + ", level "
				+ level + ", exp " + exp + ", flying " + flying + (isInsideVehicle() ? ", riding " + getVehicle() : "")
				+ ", holding slot " + inventory.held + ", inventory " + items
				+ (scoreboard == null ? "" : ", scoreboard " + scoreboard) + ", armour " + Arrays.toString(inventory.armor);
	}
}
