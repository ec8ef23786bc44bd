/* Stand-in for ProtocolLib's packet container (not ProtocolLib itself): a packet's type and its float fields. */
package com.comphenix.protocol.events;

import java.util.ArrayList;
import java.util.List;

import com.comphenix.protocol.PacketType;

public class PacketContainer {
	private final PacketType type;
	private final List<Float> floats = new ArrayList<Float>();

	public PacketContainer(PacketType type, float... floats) {
		this.type = type;
		for (float f : floats) {
			this.floats.add(f);
		}
	}

	public PacketType getType() {
		return type;
	}

	public StructureModifier<Float> getFloat() {
		return new StructureModifier<Float>(floats);
	}

	/** Reads the fields of one type by their index. */
	public static class StructureModifier<T> {
		private final List<T> fields;

		StructureModifier(List<T> fields) {
			this.fields = fields;
		}

		public T read(int index) {
			return fields.get(index);
		}
	}
}
