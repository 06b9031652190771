/*
 * A small stand-in for Smack's CarbonManager (message carbons, XEP-0280), written for this project
 * because no registry serves smack-experimental 4.0.7. Loading the class registers the provider of
 * <received/> and <sent/>; Smack loads it at its start through ExperimentalInitializer.
 */
package org.jivesoftware.smackx.carbons;

import java.util.Map;
import java.util.WeakHashMap;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.carbons.packet.CarbonExtension;

public class CarbonManager extends Manager {
	private static final Map<XMPPConnection, CarbonManager> INSTANCES = new WeakHashMap<XMPPConnection, CarbonManager>();

	static {
		CarbonExtension.Provider provider = new CarbonExtension.Provider();
		for (CarbonExtension.Direction d : CarbonExtension.Direction.values())
			ProviderManager.addExtensionProvider(d.name(), CarbonExtension.NAMESPACE, provider);
	}

	private CarbonManager(XMPPConnection connection) {
		super(connection);
	}

	public static synchronized CarbonManager getInstanceFor(XMPPConnection connection) {
		CarbonManager manager = INSTANCES.get(connection);
		if (manager == null) {
			manager = new CarbonManager(connection);
			INSTANCES.put(connection, manager);
		}
		return manager;
	}

	/** Asks the server to copy to this client the messages that the account's other clients send and get. */
	public void enableCarbons() throws NoResponseException, XMPPErrorException, NotConnectedException {
		IQ enable = new IQ() {
			@Override
			public String getChildElementXML() {
				return "<enable xmlns='" + CarbonExtension.NAMESPACE + "'/>";
			}
		};
		enable.setType(IQ.Type.SET);
		connection().createPacketCollectorAndSend(enable).nextResultOrThrow();
	}

	/** The received or sent carbon that the message carries, or null. */
	public static CarbonExtension getCarbon(Message msg) {
		for (CarbonExtension.Direction d : CarbonExtension.Direction.values()) {
			PacketExtension ext = msg.getExtension(d.name(), CarbonExtension.NAMESPACE);
			if (ext instanceof CarbonExtension)
				return (CarbonExtension) ext;
		}
		return null;
	}
}
