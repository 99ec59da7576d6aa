package unnamed;

import java.util.List;

/**
 * State of an article preview strip (TopicsAdapter type 1): the articles once loaded, and
 * whether a load is running.
 */
public final class ArticlesPreview {
    public static final int DEFAULT_STATE = 0;
    public boolean loading;
    public List articles;
    public final float density;

    public ArticlesPreview(float density) {
        this.density = density;
    }

    public final int dpToPx(float dp) {
        return Math.round(dp * this.density);
    }
}
