/*
 * Holds one ammo type's name, clip, reload, damage and projectile class.
 */
package org.lanravia.battlefield.guns;

import org.bukkit.entity.Projectile;

public class Ammo {

	String name;
	Integer clip;
	Float reload;
	Integer damage;
	Class<? extends Projectile> proj;

}
