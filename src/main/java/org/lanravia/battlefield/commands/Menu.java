package org.lanravia.battlefield.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.lanravia.battlefield.BattleField;

public class Menu implements CommandExecutor {

	/**
	 * Opens the main menu, as right-clicking the menu item does. Non-player senders are ignored
	 * but still get true.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		if (sender instanceof Player) {
			BattleField.pl().ml.openMainMenu((Player) sender);
		}
		return true;
	}

}
