/*
 * Custom region flag named no_bfexplosion; where it allows, canExplode refuses explosions.
 */
package org.lanravia.battlefield.dependencies;

public class ExploFlag extends CustomFlag {
	
	public ExploFlag() {
		super("no_bfexplosion");
	}

}
