// Stand-in for FML's FMLClientSetupEvent (not served by a registry): only what celestemod uses.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
