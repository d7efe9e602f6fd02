// Stand-in for Jade's IEntityComponentProvider (not served by a registry): only what celestemod uses.
package snownee.jade.api;

public interface IEntityComponentProvider extends IComponentProvider<EntityAccessor> {
}
