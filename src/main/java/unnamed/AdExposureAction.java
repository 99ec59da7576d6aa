/*
 * Deferred action that tells the owning manager's delegate listener that exposure to an ad unit
 * began or ended. The constructor fixes the unit id and the direction. dispatch, run later, passes
 * them on together with the timestamp held by the base class.
 */
package unnamed;

public final class AdExposureAction extends AdExposureBase {
    /**
     * 0 means begin exposure; any other value means end exposure.
     */
    public final int mode;
    public final MeasurementManager owner;
    public final String adUnitId;

    public AdExposureAction(MeasurementManager appMeasurementSdk, String adUnitId, int mode) {
        super(appMeasurementSdk, true);
        this.mode = mode;
        owner = appMeasurementSdk;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void dispatch() {
        switch (mode) {
            case 0:
                AdExposureListener adExposureListener = this.owner.delegate;
                ArticleParser.checkNotNull(adExposureListener);
                adExposureListener.beginAdUnitExposure(this.adUnitId, this.timestamp);
                return;
            default:
                AdExposureListener adExposureListener2 = this.owner.delegate;
                ArticleParser.checkNotNull(adExposureListener2);
                adExposureListener2.endAdUnitExposure(this.adUnitId, this.timestamp);
                return;
        }
    }
}
