/*
 * Describes one gun whose settings come from its named section in the guns configuration. The
 * constructor only stores the name. load must run after GunsManager has been constructed, because
 * it reads the section through the static GunsManager.gm() instance.
 */
package org.lanravia.battlefield.guns;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;

public class Gun {

	String name;
	
	Integer clip;
	Integer speed;
	Integer recoil;
	Integer firerate;
	Integer damage;
	
	Class<? extends Projectile> proj;
	
	public Gun(String name) {
		this.name = name;
	}
	
	public void load() {
		ConfigurationSection gs = GunsManager.gm().getConfSection(name);
		
		recoil = gs.getInt("recoil");
		firerate = gs.getInt("fire-rate");
		
		String prj = gs.getString("proj").toUpperCase();
		
		// A name that matches none of the four leaves proj as it was.
		if (prj.equalsIgnoreCase("snowball"))
			proj = Snowball.class;
		else if (prj.equalsIgnoreCase("egg"))
			proj = Egg.class;
		else if (prj.equalsIgnoreCase("arrow"))
			proj = Arrow.class;
		else if (prj.equalsIgnoreCase("enderpearl"))
			proj = EnderPearl.class;
	}
	
}
