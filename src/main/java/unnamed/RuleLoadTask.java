/*
 * Runs a fixed sequence against one ServiceHolder, with inputs captured at construction. It
 * attaches the entry event, updates the timestamp with false and the rule source id, and
 * dispatches the entry with the update count, added item id, true and the applied flag. The extra
 * event is dispatched only when the config's route flag is on.
 */
package unnamed;

public final class RuleLoadTask implements Runnable {

    public final ServiceHolder serviceHolder;
    public final EventData eventDataEntry;
    public final long ruleSourceId;
    public final int updateCount;
    public final long addedItemId;
    public final boolean isRuleApplied;
    public final EventData eventDataExtra;

    public RuleLoadTask(ServiceHolder serviceHolder, EventData eventDataEntry, final long ruleSourceId, int updateCount, final long addedItemId, boolean isRuleApplied, EventData eventDataExtra) {
        this.serviceHolder = serviceHolder;
        this.eventDataEntry = eventDataEntry;
        this.ruleSourceId = ruleSourceId;
        this.updateCount = updateCount;
        this.addedItemId = addedItemId;
        this.isRuleApplied = isRuleApplied;
        this.eventDataExtra = eventDataExtra;
    }

    @Override
    public final void run() {
        ServiceHolder serviceHolder = this.serviceHolder;

        serviceHolder.attachEntry(this.eventDataEntry);



        serviceHolder.updateTimestamp(false, ruleSourceId);

        ServiceHolder.dispatchEntry(serviceHolder, this.eventDataEntry, updateCount, addedItemId, true, isRuleApplied);

        com.google.android.gms.internal.measurement.b1.b();
        AppConfigRepository appConfigRepository = ((AppHost)serviceHolder.appHost).config;
        // The flag is read each time the task runs, so whether the extra is dispatched follows the
        // setting at that moment.
        boolean isRouteExtras = appConfigRepository.getBoolean(null,FlagConstants.ROUTE_FLAG);
        if (isRouteExtras) {
            ServiceHolder.dispatchExtra(serviceHolder, this.eventDataEntry, this.eventDataExtra);
        }

    }
}
