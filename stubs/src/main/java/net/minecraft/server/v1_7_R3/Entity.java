/* Stand-in: bare NMS v1_7_R3 type, only so that the plug-in's v1_7_R3 classes compile. Never run. */
package net.minecraft.server.v1_7_R3;

public class Entity {
	public Entity(World world) {
	}

	public void h() {
	}

	public void setPassengerOf(Entity vehicle) {
	}
}
