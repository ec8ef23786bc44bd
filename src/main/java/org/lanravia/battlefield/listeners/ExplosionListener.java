/*
 * Turns explosions into flying falling blocks, and registers itself with the plugin manager when
 * constructed. onExplode calls CreateStructure, a flood search that fills the shared exp list, to
 * choose which extra blocks come down with the blast. If the structure joined to the first blown
 * block has at most 1000 blocks, it falls whole; otherwise the loose blocks above each blown block
 * fall. Blown blocks are flung outward from the centre and tracked in fbli2. Extra blocks get a
 * small random push, are set to air and are tracked in fbli. When a tracked falling block lands,
 * onBlockForm plays flames and break sounds there.
 */
package org.lanravia.battlefield.listeners;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.util.Vector;
import org.lanravia.battlefield.BattleField;

public class ExplosionListener implements Listener{
	
	public ExplosionListener() {
		BattleField.pl().getServer().getPluginManager().registerEvents(this, BattleField.pl());
	}
	
	public List<Entity> fbli = new ArrayList<Entity>();
	public List<Entity> fbli2 = new ArrayList<Entity>();
	/**
	 * Result list of CreateStructure, shared with onExplode. It is null until the first explosion,
	 * which creates it before any CreateStructure call.
	 */
	public List<Block> exp;
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onExplode(EntityExplodeEvent evt) {
		// At HIGHEST priority this forces the explosion through even if a lower-priority listener
		// cancelled it. A zero yield drops no blown blocks as items.
		evt.setCancelled(false);
		evt.setYield(0);
		List<Block> bl = evt.blockList();
		List<Block> fbl = new ArrayList<Block>();
		double size = 0;
		exp = new ArrayList<Block>();
		exp.clear();
		// Falling blocks that died without a block change, such as despawned ones, are forgotten.
		for (Entity e : new ArrayList<Entity>(fbli))
			if (e.isDead()) fbli.remove(e);
		for (Entity e : new ArrayList<Entity>(fbli2))
			if (e.isDead()) fbli2.remove(e);
		
		final Location l = evt.getLocation();
		// Flames appear at the centre 20 ticks later, about one second.
		Bukkit.getScheduler().scheduleSyncDelayedTask(BattleField.pl(), new Runnable() {
			@Override
			public void run() {
				l.getWorld().playEffect(l, Effect.MOBSPAWNER_FLAMES, 15);
			}
		}, 20L);
		
		if (!bl.isEmpty() && bl.size() > 0) {
			// True means the whole structure fits and stays in exp to be toppled. False means it
			// was larger and exp is replaced by an empty list, so only the column scan finds extra
			// blocks.
			Boolean get = this.CreateStructure(bl.get(0), 1000, false);
			
			// Copied now because the scan below clears and refills exp.
			List<Block> expc = new ArrayList<Block>(exp);
			
			if (!get) {
				for (Block b : bl) {
					int start = b.getLocation().getBlockY();
					int yb = 0;
					// Scans up to 100 blocks above each blown block and stops after more than 5
					// air blocks in a row. Each new solid block adds the small structure found
					// from b, at most 6 blocks, to fbl; blown blocks are left out, as they are
					// thrown below.
					for (int x = start; x < 100+start; x++) {
						Block sb = b.getWorld().getBlockAt(b.getLocation().getBlockX(), x, b.getLocation().getBlockZ());
						if (sb.getType() == Material.AIR) {
							yb++;
							if (yb > 5) break;
						} else {
							yb = 0;
							if (!fbl.contains(sb)) {
								this.CreateStructure(b, 5, true);
								if (!bl.contains(sb)) fbl.add(sb);
								for (Block bin : exp)
									if (!bl.contains(bin) && !fbl.contains(bin)) fbl.add(bin);
							}
						}
					}
				}
			}
			
			// size becomes the largest distance of any blown block from the centre. For example,
			// blocks at 1.0 and 3.5 give 3.5.
			for (Block b: bl) {
				double d = evt.getLocation().distance(b.getLocation());
				if (d > size)
					size = d;
			}
			
			for (Block b2: expc) {
				if (!bl.contains(b2) && !fbl.contains(b2))
					fbl.add(b2);
			}
			
			
			List<Block> temp = new ArrayList<Block>(evt.blockList());
			for (Block b: temp) {
				// A block refused by wgf.canExplode is taken out of the event's list, so the world
				// keeps it and no falling block is spawned for it.
				if (!BattleField.pl().wgf.canExplode(b.getLocation())) {
					evt.blockList().remove(b);
					continue;
				}
				FallingBlock fb = evt.getLocation().getWorld().spawnFallingBlock(b.getLocation(), b.getType(), b.getData());
				fb.setDropItem(false);
				fbli2.add(fb);
				// The velocity points from the centre to the block, scaled by size and then by
				// 0.2. A block 2 away with size 3.5 gets speed 2 × 3.5 × 0.2 = 1.4.
				fb.setVelocity(createVector(evt.getLocation(), b.getLocation(), size).multiply(0.2));
			}
			
		// Extra blocks are not in the event's list, so they are set to air here by hand. Protected
		// ones are skipped and stay in place.
		for (Block b2 : fbl) {
				if (!BattleField.pl().wgf.canExplode(b2.getLocation())) continue;
				FallingBlock fb = evt.getLocation().getWorld().spawnFallingBlock(b2.getLocation(), b2.getType(), b2.getData());
				fb.setDropItem(false);
				fbli.add(fb);
				fb.setVelocity(rndVector());
			b2.setType(Material.AIR);
			}
			
			
		}
	}
	
	/**
	 * Returns the offset from c to l, whose length is their distance.
	 */
	public Vector createVector(Location c, Location l) {
		Vector from = new Vector(c.getX(), c.getY(), c.getZ());
		Vector to = new Vector(l.getX(), l.getY(), l.getZ());
		return to.subtract(from);
	}
	
	public Vector createVector(Location c, Location l, double m) {
		return createVector(c, l).multiply(m);
	}
	
	/**
	 * Only x, y and z of these are used. With no negative y offset, CreateStructure never visits
	 * blocks below its start height.
	 */
	public Location[] adjacentBlocks(World w) {
		return new Location[] {
				new Location(w, 1, 0, 0), 
				new Location(w, -1, 0, 0),  // no downward neighbour on purpose
				new Location(w, 0, 1, 0), 
				new Location(w, 0, 0, 1), 
				new Location(w, 0, 0, -1)
				};
	}
	
	// Collects the connected non-air blocks into exp; returns false once more than max are found.
	public boolean CreateStructure(Block startBlock, int max, boolean ret) {
		
		// exp is cleared first, so it must already exist; onExplode creates it.
		exp.clear();
		
		Location startLocation = new Location(startBlock.getWorld(),
				startBlock.getX(), startBlock.getY(), startBlock.getZ());
		Queue<Location> blocksToCheck = new LinkedList<Location>();
		blocksToCheck.add(startLocation);
		exp.add(startBlock);
		World world = startBlock.getWorld();
		
		// The lowest queued location is expanded next, found by a linear scan of the queue.
		while (!blocksToCheck.isEmpty()) {
			Location minY = null;
			for (Location l : blocksToCheck) {
				if (minY == null || l.getY() < minY.getY()) {
					minY = l;
				}
			}
			
			Location currentParent = minY;
			blocksToCheck.remove(minY);

			for (int i = 0; i < 5; i++) {
				Location currentLocation = new Location(world,
						adjacentBlocks(world)[i].getX()
								+ currentParent.getX(), adjacentBlocks(world)[i]
								.getY() + currentParent.getY(),
								adjacentBlocks(world)[i].getZ()
								+ currentParent.getZ());
				Block currentBlock = world.getBlockAt(currentLocation.getBlockX(), currentLocation.getBlockY(), currentLocation.getBlockZ());
				// Any non-air type joins the structure, liquids included.
				if (currentBlock.getType()!=Material.AIR && !exp.contains(currentBlock)) {
					exp.add(currentBlock);
					// The start block counts toward the total, so with max 5 the sixth block
					// returns false. With ret true those six stay in exp; with ret false a new
					// empty list replaces them.
					if (exp.size() > max) {
						if (!ret)
							exp = new ArrayList<Block>();
						return false;
					}
					blocksToCheck.add(currentLocation);
				}
			}
		}
		
		return true;
	}

    
	/**
	 * Only falling blocks spawned by onExplode get the effects. Each one is forgotten on its first
	 * block change, or at the next explosion once dead.
	 */
	@EventHandler
	public void onBlockForm(EntityChangeBlockEvent evt) {
		Entity e = evt.getEntity();
		if (e instanceof FallingBlock) {
            if (fbli.contains(e)) {
                fbli.remove(e);
            } else if (fbli2.contains(e)) {
            	fbli2.remove(e);
            } else {
                return;
            }
			
			final Location l = e.getLocation();
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(BattleField.pl(), new Runnable() {
				@Override
				public void run() {
					l.getWorld().playEffect(l, Effect.MOBSPAWNER_FLAMES, 15);
				}
			}, 20L);
			
			// Volume is 7 and pitch is random in the range 0 to 2.
			e.getWorld().playSound(e.getLocation(), Sound.ZOMBIE_WOODBREAK, 7, (float) (Math.random()*2));
		    // STEP_SOUND takes the block type id as its data and plays that block's break sound
		    // and particles.
		    e.getWorld().playEffect(e.getLocation(), Effect.STEP_SOUND, evt.getBlock().getTypeId()); // Block sound
		}
	}
	
	private Random rnd = new Random();
	public Vector rndVector() {
		// nextDouble is in [0, 1), so each component lies in [-0.125, 0.125).
		return new Vector(rnd.nextDouble()/4-0.125,rnd.nextDouble()/4-0.125,rnd.nextDouble()/4-0.125); // small random offsets centred on zero
	}
	
}
