/* Stand-in for the NMS v1_7_R4 type of this name (not Minecraft): what the plug-in's NMS code touches. */
package net.minecraft.server.v1_7_R4;

public class PacketPlayOutRespawn extends Packet {
}
