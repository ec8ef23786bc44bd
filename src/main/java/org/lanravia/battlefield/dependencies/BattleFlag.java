/*
 * Custom region flag named battle, which canWalk in WorldGuardFlags requires.
 */
package org.lanravia.battlefield.dependencies;

public class BattleFlag extends CustomFlag {
	
	public BattleFlag() {
		super("battle");
	}
	
}
