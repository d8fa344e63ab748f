/*
 * Runs the Security plug-in end to end against a server built in memory. Each test wipes the
 * plugins folder, starts a new server, loads the plug-in, then sends console lines and reads back
 * what the console and the players were told. Time moves only when second() ticks the scheduler,
 * so the guard task's effects are checked only after that call. Settings are changed either in
 * memory through plugin.getConfig() or on disk in config.yml, and saved() reads the disk copy to
 * see what a command persisted.
 */
package me.evlavel.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Before;
import org.junit.Test;

/** Loads the plug-in through its plugin.yml into the stand-in server, as the host does. */
public class SecurityTest {

	/**
	 * JavaPlugin.getDataFolder() builds plugins/ plus the description name, so this path matches
	 * only while plugin.yml names the plug-in Security.
	 */
	private static final File CONFIG = new File("plugins/Security/config.yml");
	/**
	 * The reason expected on every ban, tempban or kick of an op who is not on the op list.
	 */
	private static final String REASON = "You are op without being on the op list";
	/**
	 * Compared verbatim, colour codes included, with the last message a refused sender received.
	 */
	private static final String DENIED = "§4[Security] §cYou haven not enough Permission!";

	private Server server;
	private List<String> console;
	private JavaPlugin plugin;

	@Before
	public void start() throws Exception {
		// Without this wipe, a config.yml or Players folder left by an earlier test would reach
		// onEnable, and the defaults would not be written fresh.
		delete(new File("plugins"));
		server = new Server();
		// A live reference to the sender's list, so later messages show up in it and clear()
		// empties what the sender itself holds.
		console = server.getConsoleSender().messages;
		// The test class path supplies plugin.yml and the default config.yml that load() and
		// reloadConfig() read.
		plugin = server.load(getClass().getClassLoader());
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion; a
		// missing tree is simply skipped.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	private static String last(List<String> messages) {
		// Throws on an empty list, so callers need at least one message to have been sent.
		return messages.get(messages.size() - 1);
	}

	private String console(String line) {
		// Returns the newest console line, which is the reply only when the command's last output
		// goes to the console.
		server.console(line);
		return last(console);
	}

	private static List<String> saved(String path) {
		// Reads the file rather than plugin.getConfig(), so a list appears only after a command
		// saved it; a missing file or path gives an empty list.
		return YamlConfiguration.loadConfiguration(CONFIG).getStringList(path);
	}

	/** Twenty ticks: the guard task runs once. */
	private void second() {
		// At the 50 ms per tick that main() uses, 20 ticks make one second.
		for (int i = 0; i < 20; i++) {
			server.getScheduler().tick();
		}
	}

	@Test
	public void enableWritesTheDefaultsAndAnswersTheConsole() {
		YamlConfiguration config = YamlConfiguration.loadConfiguration(CONFIG);
		for (String key : new String[] {"settings.password", "settings.ban", "settings.kick", "settings.tempban.enabled",
				"settings.tempban.reason", "settings.tempban.time", "messages.kickReason", "messages.banReason", "messages.addop",
				"messages.removeop", "messages.youAreNowOP", "messages.youWereDeopped", "oplist", "nobanlist"}) {
			// This configuration has no defaults set, so a key is found only if enabling wrote it
			// to disk.
			assertNotNull(key, config.get(key));
		}
		assertTrue(new File("plugins/Security/Players").isDirectory());
		server.console("security");
		assertEquals("§4[Security] §cHelp: /security <password>", last(console));
	}

	@Test
	public void guardDeopsAnUnlistedOpAndPunishesByTheFirstTrueSetting() {
		plugin.getConfig().set("oplist", Arrays.asList("Alex"));
		plugin.getConfig().set("settings.tempban.enabled", true);
		plugin.getConfig().set("settings.kick", true);
		Player alex = server.join("Alex");
		// Ban, tempban and kick all start true. Each round turns off the setting it just used:
		// round 0 bans, round 1 sends a tempban line the host does not know, round 2 kicks, and
		// round 3, with all three false, only logs an error.
		String[] punished = {"Banned Steve: " + REASON, "Unknown command: tempban Steve 1d " + REASON,
				"Kicked Steve: " + REASON, "§c[Security] [ERR] Can not read config"};
		String[] settings = {"settings.ban", "settings.tempban.enabled", "settings.kick"};
		for (int i = 0; i < punished.length; i++) {
			// Rejoins each round because the kick in round 2 took Steve offline; join reuses the
			// remembered Player.
			Player steve = server.join("Steve");
			server.console("op Alex");
			server.console("op Steve");
			// Clearing after the op replies leaves only what the guard itself writes.
			console.clear();
			second();
			// A singleton list means one console line per round and nothing at all for the listed
			// Alex.
			assertEquals(Collections.singletonList(punished[i]), console);
			assertFalse(steve.isOp());
			if (i < settings.length) {
				plugin.getConfig().set(settings[i], false);
			}
		}
		assertTrue(alex.isOp());
	}

	@Test
	public void guardLiftsBansOfNobanListedAndNotbanablePlayers() {
		plugin.getConfig().set("oplist", Arrays.asList("Alex"));
		plugin.getConfig().set("nobanlist", Arrays.asList("Steve"));
		Player steve = server.join("Steve");
		Player alex = server.join("Alex");
		Player bob = server.join("Bob");
		server.console("op Alex");
		// Steve is on the noban list and Alex is an op on the op list; Bob is on neither, so only
		// his ban should survive the guard.
		for (String name : new String[] {"Steve", "Alex", "Bob"}) {
			server.console("ban " + name);
		}
		second();
		assertFalse(steve.isBanned());
		assertFalse(alex.isBanned());
		assertTrue(bob.isBanned());
	}

	@Test
	public void joinPunishesAnUnlistedOpKeepsOneListedByUuidAndWritesThePlayersFile() {
		// The entry is a UUID, not a name; getUniqueId derives it from the name, so a new
		// Player("Alex") yields the same UUID as the joined one.
		plugin.getConfig().set("oplist", Arrays.asList(new Player("Alex").getUniqueId().toString()));
		// The host keeps op for names that are offline, so Steve is punished by the join handler,
		// before any tick.
		server.console("op Steve");
		server.console("op Alex");
		Player steve = server.join("Steve");
		assertFalse(steve.isOp());
		assertTrue(console.contains("Banned Steve: " + REASON));
		assertEquals("Hallo", last(steve.messages));
		// The join message still begins with the name, and a yellow code now comes before "joined
		// the game!".
		assertTrue(last(console).matches("Steve .*§ejoined the game!.*"));
		YamlConfiguration file = YamlConfiguration.loadConfiguration(new File("plugins/Security/Players/Steve.yml"));
		assertEquals(steve.getUniqueId().toString(), file.getString("UUID"));
		assertEquals("true", file.getString("IsBanned"));
		Player alex = server.join("Alex");
		// A guard run leaves Alex as op, so UUID entries on the op list are honoured.
		second();
		assertTrue(alex.isOp());
	}

	@Test
	public void securityChecksThePasswordAndShowsHelpToConsoleAndPermittedPlayers() {
		assertEquals("§4[Security] §cInvaild Password!", console("security wrong"));
		assertEquals("§4[Security] §cCommand not found!", console("security changeme foo"));
		server.console("security changeme");
		assertTrue(console.contains("§3Author: [evlavel]"));
		Player steve = server.join("Steve");
		// Player.hasPermission returns op, so a non-op Steve is refused even with the right
		// password.
		server.console("as Steve security changeme");
		assertEquals(DENIED, last(steve.messages));
		server.console("op Steve");
		server.console("as Steve security changeme");
		assertTrue(steve.messages.contains("§3Version: 1.0"));
	}

	@Test
	public void permissionsListsThePermissions() {
		server.console("security changeme permissions");
		assertTrue(console.contains("§6/security load §7Permission: security.loadconfig"));
	}

	@Test
	public void addopListsAndOpsThePlayerAndTheGuardKeepsASecondOne() {
		Player steve = server.join("Steve");
		Player alex = server.join("Alex");
		assertEquals("§a[Security] The player was added to the op list", console("security changeme addop Steve"));
		assertEquals("§eYou are now op", last(steve.messages));
		server.console("security changeme addop Alex");
		// Both names added by addop are kept as ops when the guard runs.
		second();
		assertTrue(steve.isOp());
		assertTrue(alex.isOp());
		assertEquals(Arrays.asList("Steve", "Alex"), saved("oplist"));
	}

	@Test
	public void addopChecksPermissionUsageListAndOnlineInThatOrder() {
		server.join("Steve");
		server.console("security changeme addop Steve");
		// Kicked, Steve is offline but still listed, so the next addop shows the list check comes
		// before the online check.
		server.console("kick Steve");
		Player bob = server.join("Bob");
		// Bob gets the refusal without any arguments, so permission is checked before usage.
		server.console("as Bob security changeme addop");
		assertEquals(DENIED, last(bob.messages));
		assertEquals("§4[Security] §cUasage: /security <passwortd> addop <player>", console("security changeme addop"));
		assertEquals("§4[Security] §cPlayer already added to list", console("security changeme addop Steve"));
		assertEquals("§4[Security] §cPlayer not found", console("security changeme addop Alex"));
	}

	@Test
	public void removeopUnlistsAndDeopsThePlayerWithItsChecks() {
		Player steve = server.join("Steve");
		Player bob = server.join("Bob");
		server.console("security changeme addop Steve");
		server.console("as Bob security changeme removeop Steve");
		assertEquals(DENIED, last(bob.messages));
		assertEquals("§4[Security] §cUasage: /security <password> removeop <player>", console("security changeme removeop"));
		// Bob is online but not listed, which gives the "already removed" reply.
		assertEquals("§4[Security] §cPlayer already removed from list", console("security changeme removeop Bob"));
		assertEquals("§a[Security] The player was removed from the op list", console("security changeme removeop Steve"));
		assertFalse(steve.isOp());
		assertEquals("§eYou are no longer op", last(steve.messages));
		assertEquals(Collections.emptyList(), saved("oplist"));
	}

	@Test
	public void addnobanAndRemovenobanEditTheNobanListWithTheirChecks() {
		Player steve = server.join("Steve");
		server.console("as Steve security changeme addnoban Steve");
		assertEquals(DENIED, last(steve.messages));
		assertEquals("§4[Security] §cUasage: /security <passwortd> addnoban <player>", console("security changeme addnoban"));
		assertEquals("§4[Security] §cPlayer not found", console("security changeme addnoban Alex"));
		assertEquals("§4[Security] §2Command was successful", console("security changeme addnoban Steve"));
		assertEquals("§4[Security] §cPlayer already added to list", console("security changeme addnoban Steve"));
		assertEquals(Arrays.asList("Steve"), saved("nobanlist"));
		assertEquals("§4[Security] §2Command was successful", console("security changeme removenoban Steve"));
		assertEquals("§4[Security] §cPlayer already removed from list", console("security changeme removenoban Steve"));
		assertEquals(Collections.emptyList(), saved("nobanlist"));
	}

	@Test
	public void opsAndNobansShowTheLists() {
		// The lists are printed in the bracketed form of List.toString.
		plugin.getConfig().set("oplist", Arrays.asList("Steve"));
		plugin.getConfig().set("nobanlist", Arrays.asList("Alex"));
		assertEquals("§4[Security] Ops are: §3[Steve]", console("security changeme ops"));
		assertEquals("§4[Security] Nobans are: §3[Alex]", console("security changeme nobans"));
	}

	@Test
	public void loadRereadsConfigYmlAndNeedsItsPermission() throws IOException {
		YamlConfiguration file = YamlConfiguration.loadConfiguration(CONFIG);
		// Only the disk copy changes; the password in memory stays at its default until load
		// rereads the file.
		file.set("settings.password", "secret");
		file.save(CONFIG);
		Player steve = server.join("Steve");
		server.console("as Steve security changeme load");
		assertEquals(DENIED, last(steve.messages));
		assertEquals("§4[Security] §cConfig has been reloaded", console("security changeme load"));
		assertEquals("§4[Security] §cInvaild Password!", console("security changeme"));
		assertEquals("§4[Security] §cCommand not found!", console("security secret foo"));
	}

	@Test
	public void stopDisablesThePlugin() {
		// stop calls onDisable before the loop ends, and the plug-in's reply is the last console
		// line.
		assertEquals("§a[Security] §ePlugin disabled", console("stop"));
	}
}
