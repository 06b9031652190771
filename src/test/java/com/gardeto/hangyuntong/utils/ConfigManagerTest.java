/*
 * Reads the class-path properties file through the ConfigManager singleton and checks the server
 * address, web-service URL and TorD values it holds. A path with no file behind it must still
 * yield a Configuration whose lookups return null instead of throwing.
 */
package com.gardeto.hangyuntong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The settings that every server call reads come from the class-path file through ConfigManager. */
public class ConfigManagerTest {

	@Test
	public void readsTheShippedSettingsAndToleratesAMissingFile() {
		ConfigManager.Configuration config = ConfigManager.getInstance().getConfiguration("/hangyuntong.properties");
		assertEquals("127.0.0.1:8089", config.getConfigValue("server"));
		assertEquals("http://127.0.0.1:8089/WebService/", config.getConfigValue("WBS"));
		assertEquals("1", config.getConfigValue("TorD"));
		assertNull(ConfigManager.getInstance().getConfiguration("/no-such.properties").getConfigValue("server"));
	}
}
