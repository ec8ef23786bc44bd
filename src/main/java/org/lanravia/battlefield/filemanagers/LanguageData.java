/*
 * Loads chat messages from Lang.yml in the plugin data folder and caches each one in a public
 * static field that other code reads directly. Each cached message carries the prefix and has its
 * & color codes translated. The constructor copies the bundled file, builds the messages through
 * reload and records itself in ld. The config and the file are static, so every instance shares
 * one loaded Lang.yml. getMessage with a player replaces the [player] placeholder with that
 * player's display name.
 */
package org.lanravia.battlefield.filemanagers;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.lanravia.battlefield.BattleField;

public class LanguageData {
	/**
	 * Static, so reloadLang and getLangConfig on any instance read and replace the same config.
	 */
	private static FileConfiguration language = null;
	private static File languageFile = null;
	//CUSTOM MESSAGES
	public static String prefix;
	/**
	 * The constructor sets this to the most recently built instance, after both loads have run.
	 */
	public static LanguageData ld;
	/**
	 * Each message field stays null until reload runs, then holds finished text that starts with
	 * prefix.
	 */
	public static String NOT_ENOUGH_PLAYERS;
	public static String BAR_MESSAGE;
	//VOTE
	public static String VOTE;
	public static String ALREADY_VOTED;
	//FRIENDS
	public static String NOT_ONLINE;
	public static String YOURSELF;
	public static String ALREADY_FRIENDS;
	public static String NO_REQUESTS;
	public static String NO_FRIENDS;
	public static String SEND_REQUEST;
	public static String RECEIVE_REQUEST;
	public static String ADDED;
	public static String ACCEPTED;
	public static String DENIED;
	public static String TYPE_FRIEND;
	public static String REMOVE;
	public static String REMOVED;
	//PARTY
	public static String PARTY_NO_FRIENDS;
	public static String PARTY_NO_PARTY;
	public static String PARTY_NO_REQUESTS;
	public static String PARTY_NO_VISITS;
	public static String PARTY_NOT_ONLINE;
	public static String PARTY_HOST_OFFLINE;
	public static String PARTY_ALREADY_IN_PARTY;
	public static String PARTY_NO_ROOM;
	public static String PARTY_HOST_LEFT_PARTY;
	public static String PARTY_JOIN;
	public static String PARTY_MADE;
	public static String REMOVED_REQUEST;
	public static String KICK_FAIL;
	public static String KICKED_BY;
	public static String KICKED;
	public static String PARTY_LEFT_PARTY;
	public static String PARTY_DISBANDED;
	public static String PARTY_HOST_DISBANDED;
	//Loadouts
	public static String LOADOUTS;
	//in-game
	public static String JOINED_TEAM;
	public static String JOINED_SQUAD;
	public static String US_MESSAGE;
	public static String RU_MESSAGE;
	public static String END_MESSAGE;
	public static String RESTART_MESSAGE;
	public static String JOIN;
	public static String LEAVE;
	public static String MAP_CHOSEN;
	public static String ALREADY_CHOSEN;
	public static String PARTY_PLAYER_LEFT_PARTY;
	public static String JOINED_SQUAD_PLAYER;
	public static String LEFT_BATTLEFIELD_PLAYER;
	public static String BALANCED;
	/**
	 * Only translates & codes and adds no prefix, unlike the cached messages.
	 */
	public static String c(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}
	/**
	 * saveResource with replace set to false leaves an existing Lang.yml untouched. reload reads
	 * through getLangConfig, which loads the file only while language is still null. On a later
	 * construction the messages therefore come from the config already in memory, and the
	 * reloadLang that follows refreshes language without rebuilding them.
	 */
	public LanguageData() {
		BattleField.pl().saveResource("Lang.yml", false);
		reload();
		reloadLang();
		ld=this;
	}
	public void reload(){
		// prefix must be set first because every later message is prefix plus its own translated
		// text. For example, a prefix of "&7[BF] " and a text of "&aVoted" become "§7[BF]
		// §aVoted". getString returns null for a missing key, so each path read here is expected
		// to exist in Lang.yml.
		prefix = ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("prefix"));
		NOT_ENOUGH_PLAYERS = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.not_enough_players"));
		BAR_MESSAGE = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.bar_message"));
		//VOTE
		VOTE = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.vote.vote"));
		ALREADY_VOTED = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.vote.already_voted"));
		// Built with the vote messages, although the field is declared with the in-game ones.
		ALREADY_CHOSEN = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.vote.already_chosen"));
		//FRIENDS
		NOT_ONLINE = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.friends.fail.not_online"));
		YOURSELF = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.friends.fail.yourself"));
		ALREADY_FRIENDS = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.friends.fail.already_friends"));
		NO_REQUESTS = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.friends.fail.no_requests"));
		NO_FRIENDS = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.friends.fail.no_friends"));
		SEND_REQUEST = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.friends.success.send_request"));
		RECEIVE_REQUEST = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.friends.success.receive_request"));
		ADDED = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.friends.success.added"));
		ACCEPTED = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.friends.success.accepted"));
		DENIED = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.friends.success.denie"));
		TYPE_FRIEND = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.friends.general.type_friend"));
		REMOVE = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.friends.general.remove"));
		REMOVED = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.friends.general.removed"));
		//PARTY
		PARTY_NO_FRIENDS = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.fail.no_friends"));
		PARTY_NO_PARTY = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.fail.no_party"));
		PARTY_NO_REQUESTS = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.fail.no_requests"));
		PARTY_NO_VISITS = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.fail.no_party_visit"));
		PARTY_NOT_ONLINE = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.fail.not_online"));
		PARTY_HOST_OFFLINE = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.fail.host_offline"));
		PARTY_ALREADY_IN_PARTY = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.fail.already_in_party"));
		PARTY_NO_ROOM = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.fail.no_room"));
		PARTY_HOST_LEFT_PARTY = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.fail.host_left_party"));
		// Read from the party fail section of the file, although the field is declared with the
		// in-game ones.
		PARTY_PLAYER_LEFT_PARTY = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.fail.player_left_party"));
		PARTY_JOIN = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.success.join"));
		PARTY_MADE = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.success.made"));
		REMOVED_REQUEST = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.general.removed_request"));
		KICK_FAIL = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.general.kick_fail"));
		KICKED_BY = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.general.kicked_by"));
		KICKED = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.general.kicked"));
		PARTY_LEFT_PARTY = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.general.left_party"));
		PARTY_DISBANDED = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.general.disbanded"));
		PARTY_HOST_DISBANDED = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.party.general.host_disbanded"));
		//Loadouts
		LOADOUTS = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.loadouts.switched"));
		//in-game
		JOINED_TEAM = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("in-game.joined_team"));
		JOINED_SQUAD = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("in-game.joined_squad"));
		JOINED_SQUAD_PLAYER = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("in-game.joined_squad_player"));
		LEFT_BATTLEFIELD_PLAYER = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("in-game.left_battlefield"));
		US_MESSAGE = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("end-game.us_message"));
		RU_MESSAGE = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("end-game.ru_message"));
		END_MESSAGE = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("end-game.end_message"));
		RESTART_MESSAGE = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("end-game.restart_message"));
		JOIN = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("general.join_message"));
		LEAVE = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("general.leave_message"));
		// Read from the vote section of the file, although it is built among the in-game and
		// general messages.
		MAP_CHOSEN = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("lobby.menu.vote.map_chosen"));
		BALANCED = prefix+ChatColor.translateAlternateColorCodes('&', getLangConfig().getString("in-game.balanced"));
	}
	/**
	 * Replaces every "[player]" in the message. With the template "[player] joined" and a player
	 * named Alex who has no custom name, the result is "Alex joined".
	 */
	public static String getMessage(String message, Player p){
		return getMessage(message).replace("[player]", getName(p));
	}
	public static String getName(Player p){
		// A custom name takes precedence, and the login name is used only when none is set.
		String name = p.getCustomName();
		if(name==null){
			name=p.getName();
		}
		return name;
	}
	/**
	 * Returns the text unchanged, so placeholder handling happens only in the two-argument form.
	 */
	public static String getMessage(String message){
		return message;
	}
	public void reloadLang() {
		// The path is fixed on the first call. Later calls only re-read the same file and replace
		// the config in memory, which discards any unsaved changes.
		if (languageFile == null) {
			languageFile = new File(BattleField.pl().getDataFolder(),
					"Lang.yml");
			if (!languageFile.exists()) {
				// Copies the bundled default only when the file is absent.
				BattleField.pl().saveResource("Lang.yml", false);
			}
		}
		language = YamlConfiguration.loadConfiguration(languageFile);
	}

	/**
	 * Loads on first use, so reload can run before reloadLang has been called.
	 */
	public FileConfiguration getLangConfig() {
		if (language == null) {
			reloadLang();
		}
		return language;
	}

	public void saveLang() {
		// Nothing is saved until the file has been loaded, and write failures are logged at SEVERE
		// instead of thrown.
		if (language == null || languageFile == null) {
			return;
		} else {
			try {
				getLangConfig().save(languageFile);
			} catch (IOException ex) {
				BattleField
						.pl()
						.getLogger()
						.log(Level.SEVERE,
								"Could not save config to " + languageFile, ex);
			}
		}
	}
}
