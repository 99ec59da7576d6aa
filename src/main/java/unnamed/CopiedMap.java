/*
 * A BaseMap whose entries are copied from another BaseMap at construction; the no-argument form
 * copies DefaultMaps.EMPTY.
 */
package unnamed;

public final class CopiedMap extends BaseMap
{
    public CopiedMap()
    {
        this(DefaultMaps.EMPTY);
    }

    public CopiedMap(BaseMap map)
    {
        super();

        this.map.putAll(map.map);
    }
}
