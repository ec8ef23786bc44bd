package org.lanravia.battlefield.dependencies;

/**
 * Custom region flag named us; where it allows, canWalk admits only team US.
 */
public class USFlag extends CustomFlag {
	
	public USFlag() {
		super("us");
	}

}
