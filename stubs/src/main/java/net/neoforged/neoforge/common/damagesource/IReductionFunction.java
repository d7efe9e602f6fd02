// Stand-in for NeoForge's IReductionFunction (not served by a registry): the reduction modifier celestemod adds.
package net.neoforged.neoforge.common.damagesource;

@FunctionalInterface
public interface IReductionFunction {
    float modify(DamageContainer container, float reductionIn);
}
