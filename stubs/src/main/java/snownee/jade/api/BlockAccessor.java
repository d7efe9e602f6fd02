// Stand-in for Jade's BlockAccessor (not served by a registry): only what celestemod uses.
package snownee.jade.api;

public class BlockAccessor {
}
