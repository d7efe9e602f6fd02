// Stand-in for FML's FMLCommonSetupEvent (not served by a registry): only what celestemod uses.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
