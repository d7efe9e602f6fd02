// Stand-in for Jade's ITooltip (not served by a registry): only what celestemod uses.
package snownee.jade.api;

public class ITooltip {
}
