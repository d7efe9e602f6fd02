// Stand-in for FML's IExtensionPoint (not served by a registry): supertype of the extension the mod registers.
package net.neoforged.fml;

public interface IExtensionPoint {
}
