/*
 * Falling-block entity whose h() override skips the inherited implementation and only calls
 * setPassengerOf with the vehicle given to the two-argument constructor, or with null after the
 * one-argument constructor.
 */
package de.dravevel.flyingblocksapi.natives.v1_7_R4.entities;

import net.minecraft.server.v1_7_R4.Entity;
import net.minecraft.server.v1_7_R4.EntityFallingBlock;
import net.minecraft.server.v1_7_R4.World;

public class CustomFallingBlock extends EntityFallingBlock {

  private Entity forcedVehicle = null;

  public CustomFallingBlock(World world, Entity forcedVehicle) {
    super(world);
    this.forcedVehicle = forcedVehicle;
  }

  public CustomFallingBlock(World world) {
    super(world);
  }

  @Override
  public void h() {
    setPassengerOf(forcedVehicle);
  }

}
