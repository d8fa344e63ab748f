package me.evlavel.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Test;

/** Loads the plug-in through its plugin.yml into the stand-in server, as the host does. */
public class SecurityTest {

	private Server server;
	private List<String> console;

	@Before
	public void start() throws Exception {
		delete(new File("plugins"));
		server = new Server();
		console = server.getConsoleSender().messages;
		server.load(getClass().getClassLoader());
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	private static String last(List<String> messages) {
		return messages.get(messages.size() - 1);
	}

	@Test
	public void enableWritesTheDefaultsAndAnswersTheConsole() {
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("plugins/Security/config.yml"));
		for (String key : new String[] {"settings.password", "settings.ban", "settings.kick", "settings.tempban.enabled",
				"settings.tempban.reason", "settings.tempban.time", "messages.kickReason", "messages.banReason", "messages.addop",
				"messages.removeop", "messages.youAreNowOP", "messages.youWereDeopped", "oplist", "nobanlist"}) {
			assertNotNull(key, config.get(key));
		}
		assertTrue(new File("plugins/Security/Players").isDirectory());
		server.console("security");
		assertEquals("§4[Security] §cHelp: /security <password>", last(console));
	}
}
