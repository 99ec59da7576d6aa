/*
 * Holds an AndroidClientData value for a client whose type is fixed as ANDROID_FIREBASE, and
 * defines equality, hashing and text form around that pair. Since the type never varies, equality
 * and hash depend only on the wrapped data, so two instances holding equal data are equal and hash
 * alike.
 */
package unnamed;

import com.google.android.datatransport.cct.internal.ClientInfo$ClientType;

public final class AndroidClientInfo extends BaseClientInfo {
    public final AndroidClientData androidClientInfo;

    public AndroidClientInfo(AndroidClientData info) {
        this.androidClientInfo = info;
    }

    @Override
    public final boolean equals(Object object) {
        // Starts as true so the same-instance case returns at once; every path that does not end
        // in a matching data comparison falls through to the false assignment.
        boolean equal = true;
        if (object != this) {
            if (object instanceof BaseClientInfo) {
                BaseClientInfo other = (BaseClientInfo) object;
                ClientInfo$ClientType clientType = ClientInfo$ClientType.ANDROID_FIREBASE;
                if (clientType.equals(clientType)) {
                    AndroidClientInfo androidClientInfo = (AndroidClientInfo) other;
                    AndroidClientData otherInfo = androidClientInfo.androidClientInfo;
                    if (this.androidClientInfo.equals(otherInfo)) {
                        return equal;
                    }
                }
            }
            equal = false;
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // The fixed type's hash is XORed with 1000003 and then multiplied by it before the data
        // hash is XORed in, so only androidClientInfo changes the result between instances.
        int clientTypeHash = (ClientInfo$ClientType.ANDROID_FIREBASE.hashCode() ^ 1000003) * 1000003;
        int androidClientInfoHash = androidClientInfo.hashCode();
        return androidClientInfoHash ^ clientTypeHash;
    }

    @Override
    public final String toString() {
        ClientInfo$ClientType clientType = ClientInfo$ClientType.ANDROID_FIREBASE;
        AndroidClientData info = this.androidClientInfo;
        return "ClientInfo{clientType=" + clientType + ", androidClientInfo=" + info + "}";
    }
}
