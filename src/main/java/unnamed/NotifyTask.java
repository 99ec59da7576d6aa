/*
 * Holds a package name, an id and a notification, and sends them to a remote service. notify
 * writes an interface token, the package, the id, a null tag and the optional notification into a
 * Parcel in that fixed order, then issues transaction code 1 one-way through the holder's binder.
 */
package unnamed;

import android.app.Notification;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

// Notification task: package + id + notification

public final class NotifyTask {
    public final int id;
    public final Notification notification;
    public final String packageName;

    public NotifyTask(String pkg, int id, Notification notification) {
        this.packageName = pkg;
        this.id = id;
        this.notification = notification;
    }

    public final void notify(IRemoteService service) throws RemoteException {
        String pkg = this.packageName;
        int id = this.id;
        // The service must be a BinderHolder, or this cast throws ClassCastException.
        BinderHolder holder = (BinderHolder) service;

        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(IRemoteService.DESCRIPTOR);
            data.writeString(pkg);
            data.writeInt(id);
            data.writeString(null); // tag
            Parcelable item = this.notification;
            // A 1 or 0 flag precedes the notification so the reader knows whether notification
            // data follows.
            if (item != null) {
                data.writeInt(1);
                item.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // With FLAG_ONEWAY the call returns without waiting for a reply, so no reply parcel is
            // passed.
            holder.binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Recycling happens in finally, so the Parcel goes back to the pool even when transact
            // throws RemoteException.
            data.recycle();
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb2 = new StringBuilder("NotifyTask[");
        sb2.append("packageName:");
        sb2.append(this.packageName);
        sb2.append(", id:");
        sb2.append(this.id);
        sb2.append(", tag:null");
        sb2.append("]");
        return sb2.toString();
    }
}
