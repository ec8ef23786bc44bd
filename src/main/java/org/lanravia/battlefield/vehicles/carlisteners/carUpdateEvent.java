package org.lanravia.battlefield.vehicles.carlisteners;

import org.bukkit.entity.Player;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.util.Vector;

/**
 * One driving input for a car, fired by ControlInput before the car is moved. Cancelling it
 * leaves the car as it is. While braking (doDivider) the speed is multiplied by the divider.
 */
public class carUpdateEvent extends Event implements Cancellable {
	private Vehicle car;
	private Vector travel;
	private Player player;
	private double divider = 1;
	private boolean doDivider = false;
	private boolean cancelled = false;
	private static final HandlerList handlers = new HandlerList();

	public carUpdateEvent(Vehicle car, Vector travel, Player player) {
		this.car = car;
		this.travel = travel;
		this.player = player;
	}

	public Vehicle getVehicle() {
		return car;
	}

	public Vector getTravelVector() {
		return travel;
	}

	public Player getPlayer() {
		return player;
	}

	public double getDivider() {
		return divider;
	}

	public void setDivider(double divider) {
		this.divider = divider;
	}

	public boolean getDoDivider() {
		return doDivider;
	}

	public void setDoDivider(boolean doDivider) {
		this.doDivider = doDivider;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
