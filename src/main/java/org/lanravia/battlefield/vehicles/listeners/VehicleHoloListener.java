/*
 * Shows a floating name label above each managed vehicle that has no passenger, keeping the labels
 * in hs by vehicle UUID. Vehicle update events create the label while the vehicle is empty and
 * remove it once someone rides, and vehicle death removes it as well. Every removal goes through
 * removeHologram, which clears player views, stops tracking and clears the saved file entry.
 */
package org.lanravia.battlefield.vehicles.listeners;

import com.dsh105.holoapi.HoloAPI;
import com.dsh105.holoapi.api.HoloManager;
import com.dsh105.holoapi.api.Hologram;
import com.dsh105.holoapi.api.HologramFactory;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.vehicle.VehicleUpdateEvent;
import org.lanravia.battlefield.BattleField;
import org.lanravia.battlefield.vehicles.VehicleManager;
import org.lanravia.battlefield.vehicles.events.BFVehicleDeathEvent;

public class VehicleHoloListener implements Listener {

	HashMap<UUID, Hologram> hs;
	VehicleManager vm;
	
	public VehicleHoloListener(VehicleManager vm) {
		hs = new HashMap<UUID, Hologram>();
		this.vm = vm;
	}
	
	@EventHandler
	public void onVehicleUpdate(VehicleUpdateEvent evt) {
		Vehicle v = evt.getVehicle();
		if(!vm.hasVehicle(v)) return;
		// The rider check comes first, so a label placed while the vehicle was empty is dropped as
		// soon as it is occupied.
		if(hs.containsKey(v.getUniqueId()) && v.getPassenger() != null) {
			removeHologram(v.getUniqueId());
			return;
		}
		
		if(v.getPassenger() == null && !hs.containsKey(v.getUniqueId())) {
			// The label is placed 0.3 blocks above the vehicle's location at creation and is not
			// moved afterward here.
			Hologram h = new HologramFactory(BattleField.pl())
									 .withLocation(v.getLocation().clone().add(0, 0.3, 0))
									 .withSimplicity(true)
							 		 .withText(new String[] {ChatColor.GREEN + vm.getVehicle(v).getName()})
							 		 .build();
			hs.put(v.getUniqueId(), h);
		}
	}
	
	@EventHandler
	public void onVehicleDeath(BFVehicleDeathEvent evt) {
		// A dead vehicle gets no more updates, so its hologram goes here.
		removeHologram(evt.getVehicle().getUniqueId());
	}
	
	private void removeHologram(UUID id) {
		// remove returns null when no label exists, so calling this for an unlabelled vehicle does
		// nothing.
		Hologram h = hs.remove(id);
		if(h != null) {
			h.clearAllPlayerViews();
			getHM().stopTracking(h);
			getHM().clearFromFile(h);
		}
	}
	
	public HoloManager getHM() {
		return HoloAPI.getManager();
	}
	
}
