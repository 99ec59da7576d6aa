/*
 * Copies the first and second fields of a SubscribeCallback into a typed item and a string tag.
 */
package unnamed;

public final class TaggedItem {
    public final SettingsValue item;
    public final String tag;

    public TaggedItem(SubscribeCallback activity){
        this.item = (SettingsValue) activity.first;
        this.tag = (String) activity.second;
    }

}
