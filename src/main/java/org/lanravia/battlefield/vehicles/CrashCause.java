package org.lanravia.battlefield.vehicles;

//Indicates what caused the death/crash of a vehicle.
public enum CrashCause {
	/**
	 * Stored by BFVehicleDeathEvent and returned unchanged from getCrashCause.
	 */
	WALL, PLAYER_DAMAGE, WATER, LAVA, CACTUS, ENTITY_COLLISION;

}
