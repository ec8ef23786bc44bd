package de.dravevel.flyingblocksapi.natives.v1_7_R4.entities;

import net.minecraft.server.v1_7_R4.EntityHorse;
import net.minecraft.server.v1_7_R4.World;

/**
 * Only the tick is overridden; everything else comes unchanged from EntityHorse.
 */
public class CustomHorse extends EntityHorse {

    public CustomHorse(World world) {
        super(world);
    }

    // Tick is suppressed so the horse stays inert
    @Override
    public void h() {
        return;
    }

}
