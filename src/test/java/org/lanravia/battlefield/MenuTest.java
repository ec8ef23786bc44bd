package org.lanravia.battlefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lanravia.battlefield.filemanagers.PlayerData;
import org.lanravia.battlefield.types.BFSquad;

/** The main menu by /menu and by its item, and the vote, squads and loadouts menus, clicked as players do. */
public class MenuTest {
	Harness h;

	@AfterEach
	void stop() {
		h.stop();
	}

	/** The raw slot of the item with this display name in a printed menu. */
	static int slot(String menu, String name) {
		Matcher m = Pattern.compile("(\\d+)=[^=]*\"" + Pattern.quote(name) + "\"").matcher(menu);
		assertTrue(m.find(), menu);
		return Integer.parseInt(m.group(1));
	}

	/** Full mode in the lobby, with the map vote closing after 3 seconds. */
	static Harness lobby(String... files) throws Exception {
		Map<String, Object> c = new HashMap<String, Object>();
		c.put("full-mode", true);
		c.put("pre-lobby-time", 3);
		return new Harness(c, files);
	}

	@Test
	public void menuCommandAndItemInSetupMode() throws Exception {
		h = new Harness(Collections.<String, Object> emptyMap());
		h.run("join Sam");
		String main = "[Sam opens] &bMain Menu: 0=MAP x1 \"&6Vote\" 1=CHEST x1 \"&bLoadouts\" 8=WOOD_DOOR x1 \"&4Back\"";
		assertEquals(main, h.run("Sam /menu"));
		assertEquals("[Sam closes] &bMain Menu", h.run("Sam click 8"));
		h.player("Sam").getInventory().setItem(0, h.plugin().getMenuItem());
		assertEquals("", h.run("Sam use left"));
		assertEquals(main, h.run("Sam use"));
		// a named item stays put in a menu of the plug-in, and moves in a chest
		ItemStack named = h.plugin().getMenuItem();
		InventoryClickEvent e = new InventoryClickEvent(h.player("Sam").getOpenInventory(), 9, 9, ClickType.LEFT, named);
		h.server.getPluginManager().callEvent(e);
		assertTrue(e.isCancelled());
		e = new InventoryClickEvent(h.player("Sam").openInventory(h.server.createInventory(null, 27, "Chest")), 0, 0, ClickType.LEFT, named);
		h.server.getPluginManager().callEvent(e);
		assertFalse(e.isCancelled());
	}

	@Test
	public void voteMenuCountsAVote() throws Exception {
		h = lobby("plugins/Battlefield/maps/arena1.yml", Harness.MAP, "plugins/Battlefield/maps/arena2.yml", Harness.MAP);
		h.run("join Sam", "tick 10");
		// the menu item handed out on joining opens the main menu
		assertTrue(h.run("Sam use").startsWith("[Sam opens] &bMain Menu: 0=MAP x1 \"&6Vote\""));
		String out = h.run("Sam click 0");
		assertTrue(out.contains("[Sam opens] &6Vote Menu: "), out);
		out = h.run("Sam click " + slot(out, "&6arena1"));
		assertTrue(out.startsWith("[Sam bar] &aYou voted for arena1! (100%)\n"), out);
		out = h.run("Sam click 0");
		assertTrue(h.run("Sam click " + slot(out, "&6arena2")).startsWith("[Sam bar] &cYou have already voted!"));
		// with no votes the tie would go to arena2; the bars of the vote leave the newer one up
		out = h.run("tick 100");
		assertTrue(out.contains("[Sam bar] &aThe next map is arena1! (100%)"), out);
		assertFalse(out.contains("[Sam bar] removed"), out);
	}

	@Test
	public void backFromLoadoutsInARoundStartedWhileTheMenuWasOpen() throws Exception {
		h = LobbyTest.lobby();
		// Sid joins as the round starts, too late for a team, and opens the full menu
		h.run("join Sam", "join Sue", "tick 90", "join Sid", "tick 10", "Sid /menu", "tick 100", "Sid click 1");
		assertTrue(h.plugin().g.isInGame());
		assertTrue(h.run("Sid click 22").endsWith("[Sid opens] &bMain Menu: 0=NETHER_STAR x1 \"&aSquads\" 1=CHEST x1 \"&bLoadouts\" 8=WOOD_DOOR x1 \"&4Back\""));
	}

	@Test
	public void loadoutsMenu() throws Exception {
		Scanner s = new Scanner(Harness.class.getResourceAsStream("/loadouts.yml"), "UTF-8").useDelimiter("\\A");
		h = lobby("plugins/Battlefield/loadouts.yml", s.next().replace("[M16A3, AEK-971]", "[M16A3, M249, AEK-971]"));
		h.run("join Sue", "tick 10", "Sue /menu");
		PlayerData pd = h.plugin().getPlayerData(h.player("Sue"));
		String out = h.run("Sue click 1");
		assertTrue(out.contains("[Sue opens] &bLoadouts - Total Level: "), out);
		// a right click chooses the class
		assertTrue(h.run("Sue click " + slot(out, "&eSupport") + " right").contains("You switched to &eSupport."));
		assertSame(pd.getLoadout("Support"), pd.getCurrentLoadout());
		h.run("Sue /menu", "Sue click 1");
		assertTrue(h.run("Sue click 0").contains("[Sue opens] &bAssault level: "));
		out = h.run("Sue click 0");
		assertTrue(out.contains("[Sue opens] &8Assault - primary-weapon: "), out);
		// AEK-971 needs level 5 and a permission: the click is refused and the menu stays open
		assertTrue(out.matches("(?s).*\"AEK-971\" \\[&cUnlocked at: 5\\].*"), out);
		assertEquals("", h.run("Sue click " + slot(out, "AEK-971")));
		for (String w : new String[] { "M249", "M16A3" }) {
			assertTrue(h.run("Sue click " + slot(out, w)).contains("[Sue opens] &bAssault level: "));
			assertEquals(w, pd.getLoadout("Assault").getPrimaryWeapon().getName());
			h.run("Sue click 0");
		}
	}

	@Test
	public void squadsMenu() throws Exception {
		h = Harness.round(Collections.<String, Object> emptyMap(), "Sam", "Sue", "Sid", "Sal");
		Game g = h.plugin().g;
		Player sue = h.player("Sue");
		String team = g.getTeam(sue);
		BFSquad old = g.getSquad(sue);
		Player mate = old.getPlayers().get(old.getPlayers().get(0) == sue ? 1 : 0);
		String m = mate.getName();
		// only a player who is not PLAYING, here one waiting to respawn, may click
		h.run("Sue hurt 100", m + " hurt 100", "Sue /menu");
		String out = h.run("Sue click 0");
		assertTrue(out.contains("[Sue opens] &aSquads: 0=ANVIL x1 \"&6Create Squad\" 1=BEACON x1 \"&3Switch Team\""), out);
		out = h.run("Sue click 0");
		BFSquad mine = g.getSquad(sue);
		assertNotSame(old, mine);
		assertEquals(1, mine.getPlayers().size());
		String yours = "&a" + mine.getSquad() + " (YOURS)";
		out = h.run("Sue click " + slot(out, yours) + " right");
		assertTrue(mine.getLocked());
		assertTrue(out.contains("[&aRightclick to unlock!, &bSue]"), out);
		// the teammate may not join a locked squad
		h.run(m + " /menu");
		h.run(m + " click " + slot(h.run(m + " click 0"), "&5" + mine.getSquad() + " (LOCKED)"));
		assertSame(old, g.getSquad(mate));
		out = h.run("Sue click " + slot(out, yours) + " right");
		assertFalse(mine.getLocked());
		// now the teammate joins it
		h.run(m + " click " + slot(h.run(m + " /menu", m + " click 0"), "&b" + mine.getSquad() + " (OPEN)"));
		assertSame(mine, g.getSquad(mate));
		assertEquals(2, mine.getPlayers().size());
		h.run("Sue click 1");
		assertNotEquals(team, g.getTeam(sue));
		assertTrue(g.getTeamPlayers(g.getTeam(sue)).contains(sue));
		assertFalse(g.getTeamPlayers(team).contains(sue));
		// 3 against 1 now: with team-balance 1 the last player may not switch
		h.run(m + " /menu", m + " click 0", m + " click 1");
		assertEquals(team, g.getTeam(mate));
	}
}
