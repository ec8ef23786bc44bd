/* Stand-in for ProtocolLib's packet types (not ProtocolLib itself): the one type Battlefield listens for. */
package com.comphenix.protocol;

public class PacketType {
	private PacketType() {
	}

	public static class Play {
		public static class Client {
			public static final PacketType STEER_VEHICLE = new PacketType();
		}
	}
}
