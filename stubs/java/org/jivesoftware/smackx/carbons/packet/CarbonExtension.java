/*
 * A small stand-in for Smack's message carbons extension (XEP-0280), written for this project because
 * no registry serves smack-experimental 4.0.7: the <received/> or <sent/> wrapper of a carbon copy and
 * the provider that parses it.
 */
package org.jivesoftware.smackx.carbons.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.forward.Forwarded;
import org.jivesoftware.smackx.forward.provider.ForwardedProvider;
import org.xmlpull.v1.XmlPullParser;

public class CarbonExtension implements PacketExtension {
	public static final String NAMESPACE = "urn:xmpp:carbons:2";

	/** received: a message another client of the account got; sent: one it sent. */
	public enum Direction {
		received, sent
	}

	private final Direction direction;
	private final Forwarded forwarded;

	public CarbonExtension(Direction direction, Forwarded forwarded) {
		this.direction = direction;
		this.forwarded = forwarded;
	}

	public Direction getDirection() {
		return direction;
	}

	/** The wrapped message: getForwarded().getForwardedPacket(). */
	public Forwarded getForwarded() {
		return forwarded;
	}

	@Override
	public String getElementName() {
		return direction.name();
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String toXML() {
		return "<" + getElementName() + " xmlns=\"" + NAMESPACE + "\">"
				+ (forwarded == null ? "" : forwarded.toXML()) + "</" + getElementName() + ">";
	}

	/** Parses <received/> and <sent/> with the <forwarded xmlns="urn:xmpp:forward:0"/> they wrap. */
	public static class Provider implements PacketExtensionProvider {
		@Override
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			Direction direction = Direction.valueOf(parser.getName());
			Forwarded forwarded = null;
			while (!(parser.next() == XmlPullParser.END_TAG && direction.name().equals(parser.getName()))) {
				if (parser.getEventType() == XmlPullParser.START_TAG && "forwarded".equals(parser.getName()))
					forwarded = (Forwarded) new ForwardedProvider().parseExtension(parser);
			}
			return new CarbonExtension(direction, forwarded);
		}
	}
}
