// Stand-in for Jade's IBlockComponentProvider (not served by a registry): only what celestemod uses.
package snownee.jade.api;

public interface IBlockComponentProvider extends IComponentProvider<BlockAccessor> {
}
