/*
 * Builds the plugin's chest menus and routes clicks in them, so a player can vote for a map,
 * manage squads and edit loadouts. Right-clicking a held item named "Main Menu" opens the main
 * menu, and clicks are then sent to a branch by the title of the open inventory. Each branch
 * usually closes the current inventory and opens the next one. The select list marks players who
 * are in an item-selection list, whose title alone isn't recognised; it is cleared on quit, on
 * closing a 54-slot inventory, or after a choice. The two main menus are cached once built, and
 * the vote menu is built once in the constructor.
 */
package org.lanravia.battlefield;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.lanravia.battlefield.API.BattlefieldAPI;
import org.lanravia.battlefield.API.PlayerState;
import org.lanravia.battlefield.filemanagers.GameData;
import org.lanravia.battlefield.filemanagers.LanguageData;
import org.lanravia.battlefield.filemanagers.PlayerData;
import org.lanravia.battlefield.types.BFLoadout;
import org.lanravia.battlefield.types.BFSquad;

public class MenuListener implements Listener {

	private BattleField pl;

	public MenuListener(BattleField instance) {
		pl = instance;

		// Registering here means creating the listener is enough to make its handlers live.
		pl.getServer().getPluginManager().registerEvents(this, pl);

		// Builds and caches the pre-game main menu up front; the in-game variant is built on first
		// use.
		FMainMenu = getMainMenu(true);

		// The vote menu is built only once, so it lists the maps available when the listener is
		// created.
		VoteMenu = getVoteMenu();
	}

	private Inventory FMainMenu = null;
	private Inventory HMainMenu = null;
	
	private Inventory VoteMenu;
	
	/**
	 * Kept public for other classes; nothing in this listener reads or writes these maps.
	 */
	public HashMap<Player, List<String>> prequests = new HashMap<Player, List<String>>();
	public HashMap<Player, List<String>> frequests = new HashMap<Player, List<String>>();

	/**
	 * Players barred from opening the main menu by item; filled by addPlayerList and emptied by
	 * its delayed task.
	 */
	private List<UUID> list = new ArrayList<UUID>();

	@EventHandler
	public void onPlayerOpenMenu(PlayerInteractEvent evt) {
		Player p = evt.getPlayer();
		
		// getItemInHand is checked for AIR before its meta is read, because an empty hand has no
		// usable display name.
		if(p.getItemInHand() != null && !list.contains(p.getUniqueId()) && p.getItemInHand().getType() != Material.AIR) {
			ItemStack is = p.getItemInHand();
			
			if(is.getItemMeta().hasDisplayName() && is.getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BLUE + "Main Menu")) {
				if(evt.getAction() == Action.RIGHT_CLICK_AIR || evt.getAction() == Action.RIGHT_CLICK_BLOCK) {
					evt.setCancelled(true);
					openMainMenu(p);
				}
			}
		}
	}
	
	/**
	 * Before a game exists or while none is running, players get the menu with Vote; during a game
	 * they get the one with Squads instead.
	 */
	public void openMainMenu(Player p) {
		if(pl.g == null || !pl.g.isInGame()) {
			p.openInventory(getMainMenu(true));
		}else {
			p.openInventory(getMainMenu(false));
		}
	}

	/**
	 * UUIDs of players who are in an item-selection list, opened from a class view.
	 */
	private List<UUID> select = new ArrayList<UUID>();

	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent evt) {
		Player p = evt.getPlayer();

		if (select.contains(p.getUniqueId())) {
			select.remove(p.getUniqueId());
		}
	}

	@EventHandler
	public void onInventoryClose(InventoryCloseEvent evt) {
		Player p = (Player) evt.getPlayer();

		// Only the 54-slot selection list ends selection on close, so closing the 9-slot class
		// view keeps the mark.
		if (select.contains(p.getUniqueId())
				&& evt.getInventory().getSize() == 54) {
			select.remove(p.getUniqueId());
		}
	}
	
	@EventHandler
	public void onPlayerClickMenu(InventoryClickEvent evt) {
		Player p = (Player) evt.getWhoClicked();
		
		ItemStack is = evt.getCurrentItem();
		
		// A player who is in a match and playing has every click cancelled, in any inventory.
		if(BattlefieldAPI.isPlaying(p) && BattlefieldAPI.getPlayerState(p) == PlayerState.PLAYING) {
			evt.setCancelled(true);
			return;
		}
		
		if(is == null || is.getType() == Material.AIR || !is.getItemMeta().hasDisplayName()) {
			return;
		}
		
		Inventory inv = evt.getInventory();
		
		// A chest or the player's own inventory, with no menu of the plugin open, keeps its clicks.
		if(!isMenu(p, inv)) {
			return;
		}
		
		Integer slotClicked = evt.getRawSlot();
		
		PlayerData pd = pl.getPlayerData(p);
		
		String name = is.getItemMeta().getDisplayName();
		
		// Cancelled before dispatch so that no menu item can be taken out, even when no branch
		// below acts.
		evt.setCancelled(true);
		
		// A raw slot at or past the top inventory's size is in the player's own inventory, e.g.
		// raw slot 9 or higher under the 9-slot main menu, so such clicks are only cancelled.
		if(slotClicked >= inv.getSize()) {
			
		}else {
			if(evt.getInventory().getTitle().equalsIgnoreCase(ChatColor.AQUA + "Main Menu")) {
				if(name.equalsIgnoreCase(ChatColor.GOLD + "Vote")) {
					p.closeInventory();
					p.openInventory(VoteMenu);
				}else if(name.equalsIgnoreCase(ChatColor.GREEN + "Squads")) {
					p.closeInventory();
					p.openInventory(getSquadsMenu(p));
				}else if(name.equalsIgnoreCase(ChatColor.AQUA + "Loadouts")) {
					p.closeInventory();
					p.openInventory(getLoadoutMenu(p));
				}else if(isBackItem(evt.getCurrentItem())) {
                    // In the main menu, Back just closes it.
                    p.closeInventory();
                }
			}else if(evt.getInventory().getTitle().equalsIgnoreCase(ChatColor.GOLD + "Vote Menu")) {
				if(!isBackItem(is)) {
                    // The vote result text returned by addVote goes to the bar message API if it
                    // is enabled, or to chat if not.
                    if(pl.barapi) {
                        BattleField.pl().bam.addMessage(p, pl.g.addVote(p, ChatColor.stripColor(name)), 3, false);
                    }else {
                        pd.sendMessage(pl.g.addVote(p, ChatColor.stripColor(name)));
                    }
				}

				p.closeInventory();
				// After a vote, or Back, the player returns to the cached pre-game main menu.
				p.openInventory(FMainMenu);
			}else if(evt.getInventory().getTitle().equalsIgnoreCase(ChatColor.GREEN + "Squads")) {
				if(!isBackItem(is)) {
                    if (name.equalsIgnoreCase(ChatColor.GOLD + "Create Squad")) {
                        pl.g.createSquad(p);
                    }else if(name.equalsIgnoreCase(ChatColor.DARK_AQUA + "Switch Team")) {
                        pl.g.switchTeam(p);
                    }else {

                        // Squad heads with no lore are ignored.
                        if(!is.getItemMeta().hasLore()) {
                            return;
                        }
                        List<String> lore = is.getItemMeta().getLore();

                        // A right-click on the player's own squad toggles its lock; the hint is
                        // always the first lore line, so lore.get(0) is enough.
                        if (evt.getClick() == ClickType.RIGHT) {
                            if(lore.get(0).equalsIgnoreCase(ChatColor.GREEN + "Rightclick to unlock!")) {
                                pl.g.getSquad(p).setLocked(false);
                            }else if (lore.get(0).equalsIgnoreCase(ChatColor.GREEN + "Rightclick to lock!")) {
                                pl.g.getSquad(p).setLocked(true);
                            }
                        } else {
                            // Only squads labelled OPEN can be joined by a left-click.
                            if(!name.contains("OPEN")) {
                                return;
                            }
                            // The label was built as a colour, the squad's toString and " (OPEN)",
                            // so removing the suffix and the colour gives back the text
                            // Squads.valueOf needs.
                            pl.g.joinSquad(p, Squads.valueOf(ChatColor.stripColor(name.replace(" (OPEN)", ""))));
                        }
                    }

					p.closeInventory();
					// A fresh squads menu is opened so that the new members and lock state show.
					p.openInventory(getSquadsMenu(p));
				}else {
                    p.closeInventory();
                    openMainMenu(p);
                }
			}else if(evt.getInventory().getTitle().startsWith(ChatColor.AQUA + "Loadouts")) {

				// Closed first in every loadout branch; after a right-click the menu stays closed.
				p.closeInventory();

                // Back returns to the in-game or the pre-game main menu, the same choice
                // openMainMenu makes.
                if(isBackItem(is)) {
                    if(pl.g != null && pl.g.isInGame()) {
                        p.openInventory(getMainMenu(false));
                    }else {
                        p.openInventory(FMainMenu);
                    }
                }else if(evt.getClick() == ClickType.RIGHT) {
					// A right-click makes that class the current loadout; any other click opens
					// the class's item view.
					pl.getPlayerData(p).setCurrentLoadout(ChatColor.stripColor(name));
					if(pl.barapi) {
						BattleField.pl().bam.addMessage(p, LanguageData.LOADOUTS.replace("[class]", name), 3, false);
					}else {
						pd.sendMessage(LanguageData.LOADOUTS.replace("[class]", name));
					}
				}else {
					p.openInventory(getClass(p, ChatColor.stripColor(name)));
				}
			}else if(select.contains(p.getUniqueId())) {
				// The selection title has the form "class - type", so after the colour is removed,
				// "X - primary-weapon" gives c "X" and type "primary-weapon".
				String s = ChatColor.stripColor(evt.getInventory().getTitle());
				
				String c = s.split(" - ")[0];
				String type = s.split(" - ")[1];
				
				if(!isBackItem(is)) {
					
					// An item whose first lore line holds the red "Unlocked at: " text is locked;
					// the click is ignored and the list stays open with the mark kept.
					if(is.getItemMeta().hasLore() && is.getItemMeta().getLore().get(0).contains(ChatColor.RED + "Unlocked at: ")) {
						return;
					}
					pl.getPlayerData(p).setLoadoutItem(c, type, pl.u.getItemFromItemStack(is, c, type));
				}
				
				// The mark is removed before closing, so the close handler has nothing left to do.
				select.remove(p.getUniqueId());
				p.closeInventory();
				p.openInventory(getClass(p, c));
			}else if(evt.getInventory().getTitle().contains(" ") && pl.lod.getLoadouts().contains(ChatColor.stripColor(evt.getInventory().getTitle().split(" ")[0]))) {
				String c = ChatColor.stripColor(evt.getInventory().getTitle().split(" ")[0]);
				
				if(isBackItem(is)) {
					p.closeInventory();
					p.openInventory(getLoadoutMenu(p));
				}else {
				
					// Slots 0 to 5 are the six loadout parts in the order getClass placed them;
					// any other slot leaves dat null.
					Integer slot = evt.getSlot();
					
					p.closeInventory();
					
					String dat = null;
					
					switch(slot) {
					case 0:
						dat = "primary-weapon";
						break;
					case 1: 
						dat = "secondary-weapon";
						break;
					case 2: 
						dat = "primary-util";
						break;
					case 3: 
						dat = "secondary-util";
						break;
					case 4: 
						dat = "primary-special";
						break;
					case 5:
						dat = "secondary-special";
						break;
					}
					
					// Marked before the list opens so that the next click in it reaches the
					// selection branch.
					select.add(p.getUniqueId());
					p.closeInventory();
					p.openInventory(getAvailableWeapons(p, dat, c));
				}
			}
		}
	}

	// Blocks the player from opening the menu item for 200 ticks
	public void addPlayerList(final Player p) {
		list.add(p.getUniqueId());

		// The task runs on the main server thread after the delay, and it removes the player only
		// if they are still listed.
		Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable() {
			public void run() {
				if (list.contains(p.getUniqueId())) {
					list.remove(p.getUniqueId());
				}
			}
		}, 200L);
	}
	
	/**
	 * The plugin's menus, by the titles that onPlayerClickMenu routes.
	 */
	private boolean isMenu(Player p, Inventory inv) {
		String t = inv.getTitle();
		return t.equalsIgnoreCase(ChatColor.AQUA + "Main Menu") || t.equalsIgnoreCase(ChatColor.GOLD + "Vote Menu")
				|| t.equalsIgnoreCase(ChatColor.GREEN + "Squads") || t.startsWith(ChatColor.AQUA + "Loadouts")
				|| select.contains(p.getUniqueId())
				|| (t.contains(" ") && pl.lod.getLoadouts().contains(ChatColor.stripColor(t.split(" ")[0])));
	}
	
	public Boolean isBackItem(ItemStack is) {
		// Any item with the dark red "Back" name counts, whatever its material.
		if(is.getItemMeta().hasDisplayName() && is.getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.DARK_RED + "Back")) {
			return true;
		}
		return false;
	}
	
	/**
	 * The first call for each flag builds and caches the menu, and later calls return that same
	 * Inventory object to every player.
	 */
	public Inventory getMainMenu(boolean full) {
		if(full) {
			if(FMainMenu != null) {
				return FMainMenu;
			}
		}else {
			if(HMainMenu != null) {
				return HMainMenu;
			}
		}
		
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor.AQUA + "Main Menu");
		
		ItemStack squadsItem = new ItemStack(Material.NETHER_STAR, 1);
		ItemStack loadoutsItem = new ItemStack(Material.CHEST, 1);
		
		ItemMeta squadsMeta = squadsItem.getItemMeta();
		ItemMeta loadoutsMeta = loadoutsItem.getItemMeta();
		
		squadsMeta.setDisplayName(ChatColor.GREEN + "Squads");
		loadoutsMeta.setDisplayName(ChatColor.AQUA + "Loadouts");
		
		squadsItem.setItemMeta(squadsMeta);
		loadoutsItem.setItemMeta(loadoutsMeta);
		
		if(full) {
			ItemStack voteItem = new ItemStack(Material.MAP, 1);
			ItemMeta voteMeta = voteItem.getItemMeta();
			
			voteMeta.setDisplayName(ChatColor.GOLD + "Vote");
			voteItem.setItemMeta(voteMeta);
			
			// addItem fills the first free slots, so the full menu has Vote in slot 0 and Loadouts
			// in slot 1, and the other menu has Squads in slot 0.
			inv.addItem(voteItem);
		}else {
			inv.addItem(squadsItem);
		}
		
		inv.addItem(loadoutsItem);
		
		// The Back door sits in the last of the 9 slots.
		inv.setItem(8, getBackItem());
		
		if(full) {
			FMainMenu = inv;
		}else {
			HMainMenu = inv;
		}
		
		return inv;
	}
	
	public Inventory getVoteMenu() {
		Inventory inv = Bukkit.createInventory(null, 9*3, ChatColor.GOLD + "Vote Menu");
		
		// Slot 22 is the middle of the bottom row of 27, and the map items fill the free slots
		// around it.
		inv.setItem(22, getBackItem());

        // With no game set, the menu holds only Back.
        if(pl.g == null) {
            return inv;
        }

		for(String s : pl.g.getAvailableMaps()) {
			inv.addItem(new GameData(s).getMenuItem());
		}
		
		return inv;
		
	}
	
	public Inventory getLoadoutMenu(Player p) {
		// The level is added to the title, which is why the click handler matches loadout lists
		// with startsWith.
		Inventory inv = Bukkit.createInventory(null, 9*3, ChatColor.AQUA + "Loadouts - Total Level: " + BattleField.pl().getPlayerData(p).getLevel("default"));

		inv.setItem(22, getBackItem());

		for(String s : pl.lod.getLoadouts()) {
			inv.addItem(pl.lod.getLoadoutIcon(s));
		}
		
		return inv;
	}
	
	public Inventory getSquadsMenu(Player p) {
		Inventory inv = Bukkit.createInventory(null, 9*3, ChatColor.GREEN + "Squads");
		
		inv.setItem(22, getBackItem());
		
		ItemStack createItem = new ItemStack(Material.ANVIL, 1);
		ItemStack switchItem = new ItemStack(Material.BEACON, 1);
		
		ItemMeta createMeta = createItem.getItemMeta();
		ItemMeta switchMeta = switchItem.getItemMeta();
		
		createMeta.setDisplayName(ChatColor.GOLD + "Create Squad");
		switchMeta.setDisplayName(ChatColor.DARK_AQUA + "Switch Team");
		
		createItem.setItemMeta(createMeta);
		switchItem.setItemMeta(switchMeta);
		
		inv.addItem(createItem);
		inv.addItem(switchItem);
		
		// Lists the squads of the player's own team, so a game must exist when this menu is built.
		for(BFSquad s : pl.g.getSquads(pl.g.getTeam(p))) {
			
			ItemStack squadItem = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
			ItemMeta squadMeta = createItem.getItemMeta();
			
			boolean yours = false;
			
			// The label is chosen in this order: the player's own squad, then full at 5 players,
			// then locked, then open.
			if(s.getPlayers().contains(p)) {
				squadMeta.setDisplayName(ChatColor.GREEN + s.getSquad().toString() + " (YOURS)");
				yours = true;
			}else if(s.getPlayers().size() == 5) {
				squadMeta.setDisplayName(ChatColor.DARK_RED + s.getSquad().toString() + " (FULL)");
			}else if(s.getLocked()) {
				squadMeta.setDisplayName(ChatColor.DARK_PURPLE + s.getSquad().toString() + " (LOCKED)");
			}else {
				squadMeta.setDisplayName(ChatColor.AQUA + s.getSquad().toString() + " (OPEN)");
			}
			
			List<String> l = new ArrayList<String>();
			
			// The lock hint goes first so the click handler can read it from lore.get(0).
			if(yours) {
				if(s.getLocked()) {
					l.add(ChatColor.GREEN + "Rightclick to unlock!");
				}else {
					l.add(ChatColor.GREEN + "Rightclick to lock!");
				}
			}
			
			for(Player pla : s.getPlayers()) {
				l.add(ChatColor.AQUA + pla.getName());
			}
			
			squadMeta.setLore(l);
			
			squadItem.setItemMeta(squadMeta);
			
			inv.addItem(squadItem);
			
		}
		
		return inv;
	}
	
	public Inventory getClass(Player p, String c) {
		// The title's first word must be the class name, as the click handler takes it from there.
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor.AQUA + c + " level: " + pl.getPlayerData(p).getLevel(c));
		
		inv.setItem(8, getBackItem());
		
		
		BFLoadout ld = pl.getPlayerData(p).getLoadout(c);
		
		// This slot order must match the switch in the click handler, which maps slots 0 to 5 back
		// to loadout keys.
		inv.setItem(0, ld.getPrimaryWeapon().getItemStack());
		inv.setItem(1, ld.getSecondaryWeapon().getItemStack());
		inv.setItem(2, ld.getPrimaryUtil().getItemStack());
		inv.setItem(3, ld.getSecondaryUtil().getItemStack());
		inv.setItem(4, ld.getPrimarySpecial().getItemStack());
		inv.setItem(5, ld.getSecondarySpecial().getItemStack());

		return inv;
	}
	
	public Inventory getAvailableWeapons(Player p, String type, String c) {
		// 54 slots, which the close handler relies on to end selection, and a "class - type" title
		// that the selection branch splits on " - ".
		Inventory inv = Bukkit.createInventory(null, 9*6, ChatColor.DARK_GRAY + c + " - " + type);
		
		// 9*6-5 is 49, the middle of the bottom row.
		inv.setItem(9*6-5, getBackItem());
		
		for(ItemStack is : pl.getPlayerData(p).getAllItems(c, type)) {
			inv.addItem(is);
		}
		
		return inv;
	}
	
	public ItemStack getBackItem() {
		// A new item is built on each call, so no menu shares one ItemStack.
		ItemStack backItem = new ItemStack(Material.WOOD_DOOR, 1);
        ItemMeta backMeta = backItem.getItemMeta();
        backMeta.setDisplayName(ChatColor.DARK_RED + "Back");
        backItem.setItemMeta(backMeta);

        return backItem;
	}
}
