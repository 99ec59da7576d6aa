package unnamed;

/**
 * One featured source on the discover screen (news, newsletters, Facebook, Bluesky, Telegram,
 * podcasts, Twitter): the kind that opens its search, the icon, the label, and whether only Pro
 * users may open it.
 */
public final class DiscoverSource {
    public final int id;
    public final int iconRes;
    public final String title;
    public final boolean requiresPro;

    public DiscoverSource(int id, int iconRes, String title, boolean requiresPro) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
        this.requiresPro = requiresPro;
    }
}
