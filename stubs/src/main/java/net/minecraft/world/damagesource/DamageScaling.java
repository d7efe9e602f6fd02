// Stand-in for Minecraft's DamageScaling (not served by a registry): only what celestemod uses.
package net.minecraft.world.damagesource;

public enum DamageScaling {
    NEVER("never"),
    WHEN_CAUSED_BY_LIVING_NON_PLAYER("when_caused_by_living_non_player"),
    ALWAYS("always");

    private final String id;

    DamageScaling(String id) {
        this.id = id;
    }

    public String getSerializedName() {
        return id;
    }

    static DamageScaling byName(String name) {
        for (DamageScaling scaling : values()) {
            if (scaling.id.equals(name)) {
                return scaling;
            }
        }
        throw new IllegalArgumentException("Unknown damage scaling " + name);
    }
}
