/*
 * Six preset styles, each holding a three-entry saturation array, a three-entry lightness array
 * and three weights. Each preset starts from the constructor defaults, and the static initializer
 * then overwrites selected entries. Entries the initializer never touches keep their constructor
 * values, so a preset is the combination of both.
 */
package unnamed;

public final class ColorSwatchStyle {
   public static final ColorSwatchStyle DARK_VIBRANT;
   public static final ColorSwatchStyle DEFAULT;
   public static final ColorSwatchStyle MUTED;
   /**
    * Index 0, 1 and 2 hold a low, middle and high value, and the constructor starts them at 0.0,
    * 0.5 and 1.0. The arrays are final but their contents are not, and the presets are shared
    * static instances, so a write into one array changes that preset for every user.
    */
   public final float[] lightnessRange;
   public static final ColorSwatchStyle LIGHT_VIBRANT;
   public static final ColorSwatchStyle VIBRANT;
   public static final ColorSwatchStyle DARK_MUTED;
   public final float[] saturationRange;
   /**
    * The weights 0.24, 0.52 and 0.24 sum to 1.0 and are the same in every preset, since no preset
    * overwrites them.
    */
   public final float[] weights;

   static {
      DEFAULT = new ColorSwatchStyle();
      ColorSwatchStyle style = DEFAULT;
      style.lightnessRange[0] = 0.55F;
      style.lightnessRange[1] = 0.74F;
      style = DEFAULT;
      style.saturationRange[0] = 0.35F;
      style.saturationRange[1] = 1.0F;
      VIBRANT = new ColorSwatchStyle();
      style = VIBRANT;
      style.lightnessRange[0] = 0.3F;
      style.lightnessRange[1] = 0.5F;
      style.lightnessRange[2] = 0.7F;
      style.saturationRange[0] = 0.35F;
      style.saturationRange[1] = 1.0F;
      // MUTED ends with lightness [0.0, 0.26, 0.45] and saturation [0.35, 1.0, 1.0]; lightness
      // index 0 and saturation index 2 come from the constructor.
      MUTED = new ColorSwatchStyle();
      style = MUTED;
      style.lightnessRange[1] = 0.26F;
      style.lightnessRange[2] = 0.45F;
      style.saturationRange[0] = 0.35F;
      style.saturationRange[1] = 1.0F;
      DARK_VIBRANT = new ColorSwatchStyle();
      style = DARK_VIBRANT;
      style.lightnessRange[0] = 0.55F;
      style.lightnessRange[1] = 0.74F;
      // The last three presets leave saturation index 0 at 0.0, so DARK_VIBRANT saturation becomes
      // [0.0, 0.3, 0.4].
      style.saturationRange[1] = 0.3F;
      style.saturationRange[2] = 0.4F;
      LIGHT_VIBRANT = new ColorSwatchStyle();
      style = LIGHT_VIBRANT;
      style.lightnessRange[0] = 0.3F;
      style.lightnessRange[1] = 0.5F;
      style.lightnessRange[2] = 0.7F;
      style.saturationRange[1] = 0.3F;
      style.saturationRange[2] = 0.4F;
      DARK_MUTED = new ColorSwatchStyle();
      style = DARK_MUTED;
      style.lightnessRange[1] = 0.26F;
      style.lightnessRange[2] = 0.45F;
      style.saturationRange[1] = 0.3F;
      style.saturationRange[2] = 0.4F;
   }

   public ColorSwatchStyle() {
      this.saturationRange = new float[3];
      this.lightnessRange = new float[3];
      this.weights = new float[3];
      this.saturationRange[0] = 0.0F;
      this.saturationRange[1] = 0.5F;
      this.saturationRange[2] = 1.0F;
      this.lightnessRange[0] = 0.0F;
      this.lightnessRange[1] = 0.5F;
      this.lightnessRange[2] = 1.0F;
      this.weights[0] = 0.24F;
      this.weights[1] = 0.52F;
      this.weights[2] = 0.24F;
   }
}
