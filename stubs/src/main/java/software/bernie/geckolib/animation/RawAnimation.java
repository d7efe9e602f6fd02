// Stand-in for GeckoLib's RawAnimation (not served by a registry): only what celestemod uses.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    private final List<Stage> animationList = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        animationList.add(new Stage(animationName));
        return this;
    }

    public List<Stage> getAnimationStages() {
        return animationList;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RawAnimation raw && animationList.equals(raw.animationList);
    }

    @Override
    public int hashCode() {
        return animationList.hashCode();
    }

    /**
     * Holds only the name; GeckoLib's stage also carries a loop type.
     */
    public record Stage(String animationName) {
    }
}
