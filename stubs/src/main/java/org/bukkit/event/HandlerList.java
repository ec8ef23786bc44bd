/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit.event;

/** Marks an event class; the stand-in server keeps the handlers itself. */
public class HandlerList {
}
