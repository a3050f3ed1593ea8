/*
 * Tests the Bluetooth play modes the engine starts through BLHelper, with Phone acting as the
 * other device. Host mode turns the adapter on and accepts the peer. Client mode lets the user
 * pick the peer in DiviceListActivity and returns the choice to the game. Both modes report
 * connectSuccess to the engine, deliver sendData to the peer as a line, and pass peer messages
 * back as receiveData. After onBluetoothDisconnect nothing passes either way.
 */
package com.example.bluetoothdemo;

import static com.JalroNex.speedDiabloLOL.Game.launch;
import static com.JalroNex.speedDiabloLOL.Game.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;

import com.JalroNex.speedDiabloLOL.BLHelper;
import com.JalroNex.speedDiabloLOL.DiabloLOL;
import com.example.bluetoothdemo.activity.DiviceListActivity;
import com.example.bluetoothdemo.common.RequestResult;
import com.yxxinglin.xzid9859.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import standin.Phone;
import standin.ShadowEngine;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPlayTest {

    /**
     * Wraps Phone.peerHeard so its checked exception fails the test. The returned text is empty
     * when nothing arrived.
     */
    private static String heard() {
        try {
            return Phone.peerHeard();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void hostModeConnectsThePeerAndCarriesDataBothWays() throws Exception {
        launch("bluetooth-host");
        // The adapter starts disabled so the test shows host mode enables it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BLHelper.onBluetoothHost();
        ShadowLooper.idleMainLooper();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(waitFor(Phone::peerConnect));
        assertTrue(waitFor(() -> ShadowEngine.calls().contains("connectSuccess()")));

        BLHelper.sendData("hi");
        // sendData ends each message with a newline.
        assertEquals("hi\n", heard());
        Phone.peerSay("yo");
        assertTrue(waitFor(() -> ShadowEngine.calls().contains("receiveData(yo)")));
    }

    @Test
    public void clientModeConnectsToTheDeviceChosenInTheList() throws Exception {
        DiabloLOL game = launch("bluetooth-client");
        BLHelper.onBluetoothClient();
        ShadowLooper.idleMainLooper();
        // Client mode starts the device list for a result with REQUEST_MAIN. The test builds that
        // activity itself and feeds its result back to the game by hand.
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(DiviceListActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(RequestResult.REQUEST_MAIN, request.requestCode);

        DiviceListActivity list = Robolectric.buildActivity(DiviceListActivity.class, request.intent).setup().get();
        ListView devices = list.findViewById(R.id.list);
        // The list holds one device, and its text includes the peer's address.
        assertEquals(1, devices.getAdapter().getCount());
        assertTrue(devices.getAdapter().getItem(0).toString().contains(Phone.PEER_ADDRESS));
        // Tapping the item sets RESULT_OK with the chosen device in the result intent and finishes
        // the list.
        shadowOf(devices).performItemClick(0);
        assertTrue(list.isFinishing());
        Intent chosen = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, chosen);
        assertTrue(waitFor(() -> ShadowEngine.calls().contains("connectSuccess()")));
        BLHelper.sendData("ready");
        assertEquals("ready\n", heard());
    }

    @Test
    public void afterDisconnectSendDataReachesNobody() throws Exception {
        launch("bluetooth-off");
        BLHelper.onBluetoothHost();
        ShadowLooper.idleMainLooper();
        assertTrue(waitFor(Phone::peerConnect));
        assertTrue(waitFor(() -> ShadowEngine.calls().contains("connectSuccess()")));
        BLHelper.onBluetoothDisconnect();
        ShadowLooper.idleMainLooper();
        BLHelper.sendData("lost");
        assertEquals("", heard());
        // After disconnect the peer can neither send nor connect again, and both calls return
        // false.
        assertFalse(Phone.peerSay("anyone?"));
        assertFalse(Phone.peerConnect());
    }
}
