// Stand-in for Minecraft's FoodData (not served by a registry): only what celestemod uses.
package net.minecraft.world.food;

/**
 * No exhaustion or tick, unlike Minecraft's, which drains food and heals or starves.
 */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public int getFoodLevel() {
        return this.foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturationLevel() {
        return this.saturationLevel;
    }

    public void setSaturation(float saturationLevel) {
        this.saturationLevel = saturationLevel;
    }

    public void eat(FoodProperties food) {
        this.foodLevel = Math.max(0, Math.min(this.foodLevel + food.nutrition(), 20));
        this.saturationLevel = Math.max(0.0F, Math.min(this.saturationLevel + food.saturation(), this.foodLevel));
    }

    public boolean needsFood() {
        return this.foodLevel < 20;
    }
}
