/*
 * Callback receiving a progress value with the toggle button reporting it.
 */
package unnamed;

import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

public interface ToggleProgressListener {
   public void onProgress(float progress, com.obroto.inoreader.jellytogglebutton.JellyToggleButton jellyToggleButton);
}
