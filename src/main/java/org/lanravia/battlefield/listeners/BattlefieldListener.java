/*
 * Declares a Bukkit event listener with no event handlers.
 */
package org.lanravia.battlefield.listeners;

import org.bukkit.event.Listener;

public class BattlefieldListener implements Listener{
}
