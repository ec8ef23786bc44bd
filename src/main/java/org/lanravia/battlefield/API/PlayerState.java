/*
 * States a player moves through, set and read through the game's state accessors.
 */
package org.lanravia.battlefield.API;

public enum PlayerState {

	LOBBY, PLAYING, SPECTATING, RESPAWNING;

}
