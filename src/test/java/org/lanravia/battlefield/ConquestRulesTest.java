package org.lanravia.battlefield;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import net.minecraft.server.v1_7_R4.EntityFallingBlock;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftEntity;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lanravia.battlefield.API.BattlefieldAPI;
import org.lanravia.battlefield.conquest.Conquest;
import org.lanravia.battlefield.types.BFFlag;
import org.lanravia.battlefield.types.BFFlagConvertion;
import org.lanravia.battlefield.types.BFFlyingFlag;

/** The rules under a Conquest round: flag stances, tickets and flag order, on one round with block flags. */
public class ConquestRulesTest {
	static Harness h;
	static Conquest c;
	static String u1, u2, r1, r2;

	@BeforeAll
	public static void round() throws Exception {
		h = Harness.round(Collections.<String, Object> singletonMap("performance.realistic_flags", false), "Ann", "Ben", "Cal", "Dan");
		c = (Conquest) h.plugin().g.getGameType();
		u1 = h.plugin().g.getTeamPlayers("US").get(0).getName();
		u2 = h.plugin().g.getTeamPlayers("US").get(1).getName();
		r1 = h.plugin().g.getTeamPlayers("RU").get(0).getName();
		r2 = h.plugin().g.getTeamPlayers("RU").get(1).getName();
	}

	@AfterAll
	public static void stop() {
		h.stop();
	}

	/** The flag's wool blocks of column x (30 to 32), from y 64 to 70. */
	static String column(int x) {
		StringBuilder s = new StringBuilder();
		for (int y = 64; y <= 70; y++)
			s.append(h.server.getWorld("arena").getBlockAt(x, y, -30).toString().replace(" at " + x + " " + y + " -30 arena", "@" + y + " "));
		return s.toString();
	}

	@Test
	public void setStanceConvertsTeamsAndRaisesAndColoursTheFlag() {
		// height 4: a stance of 50 raises the flag 2 blocks, and a lowered flag leaves its pole (fence)
		BFFlag f = BattlefieldAPI.createFlag(new Location(h.server.getWorld("arena"), 30, 64, -30), 4);
		assertNull(f.setStance(50));
		assertEquals("NONE", f.getTeam());
		assertEquals("FENCE@64 FENCE@65 WOOL:14@66 WOOL:11@67 AIR@68 AIR@69 AIR@70 ", column(30));
		assertEquals("AIR@64 AIR@65 WOOL:14@66 WOOL:14@67 AIR@68 AIR@69 AIR@70 ", column(32));
		assertEquals(BFFlagConvertion.FROM_NEUTRAL_TO_US, f.setStance(100));
		// a full stance raises the flag to the top of its height
		assertEquals("FENCE@64 FENCE@65 FENCE@66 FENCE@67 WOOL:14@68 WOOL:11@69 AIR@70 ", column(30));
		assertNull(f.setStance(130));
		assertEquals(100, (int) f.getStance());
		assertEquals("US", f.getTeam());
		assertEquals(BFFlagConvertion.FROM_US_TO_NEUTRAL, f.setStance(0));
		assertEquals("WOOL@64 WOOL@65 FENCE@66 FENCE@67 FENCE@68 FENCE@69 AIR@70 ", column(30));
		assertEquals(BFFlagConvertion.FROM_NEUTRAL_TO_RU, f.setStance(-150));
		assertEquals(-100, (int) f.getStance());
		// back from -100 the flag stays Russian until the stance reaches 0
		assertNull(f.setStance(-25));
		assertEquals("RU", f.getTeam());
		assertEquals("FENCE@64 WOOL:14@65 WOOL@66 FENCE@67 FENCE@68 FENCE@69 AIR@70 ", column(30));
		assertEquals(BFFlagConvertion.FROM_RU_TO_NEUTRAL, f.setStance(0));
		assertEquals("NONE", f.getTeam());
		assertNull(f.setStance(-5));
	}

	@Test
	public void aFlyingFlagTakesTheNewSidesColoursWhenItsStanceSkipsZero() {
		BFFlyingFlag f = new BFFlyingFlag(new Location(h.server.getWorld("arena"), 30, 64, 30), 4);
		f.setStance(5);
		// three Russians at the flag in one second: 5 to -10; the pole's upper block turns from blue to white
		f.setStance(-10);
		assertEquals(0, ((EntityFallingBlock) ((CraftEntity) f.blocks.get(1).getBukkitEntity()).getHandle()).data);
	}

	@Test
	public void aDeathCostsOneTicketPlusOnePerFlagTheEnemyHolds() {
		// both flags on the Russian side (B not yet Russian): a US death costs 3, a Russian one 1
		c.getFlag(0).setStance(-100);
		c.getFlag(1).setStance(-30);
		h.run(r1 + " attack " + u1 + " 20", u2 + " attack " + r2 + " 20");
		// A on the US side still neutral, B at 0 counting for nobody: a Russian death costs 2
		c.getFlag(0).setStance(40);
		c.getFlag(1).setStance(0);
		h.run(u2 + " attack " + r1 + " 20");
		assertTrue(h.run("show " + u2).contains("{&6RU Tickets:=7, &bUS Tickets:=7"));
	}

	@Test
	public void flagsFollowFlagorderAndTheCompassStepsThroughThem() {
		assertEquals("A", c.getFlagName(c.getFlag(0)));
		assertEquals("B", c.getFlagName(c.getFlag(1)));
		assertNull(c.getFlag(2));
		assertArrayEquals(new String[] { "B", "-10.5 64.0 -10.5 arena 0.0 0.0" }, c.getFlagNumber(2));
		assertNull(c.getFlagNumber(0));
		assertNull(c.getFlagNumber(3));
		// right-click steps forward and left-click back, wrapping round
		h.run(u2 + " hold 8");
		for (String s : new String[] { " use:B", " use:A", " use left:B", " use left:A" }) {
			h.run(u2 + s.split(":")[0]);
			assertEquals("\u00A7bPoints to flag: " + s.split(":")[1], h.player(u2).getItemInHand().getItemMeta().getDisplayName());
			assertEquals(c.getFlag(s.endsWith("A") ? 0 : 1).getFlagLocation().getX(), h.player(u2).getCompassTarget().getX());
		}
	}
}
