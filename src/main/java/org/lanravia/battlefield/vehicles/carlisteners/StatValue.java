package org.lanravia.battlefield.vehicles.carlisteners;

import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

//A metadata value marking a vehicle's state, such as car.braking or plane.left.
public class StatValue extends FixedMetadataValue {

	public StatValue(Object value, Plugin plugin) {
		super(plugin, value);
	}

}
