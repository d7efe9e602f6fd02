// Stand-in for FML's FMLLoadCompleteEvent (not served by a registry): only what celestemod uses.
package net.neoforged.fml.event.lifecycle;

public class FMLLoadCompleteEvent extends ParallelDispatchEvent {
}
