// Stand-in for Jade's EntityAccessor (not served by a registry): only what celestemod uses.
package snownee.jade.api;

public class EntityAccessor {
}
