// Stand-in for JEI's IGuiHelper (not served by a registry): only what celestemod uses.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.level.ItemLike;

public interface IGuiHelper {
    IDrawable createBlankDrawable(int width, int height);

    IDrawable createDrawableItemLike(ItemLike itemLike);

    IDrawable getRecipeArrow();
}
