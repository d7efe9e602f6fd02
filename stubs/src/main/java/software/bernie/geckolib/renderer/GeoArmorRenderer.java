// Stand-in for GeckoLib's GeoArmorRenderer (not served by a registry): holds its GeoModel; draws nothing.
package software.bernie.geckolib.renderer;

import java.util.List;
import java.util.Map;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.item.Item;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.model.GeoModel;

@SuppressWarnings("rawtypes")
public class GeoArmorRenderer<T extends Item & GeoItem> extends HumanoidModel {
    protected final GeoModel<T> model;

    public GeoArmorRenderer(GeoModel<T> model) {
        // An empty root part here; GeckoLib bakes the player's inner armor layer.
        super(new ModelPart(List.of(), Map.of()));
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }
}
