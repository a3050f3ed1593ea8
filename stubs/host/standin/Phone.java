/*
 * Stand-in for the phone the game runs on (Robolectric is the phone): sets what a phone has, an
 * ANDROID_ID, the app's signing certificate, a connected Wi-Fi network, one paired Bluetooth peer
 * and any packages installed beside the game; and plays that peer, the other phone of a Bluetooth
 * game, through Robolectric's Bluetooth sockets.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.example.bluetoothdemo.common.Bluetooth;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class Phone {
    public static final String PEER_ADDRESS = "00:11:22:33:44:55";
    public static final String PEER_NAME = "Peer Phone";

    /** Sets the phone's facts; the packages are installed beside the game. */
    public static void setUp(String androidId, String... installedPackages) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION);
        PackageInfo game = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        game.signatures = new Signature[] {new Signature(String.format("3082010a0282010100c0ffee%08x", androidId.hashCode()))};
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        for (String name : installedPackages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        BluetoothDevice peer = ShadowBluetoothDevice.newInstance(PEER_ADDRESS);
        shadowOf(peer).setName(PEER_NAME);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(peer));
    }

    /** Takes the network away, as in airplane mode. */
    public static void goOffline() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The peer connects to the game listening as host; false when the game is not listening. */
    public static boolean peerConnect() {
        BluetoothServerSocket server = ReflectionHelpers.getField(Bluetooth.getInstance(), "mServerSocket");
        if (server == null) {
            return false;
        }
        shadowOf(server).deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PEER_ADDRESS));
        return true;
    }

    /** The peer sends one line to the game; false when no link is up. */
    public static boolean peerSay(String text) throws Exception {
        BluetoothSocket socket = ReflectionHelpers.getField(Bluetooth.getInstance(), "mSocket");
        if (socket == null) {
            return false;
        }
        shadowOf(socket).getInputStreamFeeder().write((text + "\n").getBytes(StandardCharsets.UTF_8));
        shadowOf(socket).getInputStreamFeeder().flush();
        return true;
    }

    /** What the game has sent the peer since the last call ("" for nothing). */
    public static String peerHeard() throws Exception {
        BluetoothSocket socket = ReflectionHelpers.getField(Bluetooth.getInstance(), "mSocket");
        if (socket == null) {
            return "";
        }
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        int n = sink.read(bytes, 0, bytes.length);
        return new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8);
    }
}
