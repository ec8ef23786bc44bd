package org.lanravia.battlefield.dependencies;

/**
 * Custom region flag named ru; where it allows, canWalk admits only team RU.
 */
public class RUFlag extends CustomFlag {
	
	public RUFlag() {
		super("ru");
	}

}
