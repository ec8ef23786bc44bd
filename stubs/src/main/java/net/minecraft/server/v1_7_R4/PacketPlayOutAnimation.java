/* Stand-in for the NMS v1_7_R4 type of this name (not Minecraft): what the plug-in's NMS code touches. */
package net.minecraft.server.v1_7_R4;

/** Plays animation b of entity a (2: leave bed). */
public class PacketPlayOutAnimation extends Packet {
	private int a;
	private int b;
}
