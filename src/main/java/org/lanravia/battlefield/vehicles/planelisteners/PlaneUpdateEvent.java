/*
 * A data event that can't be cancelled, so listeners can only read it. All four values are fixed
 * in the constructor, and the class offers only getters.
 */
package org.lanravia.battlefield.vehicles.planelisteners;

import org.bukkit.entity.Player;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.util.Vector;
import org.lanravia.battlefield.vehicles.VehicleManager.Key;

/**
 * One steering input for a plane or heli: the travel step, the pilot and the key pressed.
 */
public class PlaneUpdateEvent extends Event {
	private Vehicle vehicle;
	private Vector travel;
	private Player player;
	private Key pressed;
	private static final HandlerList handlers = new HandlerList();

	public PlaneUpdateEvent(Vehicle vehicle, Vector travel, Player player, Key pressed) {
		this.vehicle = vehicle;
		this.travel = travel;
		this.player = player;
		this.pressed = pressed;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public Vector getTravelVector() {
		return travel;
	}

	public Player getPlayer() {
		return player;
	}

	public Key getPressedKey() {
		return pressed;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit finds the handlers of an event class through this static method, so it returns the
	 * same shared list as getHandlers.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}
}
