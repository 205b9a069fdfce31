// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent: posted on the mod bus once the client is up; queued work runs at once.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
    /**
     * Runs the work at once and returns nothing; Forge queues it and returns a CompletableFuture.
     */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
