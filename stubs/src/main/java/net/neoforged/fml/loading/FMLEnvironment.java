// Stand-in for FML's FMLEnvironment (not served by a registry): only what celestemod uses.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
