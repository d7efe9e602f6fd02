// Stand-in for Minecraft's MapColor (not served by a registry): only what celestemod uses.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor COLOR_BLACK = new MapColor(1);
    public static final MapColor COLOR_BLUE = new MapColor(2);
    public static final MapColor COLOR_CYAN = new MapColor(3);
    public static final MapColor COLOR_GRAY = new MapColor(4);
    public static final MapColor COLOR_GREEN = new MapColor(5);
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor(6);
    public static final MapColor COLOR_LIGHT_GRAY = new MapColor(7);
    public static final MapColor COLOR_ORANGE = new MapColor(8);
    public static final MapColor COLOR_PURPLE = new MapColor(9);
    public static final MapColor COLOR_RED = new MapColor(10);
    public static final MapColor COLOR_YELLOW = new MapColor(11);
    public static final MapColor DEEPSLATE = new MapColor(12);
    public static final MapColor DIRT = new MapColor(13);
    public static final MapColor FIRE = new MapColor(14);
    public static final MapColor GOLD = new MapColor(15);
    public static final MapColor ICE = new MapColor(16);
    public static final MapColor METAL = new MapColor(17);
    public static final MapColor NETHER = new MapColor(18);
    public static final MapColor PLANT = new MapColor(19);
    public static final MapColor STONE = new MapColor(20);
    public static final MapColor WATER = new MapColor(21);
    public static final MapColor WOOD = new MapColor(22);

    /**
     * These ids do not match Minecraft's map color ids, and no RGB colour is stored.
     */
    public final int id;

    private MapColor(int id) {
        this.id = id;
    }
}
