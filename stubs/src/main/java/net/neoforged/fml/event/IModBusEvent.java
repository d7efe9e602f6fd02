// Stand-in for FML's IModBusEvent (not served by a registry): marker of the events posted on the mod bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
