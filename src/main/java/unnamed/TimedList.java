/*
 * Mutable holder for a list of items and a start and end time, both starting at 0.
 */
package unnamed;

import java.util.ArrayList;

public final class TimedList {
    public final ArrayList items;
    public long startTime;
    public long endTime;

    public TimedList() {
        this.items = new ArrayList();
        this.startTime = 0L;
        this.endTime = 0L;
    }
}
