/*
 * Arms riders of managed vehicles and fires their weapons. On entry, hotbar slots 0-5 are saved
 * and replaced with named paper items. Clicking with one of them fires a shot chosen by the
 * vehicle name and the item's display name, then starts a reload that blocks firing and fills the
 * XP bar. Projectile IDs and dropped TNT blocks are remembered so that impacts can spawn instant
 * primed TNT tagged with the shooter, weapon and power; onTNTPrime turns the power tag into the
 * blast radius. On exit, the saved items are restored and the reload and XP display are reset.
 */
package org.lanravia.battlefield.vehicles.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.vehicles.VehicleManager;

public class VehicleListener implements Listener {

	/**
	 * Registers itself with the plugin manager, so an instance receives events without separate
	 * registration.
	 */
	public VehicleListener() {
		BattleField.pl().getServer().getPluginManager().registerEvents(this, BattleField.pl());
		primary = new ItemStack(Material.PAPER, 1);
		secondary = new ItemStack(Material.PAPER, 1);
		ItemMeta im1 = primary.getItemMeta();
		im1.setDisplayName(ChatColor.GOLD + "Primary Weapon");
		ItemMeta im2 = secondary.getItemMeta();
		im2.setDisplayName(ChatColor.GOLD + "Secondary Weapon");
		primary.setItemMeta(im1);
		secondary.setItemMeta(im2);
	}
	
	@EventHandler
	public void onPlayerShoot(PlayerInteractEvent evt) {
		Player p = evt.getPlayer();
		if(!p.isInsideVehicle()) {
			return;
		}
		Entity e = p.getVehicle();

		Projectile pr = null;
		
		// A running reload blocks firing until the reload task or cancelReload removes the entry.
		if(reload.containsKey(p.getUniqueId())) {
			return;
		}
		
		// Any item with a display name passes this check; the name text then decides whether it
		// counts as Primary or Secondary.
		if(p.getItemInHand() == null || p.getItemInHand().getType() == Material.AIR || !p.getItemInHand().getItemMeta().hasDisplayName()) return;
		ItemStack is = p.getItemInHand();
		
		if(VehicleManager.vm().hasVehicle(e)) {
			// The interaction is cancelled for any named item used in a managed vehicle, even when
			// no weapon matches.
			evt.setCancelled(true);
			Vector v = p.getEyeLocation().getDirection();
			// Flattening Y keeps the sound point level with the eyes. The plane and heli primary
			// shots reuse this flattened vector, so they fly horizontally at 7 times its length.
			v.setY(0);
			Location spawn = p.getEyeLocation().clone().add(v);
			String type = VehicleManager.vm().getVehicle(e).getName();
			if(type.equalsIgnoreCase("tank")) {
				if(is.getItemMeta().getDisplayName().contains("Primary")) { // SPAWN ARROW
					pr = p.launchProjectile(Arrow.class);
					// onProjectileHit looks up this ID in tanks to turn the arrow into an
					// explosion.
					tanks.add(String.valueOf(pr.getEntityId()));
					setReload(p, 80);
					sound(spawn, Sound.BLAZE_HIT);
				}
			} else if(type.equalsIgnoreCase("boat")) {
				if(is.getItemMeta().getDisplayName().contains("Primary")) {
					pr = p.launchProjectile(Snowball.class);
					pr.setVelocity(p.getEyeLocation().getDirection().multiply(10));
					boats.add(String.valueOf(pr.getEntityId()));
					setReload(p, 16);
					sound(spawn, Sound.BLAZE_HIT);
				}
			} else if(type.equalsIgnoreCase("plane")) {
				if(is.getItemMeta().getDisplayName().contains("Primary")) {
					pr = p.launchProjectile(Snowball.class);
					pr.setVelocity(v.multiply(7));
					planes.add(String.valueOf(pr.getEntityId()));
					setReload(p, 3);
					sound(spawn, Sound.BLAZE_HIT);
				} else if(is.getItemMeta().getDisplayName().contains("Secondary")) {
					// A TNT falling block spawns one block below the rider, and onTNTHitGround
					// explodes it on landing.
					FallingBlock fb = p.getWorld().spawnFallingBlock(p.getLocation().clone().add(0, -1, 0), Material.TNT, (byte)0);
					fb.setDropItem(false);
					bombs.put(fb, p);
					setReload(p, 40);
					sound(spawn, Sound.WITHER_SHOOT);
				}
			} else if(type.equalsIgnoreCase("heli")) {
				if(is.getItemMeta().getDisplayName().contains("Primary")) {
					pr = p.launchProjectile(Snowball.class);
					pr.setVelocity(v.multiply(7));
					planes.add(String.valueOf(pr.getEntityId()));
					setReload(p, 10);
					sound(spawn, Sound.BLAZE_HIT);
				} else if(is.getItemMeta().getDisplayName().contains("Secondary")) {
					pr = p.launchProjectile(Arrow.class);
					// The heli secondary shot goes into the tank list, so it explodes on impact
					// like a tank shell.
					tanks.add(String.valueOf(pr.getEntityId()));
					setReload(p, 10);
					sound(spawn, Sound.BLAZE_HIT);
				}
			}
		}
	}
	
	public void sound(Location l, Sound s) {
		l.getWorld().playSound(l, s, 1, 1);
	}
	private HashMap<UUID, Integer> reload = new HashMap<UUID, Integer>();
	/**
	 * delay is in ticks, and the task runs every tick. Each run recovers the step count n from the
	 * bar as exp times delay, then sets the bar to (n+1)/delay. With delay 80, the bar climbs 1/80
	 * per tick until n reaches 80; the bar is then set full and the task cancels itself. The
	 * task's reload.get depends on the reload.put below having stored the task id.
	 */
	public void setReload(final Player p, final Integer delay) {
		p.setExp(0);
		int id = Bukkit.getScheduler().scheduleSyncRepeatingTask(BattleField.pl(), new Runnable() {
			public void run() {
				float f = p.getExp();
				int n = (int) (f * delay);
				p.setExp((float)(n + 1) / delay);
				if(n == delay) {
					int id = reload.get(p.getUniqueId());
					p.setExp(1);
					reload.remove(p.getUniqueId());
					Bukkit.getScheduler().cancelTask(id);
				}
			}
		}, 0L, 1L);
		reload.put(p.getUniqueId(), id);
	}
	
	/**
	 * Called on exit; does nothing when no reload is running.
	 */
	public void cancelReload(Player p) {
		if(!reload.containsKey(p.getUniqueId())) return;
		int id = reload.remove(p.getUniqueId());
		Bukkit.getScheduler().cancelTask(id);
		p.setExp(0);
	}
	
	private List<String> boats = new ArrayList<String>();
	private List<String> tanks = new ArrayList<String>();
	private List<String> planes = new ArrayList<String>();
	
	@EventHandler
	public void onTNTHitGround(EntityChangeBlockEvent evt) {
		if(!(evt.getEntity() instanceof FallingBlock)) return;
		FallingBlock fb = (FallingBlock) evt.getEntity();
		if(fb.getMaterial() != Material.TNT) return;
		// Every TNT falling block is stopped from becoming a block. Blocks not in bombs explode at
		// power 2.5 with no shooter tag.
		evt.setCancelled(true);
		if(bombs.containsKey(fb)) {
			createExplosion(bombs.get(fb), fb.getLocation(), "Plane", 3);
			bombs.remove(fb);
		} else {
			fb.getWorld().createExplosion(fb.getLocation(), 2.5F);
		}
	}
	
	public void createExplosion(Player p, Location l, String weapon, float power) {
		// A fuse of 0 detonates the TNT at once. The yield is set to 0, and onTNTPrime then sets
		// the radius from "power". VehicleDamageListener.performDamage reads "player" to credit
		// vehicle damage to the shooter.
		TNTPrimed e = (TNTPrimed) l.getWorld().spawnEntity(l, EntityType.PRIMED_TNT);
		e.setFuseTicks(0);
		e.setYield(0F);
		e.setMetadata("weapon", new FixedMetadataValue(BattleField.pl(), weapon));
		e.setMetadata("player", new FixedMetadataValue(BattleField.pl(), p.getUniqueId().toString()));
		e.setMetadata("power", new FixedMetadataValue(BattleField.pl(), power));
	}
	
	/**
	 * Maps each dropped plane bomb to the player who dropped it, so the explosion can be tagged
	 * with them.
	 */
	private HashMap<FallingBlock, Player> bombs = new HashMap<FallingBlock, Player>();
	
	@EventHandler
	public void onTNTPrime(ExplosionPrimeEvent evt) {
		Entity e = evt.getEntity();
		if(e.hasMetadata("power")) {
			evt.setRadius(e.getMetadata("power").get(0).asFloat());
		}
	}
	
	@EventHandler
	public void onProjectileHit(ProjectileHitEvent evt) {
		Projectile pr = evt.getEntity();
		Location l = evt.getEntity().getLocation();
		if(!(pr.getShooter() instanceof Player)) return;
		// Tank arrows and heli secondary arrows become a power-3 explosion at the hit point, then
		// the projectile is removed.
		if(tanks.contains(String.valueOf(pr.getEntityId()))) {
			createExplosion((Player) pr.getShooter(), l, "Tank", 3);
			tanks.remove(String.valueOf(pr.getEntityId()));
			pr.remove();
		}
	}
	
	/**
	 * Holds each rider's saved hotbar as slot to item, taken on entry. An entry marks a player
	 * whose items must be restored on exit.
	 */
	private HashMap<UUID, HashMap<Integer, ItemStack>> hm = new HashMap<UUID, HashMap<Integer, ItemStack>>();
	private ItemStack primary;
	private ItemStack secondary;
	
	@EventHandler
	public void onPlayerEnter(VehicleEnterEvent evt) {
		if(evt.getEntered() instanceof Player) {
			Player p = (Player) evt.getEntered();
			Vehicle v = evt.getVehicle();
			double health = 0;
			if(VehicleManager.vm().hasVehicle(v)) {
				health = VehicleManager.vm().getVehicle(v).getHealth();
				String type = VehicleManager.vm().getVehicle(v).getName();
				// The level shows vehicle health, truncated to an int, and a full XP bar shows the
				// weapon is ready.
				p.setLevel((int)health);
				p.setExp(1);
				// Slots 0-5 are copied before they are cleared, and empty slots are stored as
				// null. The snapshot is kept only for tank, boat, plane and heli.
				HashMap<Integer, ItemStack> hm = new HashMap<Integer, ItemStack>();
				for(int x = 0; x < 6; x++) {
					hm.put(x, p.getInventory().getItem(x));
				}
				if(type.equalsIgnoreCase("tank") || type.equalsIgnoreCase("boat")) {
					this.hm.put(p.getUniqueId(), hm);
					clearLoadout(p);
					p.getInventory().setItem(0, primary);
					p.updateInventory();
				} else if(type.equalsIgnoreCase("plane") || type.equalsIgnoreCase("heli")) {
					this.hm.put(p.getUniqueId(), hm);
					clearLoadout(p);
					p.getInventory().setItem(0, primary);
					p.getInventory().setItem(1, secondary);
					p.updateInventory();
				}
			}
		}
	}
	
	public void clearLoadout(Player p) {
		for(int x = 0; x < 6; x++) {
			p.getInventory().setItem(x, null);
		}
		p.updateInventory();
	}
	
	@EventHandler
	public void onPlayerExit(VehicleExitEvent evt) {
		if(evt.getExited() instanceof Player) {
			Player p = (Player) evt.getExited();
			if(hm.containsKey(p.getUniqueId())) {
				HashMap<Integer, ItemStack> hm = this.hm.get(p.getUniqueId());
				for(Map.Entry<Integer, ItemStack> e : hm.entrySet()) {
					p.getInventory().setItem(e.getKey(), e.getValue());
				}
				p.updateInventory();
				hm.remove(p.getUniqueId());
				this.hm.remove(p.getUniqueId());
			}
			// The reload and XP display are reset for every exiting player, whether or not a
			// loadout was saved.
			cancelReload(p);
			p.setLevel(0);
			p.setExp(0F);
		}
	}
}
