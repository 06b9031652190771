/*
 * A small stand-in for smack-experimental's initializer, written for this project because no registry
 * serves smack-experimental 4.0.7. Smack 4.0 loads this class by name when it starts (an optional
 * startup class of smack-config.xml); it loads CarbonManager, which registers the carbons provider
 * before any message is parsed.
 */
package org.jivesoftware.smack.initializer.experimental;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.initializer.SmackInitializer;
import org.jivesoftware.smackx.carbons.CarbonManager;

public class ExperimentalInitializer implements SmackInitializer {
	@Override
	public List<Exception> initialize() {
		return initialize(CarbonManager.class.getClassLoader());
	}

	@Override
	public List<Exception> initialize(ClassLoader classLoader) {
		List<Exception> exceptions = new ArrayList<Exception>();
		try {
			Class.forName(CarbonManager.class.getName(), true, CarbonManager.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			exceptions.add(e);
		}
		return exceptions;
	}
}
