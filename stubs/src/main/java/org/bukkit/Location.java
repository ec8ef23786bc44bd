/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location implements Cloneable {
	private World world;
	private double x, y, z;
	private float yaw, pitch;

	public Location(World world, double x, double y, double z) {
		this(world, x, y, z, 0, 0);
	}

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public float getYaw() {
		return yaw;
	}

	public float getPitch() {
		return pitch;
	}

	public void setYaw(float yaw) {
		this.yaw = yaw;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public Block getBlock() {
		return world.getBlockAt(this);
	}

	public Chunk getChunk() {
		return world.getChunkAt(this);
	}

	public Location add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	public Location add(Vector v) {
		return add(v.getX(), v.getY(), v.getZ());
	}

	/**
	 * Adds l whatever its world; Bukkit's add(Location) and subtract(Location) throw
	 * IllegalArgumentException when the worlds differ.
	 */
	public Location add(Location l) {
		return add(l.x, l.y, l.z);
	}

	public Location subtract(double x, double y, double z) {
		return add(-x, -y, -z);
	}

	public Location subtract(Location l) {
		return add(-l.x, -l.y, -l.z);
	}

	public Location multiply(double m) {
		x *= m;
		y *= m;
		z *= m;
		return this;
	}

	/** The look direction: yaw 0 faces +z, yaw 90 faces -x, pitch 90 looks down. */
	public Vector getDirection() {
		double ry = Math.toRadians(yaw), rp = Math.toRadians(pitch), h = Math.cos(rp);
		return new Vector(-h * Math.sin(ry), -Math.sin(rp), h * Math.cos(ry));
	}

	public double distanceSquared(Location l) {
		// Two null worlds pass this identity check and get a distance, where Bukkit throws for a
		// null world.
		if (l.world != world)
			throw new IllegalArgumentException("Cannot measure distance between worlds");
		return (x - l.x) * (x - l.x) + (y - l.y) * (y - l.y) + (z - l.z) * (z - l.z);
	}

	public double distance(Location l) {
		return Math.sqrt(distanceSquared(l));
	}

	public Vector toVector() {
		return new Vector(x, y, z);
	}

	@Override
	public Location clone() {
		return new Location(world, x, y, z, yaw, pitch);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Location))
			return false;
		Location l = (Location) o;
		return l.world == world && l.x == x && l.y == y && l.z == z && l.yaw == yaw && l.pitch == pitch;
	}

	@Override
	public int hashCode() {
		return (int) (Double.doubleToLongBits(x) ^ Double.doubleToLongBits(y) * 31 ^ Double.doubleToLongBits(z) * 961);
	}

	@Override
	public String toString() {
		return (world == null ? "null" : world.getName()) + " " + x + " " + y + " " + z;
	}
}
