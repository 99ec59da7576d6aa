package unnamed;

import android.view.WindowInsetsController;

/**
 * Sets or clears light-appearance bits for the status or navigation bars through
 * WindowInsetsController. Each call passes a mask so that only that bar's bit changes: setting
 * passes the bit as both value and mask, and clearing passes 0 with the same mask.
 */
public abstract class SystemBarsCompat {
    public static void setLightStatusBars(WindowInsetsController controller)  {
        controller.setSystemBarsAppearance(8, 8);

    }
    public static void clearLightStatusBars(WindowInsetsController controller)  {
        controller.setSystemBarsAppearance(0, 8);
    }
    public static void setLightNavigationBars(WindowInsetsController controller)  {
       controller.setSystemBarsAppearance(16, 16);

    }
    public static void clearLightNavigationBars(WindowInsetsController controller)  {
        controller.setSystemBarsAppearance(0, 16);
    }
}
