/*
 * Encodes a client description as two keyed fields. The client type is always the Android Firebase
 * constant, and the device info record is read from the description's field a.
 */
package unnamed;

import com.google.android.datatransport.cct.internal.ClientInfo;

import java.io.IOException;

public final class ClientInfoEncoder
        implements Marker {

    /**
     * A single shared instance; the class keeps no per-call state.
     */
    public static final ClientInfoEncoder INSTANCE = new ClientInfoEncoder();
    public static final h40 CLIENT_TYPE_KEY = h40.a("clientType");
    public static final h40 ANDROID_CLIENT_INFO_KEY = h40.a("androidClientInfo");

    @Override
    public void encode(Object event, Object dataEncoder1) throws IOException {
        ClientDescription clientInfo = (ClientDescription) event;
        kt0 dataEncoder = (kt0) dataEncoder1;
        dataEncoder.a(CLIENT_TYPE_KEY, ClientInfo.ClientType.ANDROID_FIREBASE);
        DeviceInfoRecord androidClientInfo = ((mc) clientInfo).a;
        dataEncoder.a(ANDROID_CLIENT_INFO_KEY, androidClientInfo);
    }
}
