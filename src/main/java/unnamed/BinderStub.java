package unnamed;

import android.app.PendingIntent;
import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * Base for Binder callbacks whose incoming transactions are decoded according to kind. Kinds 0 and
 * 1 defer to abstract subclass handlers. Kinds 2 to 4 cast this to a specific callback stub and
 * unpack the parcel inline, and any other kind goes to handleUnknownTransaction. For every kind,
 * codes up to 0xffffff must carry the attached interface descriptor, while higher codes are tried
 * against Binder's own handling first.
 */
public abstract class BinderStub extends Binder implements IInterface {
    /**
     * Fixed at construction and used to pick the decode branch. It must match the subclass,
     * because kinds 2, 3 and 4 cast this to their stub type.
     */
    public final int kind;

    public abstract boolean onFirstTransaction(int transactionCode, Parcel data, Parcel reply);
    public abstract boolean onSecondTransaction(int transactionCode, Parcel data, Parcel reply);

    /**
     * Every kind takes the same path here: this object is attached as the local interface for the
     * descriptor, so queryLocalInterface on it returns this object.
     */
    public BinderStub(String interfaceDescriptor, int kind) {
        this.kind = kind;
        switch(kind) {
            case 1:
                this.attachInterface(this,interfaceDescriptor);
                break;
            case 5:
            default:
                this.attachInterface(this, interfaceDescriptor);
                break;

        }
    }

    /**
     * This constructor attaches no interface descriptor.
     */
    public BinderStub (int kind){

        this.kind = kind;
    }

    @Override
    public final IBinder asBinder() {

            return this;

    }
    @Override
    public final boolean onTransact(int _code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;
        switch(this.kind) {

            case 0:
                    // 16777215 (0xffffff) is the top of the user transaction range. Codes at or
                    // below it must carry the right descriptor, and higher system codes are
                    // offered to Binder first.
                    if (_code <= 16777215) {
                        data.enforceInterface(this.getInterfaceDescriptor());
                    } else {
                        if (super.onTransact(_code, data, reply, flags)) {
                            return true;
                        }
                    }
                    return this.onFirstTransaction(_code, data, reply);

            case 1:
                if (_code <= 0xffffff) {
                    data.enforceInterface(getInterfaceDescriptor());

                } else {
                    boolean retval = super.onTransact(_code, data, reply, flags);
                    if (retval) return true;
                }
                return onSecondTransaction(_code, data, reply);

            case 2:
                if (_code <= 0xffffff) {
                    data.enforceInterface(getInterfaceDescriptor());
                    handled = false;
                } else {
                    handled = super.onTransact(_code, data, reply, flags);
                }
                // A code that Binder handled leaves the switch and reaches the final return true.
                if (handled) break;
                final billingOverrideCallbackStub stub = (billingOverrideCallbackStub)this;
                switch (_code) {
                    case 1:
                        // Code 1 carries a single int response code. Any leftover bytes mean a
                        // different layout, so the parcel is rejected; for example, four extra
                        // bytes throw with unread size 4.
                        int responseCode = data.readInt();
                        int billingMarker = BillingParcels.marker;
                        int billingUnread = data.dataAvail();
                        if (billingUnread > 0) {
                            throw new BadParcelableException(ViewUtils2.concat("Parcel data not fully consumed, unread size: ", billingUnread));
                        }
                        stub.callback.onResponse(responseCode);
                        return true;
                    default:
                        return false;
                }

            case 3:
                if (_code <=16777215) data.enforceInterface(this.getInterfaceDescriptor());
                else {
                    handled = super.onTransact(_code, data, reply, flags);
                    if(handled) return true;
                }
                final InAppReviewCallbackStub stub1 = (InAppReviewCallbackStub)this;

                switch(_code) {

                    case 2:
                        Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                        int reviewMarker = ReviewParcels.marker;
                        // A leading int of 0 marks an absent Bundle; any other value means a
                        // Bundle follows.
                        Bundle bundle = (Bundle) (data.readInt() == 0 ? null : creator.createFromParcel(data));
                        int reviewUnread = data.dataAvail();
                        if (reviewUnread > 0) {
                            throw new BadParcelableException(ViewUtils2.concat("Parcel data not fully consumed, unread size: ", reviewUnread));
                        }
                        ServiceConnectionManager manager;
                        ResultPromise pending;
                        // If a connection manager exists, this listener's pending entry is removed
                        // under the manager's lock, and a disconnect is posted to its handler
                        // before the result is delivered.
                        if((manager = stub1.callback.connectionManager)!=null)
                        {
                            pending = stub1.listener;
                            synchronized(manager.lock)
                            {
                                manager.pendingResults.remove(pending);
                            }
                            DisconnectTask task = new DisconnectTask(0, manager);
                            manager.getHandler().post(task);
                        }
                        stub1.logger.info("onGetLaunchReviewFlowInfo");
                        // The Bundle supplies the confirmation PendingIntent and the no-op flag
                        // that together make up the ReviewFlowInfo.
                        PendingIntent pendingIntent = (PendingIntent) bundle.get("confirmation_intent");
                        boolean reviewNoOp = bundle.getBoolean("is_review_no_op");
                        ReviewFlowInfo flowInfo = new ReviewFlowInfo(pendingIntent, reviewNoOp);

                         // Completes the same listener whose pending entry was removed above.
                         stub1.listener.complete(flowInfo);
                         return true;
                    default:
                        return false;
                }

            case 4:
                if (_code <=16777215) data.enforceInterface(this.getInterfaceDescriptor());
                else {
                    handled = super.onTransact(_code, data, reply, flags);
                    if(handled) return true;
                }
                final ReviewResultCallbackStub resultStub = (ReviewResultCallbackStub)this;
                switch(_code) {

                    case 2:
                        // Status is read first, then Bundle. Reading them in the other order would
                        // misparse the parcel.
                        Status status = (Status) ParcelReader.readParcelable(data, Status.CREATOR);
                        Bundle bundle1 = (Bundle) ParcelReader.readParcelable(data, Bundle.CREATOR);
                        int resultUnread = data.dataAvail();
                        if (resultUnread > 0) {
                            throw new BadParcelableException(ViewUtils2.concat("Parcel data not fully consumed, unread size: ", resultUnread));
                        }
                        TaskResults.deliver(status, bundle1, resultStub.taskSource);
                        return true;
                    default:
                        return false;
                }
            default:
                if (_code <= 16777215) {
                    data.enforceInterface(this.getInterfaceDescriptor());
                } else {
                    handled = super.onTransact(_code, data, reply, flags);
                    if (handled) return true;
                }
                // Kinds with no branch of their own return false unless a subclass overrides
                // handleUnknownTransaction.
                return this.handleUnknownTransaction(_code, data, reply);


        }

        // Reached only when kind 2 breaks after Binder has handled the code.
        return true;
    }

    /**
     * By default the code is reported as unhandled.
     */
    public boolean handleUnknownTransaction(int code, Parcel data, Parcel reply) {
        return false;
    }

}
