package org.lanravia.battlefield.vehicles;

//Used to know which vehicle is which (this is attached to the BFVehicle classes)
public enum VehicleType {
	/**
	 * BOAT has no spawn case in VehicleManager and spawns as a jeep.
	 */
	JEEP, TANK, PLANE, BOAT, HELI

}
