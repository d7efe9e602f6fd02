// Stand-in for Curios' SlotResult (not served by a registry): only what celestemod uses.
package top.theillusivec4.curios.api;

public class SlotResult {
}
