/*
 * Loads classpath properties files and caches one Configuration per file-and-encoding pair in a
 * process-wide singleton. getConfiguration keys the cache as file + "|" + encoding and creates and
 * stores a Configuration on first request. Later calls return that same object without rereading
 * the file. A Configuration whose load fails holds empty properties, so its lookups return null
 * instead of throwing.
 */
package com.gardeto.hangyuntong.utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Properties;

public class ConfigManager {
	private static ConfigManager instance;
	private Hashtable cache;
	
	static {
		instance = new ConfigManager();
	}
	
	public ConfigManager() {
		this.cache = new Hashtable();
	}
	
	private Configuration createConfiguration(final String file, 
			final String encoding) {
		return new Configuration( file, encoding );
	}
	
	public static ConfigManager getInstance() {
		return ConfigManager.instance;
	}
	
	/**
	 * Both overloads are synchronized, so two threads cannot build separate Configurations for the
	 * same key.
	 */
	public synchronized Configuration getConfiguration( final String file ) {
		// Defaults to ISO8859-1, the encoding Properties files traditionally use.
		return this.getConfiguration( file, "ISO8859-1" );
	}
	
	public synchronized Configuration getConfiguration(String file, 
			String encoding) {
		Configuration config = (Configuration) this.cache.get( file + "|" + encoding );
		
		if (config == null) {
			config = this.createConfiguration( file, encoding );
			this.cache.put( file + "|" + encoding, config );
		}
		
		return config;
	}
	
	public static class Configuration {
		private Properties properties;
		private String file;
		
		Configuration( String file, String encoding ) {
			this.file = file;
			try {
				this.properties = this.loadProperties( encoding );
			}
			catch (Exception ex) {
				this.properties = new Properties();
			}
		}
		
		private Properties loadProperties( String encoding ) {
			InputStream stream = null;
			Properties result = new Properties();
			try {
				// The path resolves relative to this class's package unless it starts with '/'. A
				// missing resource gives a null stream, the load then fails, and the empty result
				// is returned.
				stream = ConfigManager.class.getResourceAsStream( this.file );
				result.load( new InputStreamReader( stream, encoding ) );
			}
			catch (Exception ex) {
				ex.getMessage();
			}
			finally {
				try {
					if (stream != null)
						stream.close();
				} catch (Exception ex) {}
			}
			
			return result;
		}
		
		public String getConfigValue( String key ) {
			return this.properties.getProperty( key );
		}
	}
}
