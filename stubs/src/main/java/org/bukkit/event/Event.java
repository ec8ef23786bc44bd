/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.event;

public abstract class Event {
	public abstract HandlerList getHandlers();

	public String getEventName() {
		return getClass().getSimpleName();
	}
}
