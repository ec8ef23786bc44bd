/*
 * Turns held items into support actions on interact, looking them up by id string in a map built
 * from game.items in the config. A defribellator revives a nearby respawning teammate; ammo and
 * health items drop an entity and start a 40-tick repeating task that resupplies or heals PLAYING
 * teammates within 2 blocks, crediting the owner with XP for helping others. Each owner has at
 * most one drop across both kinds, tracked by UUID with its task id, and both are removed when the
 * owner dies.
 */
package org.lanravia.battlefield.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.lanravia.battlefield.API.BattlefieldAPI;
import org.lanravia.battlefield.API.PlayerState;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.events.BFPlayerDeathEvent;
import org.lanravia.battlefield.events.BFPlayerReviveEvent;
import org.lanravia.battlefield.types.BFLoadout;

public class ItemListener implements Listener {
	
	/* 
	 * =============================
	 * Listens for support packs
	 * and defribellators
	 * =============================
	 */
	
	public ItemListener() {
		BattleField.pl().getServer().getPluginManager().registerEvents(this, BattleField.pl());
		// The map is inverted: config keys are item names such as ammo or health, values are ids
		// like 5 or 5:2, and entries with value NONE are skipped so that item is disabled.
		for (String s : BattleField.pl().getConfig().getConfigurationSection("game.items").getKeys(false)) {
			String i = BattleField.pl().getConfig().getString("game.items." + s);
			if (i.equals("NONE"))
				continue;
			items.put(i, s);
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so this map exists when the constructor
	 * fills it despite being declared below it.
	 */
	private HashMap<String, String> items = new HashMap<String, String>();
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent evt) {
		Player p = evt.getPlayer();

		ItemStack is = p.getItemInHand();
		
		if (is == null || is.getType() == Material.AIR)
			return;
		
		Integer id = is.getTypeId();
		byte data = is.getData().getData();
		
		String dataplus;
		
		// Data 0 gives the bare id, e.g. 373; any other data gives id:data, e.g. 373:5, matching
		// the config value format.
		if (data == 0)
			dataplus = String.valueOf(id);
		else
			dataplus = id + ":" + data;
		
		if (!items.containsKey(dataplus))
			return;
		
		String item = items.get(dataplus);
		
		if (item.equalsIgnoreCase("defribellator")) {
			// Only entities within 1 block on each axis count; the first visible RESPAWNING
			// teammate ends the loop with a return, so one use revives at most one player.
			for (Entity e : p.getNearbyEntities(1, 1, 1)) {
				if (e instanceof Player) {
					Player rc = (Player) e;
					if (p.hasLineOfSight(rc) && BattlefieldAPI.isPlaying(p)) {
						if (BattlefieldAPI.getTeam(p).equalsIgnoreCase(BattlefieldAPI.getTeam(rc)) && BattlefieldAPI.getPlayerState(rc) == PlayerState.RESPAWNING) {
						BFPlayerReviveEvent event = new BFPlayerReviveEvent(rc, p);
						Bukkit.getServer().getPluginManager().callEvent(event);
						// Unless the revive event is cancelled, the user gains 100 XP and the
						// revived player spawns where they stand.
						if (!event.isCancelled()) {
							BattleField.pl().getPlayerData(p).addXP(100);
							BattleField.pl().getPlayerData(p).AddEvent("Revive 100");
							BattlefieldAPI.spawnPlayer(rc, rc.getLocation());
						}
						return;
						}
					}
				}
			}
		} else if (item.equalsIgnoreCase("ammo")) {
			addDrop(p, true, id);
		} else if (item.equalsIgnoreCase("health")) {
			addDrop(p, false, id);
		}
	}
	
	/**
	 * Ammo drops and health drops, keyed by the owner's UUID, each with its repeating task
	 * id.
	 */
	private HashMap<UUID, Entity> ammoDrops = new HashMap<UUID, Entity>();
	private HashMap<UUID, Integer> ammoDropIds = new HashMap<UUID, Integer>();

	private HashMap<UUID, Entity> healthDrops = new HashMap<UUID, Entity>();
	private HashMap<UUID, Integer> healthDropIds = new HashMap<UUID, Integer>();
	
	private void startTimer(final boolean ammo, final Player p) {
		final UUID u = p.getUniqueId();
		if (ammo) {
			if (!ammoDrops.containsKey(u))
				return;
			// Runs at tick 0 and then every 40 ticks; each run re-reads the drop from the map, so
			// once removeDrop clears it the run returns without acting.
			int id = Bukkit.getScheduler().scheduleSyncRepeatingTask(BattleField.pl(), new Runnable() {
				public void run() {
					if (!ammoDrops.containsKey(u))
						return;
					Entity entity = ammoDrops.get(u);
					for (Player pla : getNearbyPlayers(entity, p, ammo)) {
						boolean b = addAmmo(pla);
						// Entity ids tell the owner from others: resupplying oneself earns
						// nothing, and XP is given only when addAmmo changed a slot.
						if (pla.getEntityId() != p.getEntityId() && b) {
							BattleField.pl().getPlayerData(p).addXP(20);
							BattleField.pl().getPlayerData(p).AddEvent("Supply Assist 20");
						}
					}
				}
			}, 0, 40);
			ammoDropIds.put(u, id);
		} else {
			int id = Bukkit.getScheduler().scheduleSyncRepeatingTask(BattleField.pl(), new Runnable() {
				public void run() {
					if (!healthDrops.containsKey(u))
						return;
					Entity entity = healthDrops.get(u);
					for (Player pla : getNearbyPlayers(entity, p, ammo)) {
						double h = pla.getHealth();
						// Full-health players are skipped and give no XP; others gain 3 capped at
						// 20, e.g. 18.5 becomes 20.
						if (h == 20)
							continue;
						double hp = h + 3;
						if (hp > 20)
							hp = 20;
						pla.setHealth(hp);
						if (pla.getEntityId() != p.getEntityId()) {
							BattleField.pl().getPlayerData(p).addXP(20);
							BattleField.pl().getPlayerData(p).AddEvent("Heal Assist 20");
						}	
					}
				}
			}, 0, 40);
			healthDropIds.put(u, id);
		}
	}

	public List<Player> getNearbyPlayers(Entity entity, Player p, boolean ammo) {
		// When the owner's drop of this kind is gone, its repeating task is cancelled and null is
		// returned.
		if (!ammoDrops.containsKey(p.getUniqueId()) && ammo) {
			stopTimer(p, true);
			return null;
		} else if (!healthDrops.containsKey(p.getUniqueId()) && !ammo) {
			stopTimer(p, false);
			return null;
		}
		
		List<Player> l = new ArrayList<Player>();
		String t = BattlefieldAPI.getTeam(p);
		
		// Returns players within 2 blocks of the drop on the owner's team and in PLAYING state,
		// the owner included.
		for (Entity e : entity.getNearbyEntities(2, 2, 2)) {
			if (e instanceof Player) {
				Player pla = (Player) e;
				if (BattlefieldAPI.getTeam(pla).equalsIgnoreCase(t) && BattlefieldAPI.getPlayerState(pla) == PlayerState.PLAYING)
					l.add(pla);
			}
		}
		
		return l;
	}
	
	/**
	 * Ammo stack k of equipment x goes to slot x + 9(k+1), e.g. the second stack of the secondary
	 * weapon (x 1) lands in slot 19. A slot is written when empty, or when it holds the same
	 * material at another amount; a different material is left alone. Then each empty hotbar slot
	 * 0 to 5 gets its equipment item. Returns true if any slot was written.
	 */
	public boolean addAmmo(Player p) {
		BFLoadout l = BattlefieldAPI.getCurrentLoadout(p);
		boolean b = false;
		for (int x = 0; x < 6; x++) {
			List<ItemStack> a = new ArrayList<ItemStack>();
			switch(x) {
			case 0:
				a = l.getPrimaryWeapon().getAmmo();
				break;
			case 1:
				a = l.getSecondaryWeapon().getAmmo();
				break;
			case 2:
				a = l.getPrimaryUtil().getAmmo();
				break;
			case 3:
				a = l.getSecondaryUtil().getAmmo();
				break;
			case 4:
				a = l.getPrimarySpecial().getAmmo();
				break;
			case 5:
				a = l.getSecondarySpecial().getAmmo();
				break;
			}
			
			int y = 9;
			for (ItemStack is : a) {
				int slot = x + y;
				ItemStack or = p.getInventory().getItem(slot);
				if (or == null || or.getType() == Material.AIR) {
					p.getInventory().setItem(slot, is);
					b = true;
				} else if (or.getType() == is.getType()) {
					if (or.getAmount() != is.getAmount()) {
						p.getInventory().setItem(slot, is);
						b = true;
					}
				}
				y = y + 9;
			}
		}
		
		p.closeInventory();
		
		for (int x = 0; x < 6; x++) {
			ItemStack is = null;
			switch(x) {
			case 0:
				is = l.getPrimaryWeapon().getItemStack();
				break;
			case 1:
				is = l.getSecondaryWeapon().getItemStack();
				break;
			case 2:
				is = l.getPrimaryUtil().getItemStack();
				break;
			case 3:
				is = l.getSecondaryUtil().getItemStack();
				break;
			case 4:
				is = l.getPrimarySpecial().getItemStack();
				break;
			case 5:
				is = l.getSecondarySpecial().getItemStack();
				break;
			}
			ItemStack it = p.getInventory().getItem(x);
			if (it == null || it.getType() == Material.AIR) {
				p.getInventory().setItem(x, is);
				b = true;
			}
		}
		
		p.updateInventory();
		
		return b;
	}
	
	/**
	 * Cancels and forgets the owner's task id of the given kind; with no id stored it does
	 * nothing, so repeat calls are no-ops.
	 */
	public void stopTimer(Player p, boolean ammo) {
		UUID u = p.getUniqueId();
		
		if (ammo) {
			if (ammoDropIds.containsKey(u)) {
				Integer i = ammoDropIds.get(u);
				Bukkit.getScheduler().cancelTask(i);
				ammoDropIds.remove(u);
			}
		} else {
			if (healthDropIds.containsKey(u)) {
				Integer i = healthDropIds.get(u);
				Bukkit.getScheduler().cancelTask(i);
				healthDropIds.remove(u);
			}
		}
	}
	
	@EventHandler
	public void onPlayerDeath (BFPlayerDeathEvent evt) {
		Player p = evt.getVictim();
		removeDrop(p, true);
		removeDrop(p, false);
	}

	/**
	 * The task is cancelled before the entity is removed and its map entry dropped.
	 */
	public void removeDrop (Player p, boolean ammo) {
		if (ammo) {
			if (ammoDrops.containsKey(p.getUniqueId())) {
				stopTimer(p, ammo);
				Entity e = ammoDrops.get(p.getUniqueId());
				e.remove();
				ammoDrops.remove(p.getUniqueId());
			}
		} else {
			if (healthDrops.containsKey(p.getUniqueId())) {
				stopTimer(p, ammo);
				Entity e = healthDrops.get(p.getUniqueId());
				e.remove();
				healthDrops.remove(p.getUniqueId());
			}
		}
	}
	
	public void addDrop(Player p, boolean ammo, int id) {
		// Both kinds are cleared first, so using an ammo item also removes an existing health
		// drop.
		removeDrop(p, true);
		removeDrop(p, false);
		// One item of the held id is dropped, without data, e.g. 5:2 drops material 5; startTimer
		// then reads the entry stored just below.
		Entity e = p.getWorld().dropItemNaturally(p.getLocation(), new ItemStack(Material.getMaterial(id), 1));
		if (ammo) {
			ammoDrops.put(p.getUniqueId(), e);
		} else {
			healthDrops.put(p.getUniqueId(), e);
		}
		startTimer(ammo, p);
	}
	
}
