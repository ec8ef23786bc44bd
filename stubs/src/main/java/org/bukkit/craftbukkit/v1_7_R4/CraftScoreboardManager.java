/* Stand-in for CraftBukkit's scoreboards (not CraftBukkit): objectives, scores and teams kept in memory. */
package org.bukkit.craftbukkit.v1_7_R4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class CraftScoreboardManager implements ScoreboardManager {
	public Scoreboard getNewScoreboard() {
		return new Board();
	}

	public static class Board implements Scoreboard {
		final List<Obj> objectives = new ArrayList<Obj>();
		final Map<String, Team> teams = new LinkedHashMap<String, Team>();

		/**
		 * The criteria argument is ignored and the name's length is not checked; Bukkit keeps the
		 * criteria and rejects names longer than 16 characters.
		 */
		public Objective registerNewObjective(String name, String criteria) {
			for (Obj o : objectives)
				if (o.name.equals(name))
					throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
			Obj o = new Obj(this, name);
			objectives.add(o);
			return o;
		}

		public Team registerNewTeam(final String name) {
			if (teams.containsKey(name))
				throw new IllegalArgumentException("Team name '" + name + "' is already in use");
			Team t = new Team() {
				final Set<String> players = new LinkedHashSet<String>();

				public String getName() {
					return name;
				}

				public void addPlayer(Player p) {
					players.add(p.getName());
				}

				@Override
				public String toString() {
					return name + players;
				}
			};
			teams.put(name, t);
			return t;
		}

		public Set<String> getEntries() {
			Set<String> s = new LinkedHashSet<String>();
			for (Obj o : objectives)
				s.addAll(o.scores.keySet());
			return s;
		}

		public void resetScores(String entry) {
			for (Obj o : objectives)
				o.scores.remove(entry);
		}

		@Override
		public String toString() {
			return objectives.toString();
		}
	}

	static class Obj implements Objective {
		final Board board;
		final String name;
		String displayName;
		DisplaySlot slot;
		final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();

		Obj(Board board, String name) {
			this.board = board;
			this.name = name;
			displayName = name;
		}

		public String getName() {
			return name;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String n) {
			displayName = n;
		}

		public void setDisplaySlot(DisplaySlot s) {
			for (Obj o : board.objectives)
				if (o.slot == s)
					o.slot = null;
			slot = s;
		}

		public Score getScore(final String entry) {
			return new Score() {
				public String getEntry() {
					return entry;
				}

				public int getScore() {
					Integer i = scores.get(entry);
					return i == null ? 0 : i;
				}

				public void setScore(int score) {
					scores.put(entry, score);
				}
			};
		}

		/**
		 * This only takes the objective off its board, and the objective keeps working afterwards;
		 * in Bukkit, any later use of an unregistered objective throws IllegalStateException.
		 */
		public void unregister() {
			board.objectives.remove(this);
		}

		@Override
		public String toString() {
			return slot + " " + displayName + ": " + scores;
		}
	}
}
