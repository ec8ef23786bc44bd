/* Stand-in for the NMS v1_7_R4 type of this name (not Minecraft): what the plug-in's NMS code touches. */
package net.minecraft.server.v1_7_R4;

/** Shows entity a lying in a bed at b c d. */
public class PacketPlayOutBed extends Packet {
	private int a;
	private int b;
	private int c;
	private int d;
}
