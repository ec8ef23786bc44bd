/*
 * Stand-in for the CrackShot plug-in's main class (not CrackShot itself): weapons from plugins/CrackShot/weapons.yml
 * ("TITLE: {item: ID, damage: N}"). Right-clicking with one fires a snowball that carries its title and damage; a
 * hit on a living entity fires WeaponDamageEntityEvent (its damage dealt unless cancelled), a hit on a block
 * WeaponHitBlockEvent.
 */
package com.shampaggon.crackshot;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

import com.shampaggon.crackshot.events.WeaponDamageEntityEvent;
import com.shampaggon.crackshot.events.WeaponHitBlockEvent;

public class CrackShot extends JavaPlugin implements Listener {
	/** Projectile metadata: the weapon's title, and its damage where Battlefield reads it. */
	static final String TITLE = "CS_title", DAMAGE = "deep_fr1ed";

	/** Title to item id and damage. */
	final Map<String, int[]> weapons = new LinkedHashMap<String, int[]>();
	/** Ids of the projectiles that hit an entity, whose ProjectileHitEvent is then no block hit. */
	private final Set<Integer> hitEntity = new HashSet<Integer>();
	private final CSUtility utility = new CSUtility();

	@Override
	public void onEnable() {
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "weapons.yml"));
		for (String title : yml.getKeys(false)) {
			weapons.put(title, new int[] { yml.getInt(title + ".item"), yml.getInt(title + ".damage") });
		}
		getLogger().info(weapons.size() + " weapons loaded");
		getServer().getPluginManager().registerEvents(this, this);
	}

	@EventHandler(ignoreCancelled = true)
	public void onInteract(PlayerInteractEvent e) {
		if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) {
			return;
		}
		String title = utility.getWeaponTitle(e.getItem());
		if (title != null) {
			Snowball shot = e.getPlayer().launchProjectile(Snowball.class);
			shot.setMetadata(TITLE, new FixedMetadataValue(this, title));
			shot.setMetadata(DAMAGE, new FixedMetadataValue(this, weapons.get(title)[1]));
		}
	}

	/** After the other plug-ins' handlers, so that the weapon's damage is the one dealt. */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onHitEntity(EntityDamageByEntityEvent e) {
		String title = title(e.getDamager());
		if (title == null) {
			return;
		}
		Projectile shot = (Projectile) e.getDamager();
		hitEntity.add(shot.getEntityId());
		if (e.isCancelled() || !(shot.getShooter() instanceof Player)) {
			return;
		}
		WeaponDamageEntityEvent w = new WeaponDamageEntityEvent((Player) shot.getShooter(), e.getEntity(), title, shot.getMetadata(DAMAGE).get(0).asDouble());
		getServer().getPluginManager().callEvent(w);
		if (w.isCancelled()) {
			e.setCancelled(true);
		} else {
			e.setDamage(w.getDamage());
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onHitVehicle(VehicleDamageEvent e) {
		if (title(e.getAttacker()) != null) {
			hitEntity.add(e.getAttacker().getEntityId());
		}
	}

	/** The block hit is the first solid one along the projectile's last motion. */
	@EventHandler
	public void onHit(ProjectileHitEvent e) {
		Projectile shot = e.getEntity();
		String title = title(shot);
		if (title == null || hitEntity.remove(shot.getEntityId()) || !(shot.getShooter() instanceof Player)) {
			return;
		}
		Vector v = shot.getVelocity();
		Vector step = v.lengthSquared() > 0 ? v.clone().normalize().multiply(0.25) : new Vector();
		Location at = shot.getLocation().clone();
		for (double d = 0; d <= v.length() + 1; d += 0.25, at.add(step)) {
			if (at.getBlock().getType().isSolid()) {
				getServer().getPluginManager().callEvent(new WeaponHitBlockEvent((Player) shot.getShooter(), at.getBlock(), title));
				return;
			}
		}
	}

	private String title(Entity e) {
		return e instanceof Projectile ? utility.getWeaponTitle((Projectile) e) : null;
	}
}
