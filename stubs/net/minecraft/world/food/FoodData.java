// Stand-in for Minecraft's FoodData (the host is not available here).
package net.minecraft.world.food;

/** A player's hunger: food level 0..20 and saturation up to the food level. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public void eat(int nutrition, float saturation) {
        foodLevel = Math.min(20, foodLevel + nutrition);
        saturationLevel = Math.min(foodLevel, saturationLevel + saturation);
    }

    /** Every 4 points of exhaustion cost one saturation, or one food when saturation is gone. */
    public void addExhaustion(float exhaustion) {
        exhaustionLevel += exhaustion;
        while (exhaustionLevel >= 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(0.0F, saturationLevel - 1.0F);
            else foodLevel = Math.max(0, foodLevel - 1);
        }
    }

    public boolean needsFood() {
        return foodLevel < 20;
    }

}
