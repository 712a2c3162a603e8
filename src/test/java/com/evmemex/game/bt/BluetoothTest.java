/*
 * Drives the Bluetooth screens against Robolectric's shadow adapter. Discovery fills its list from
 * found-device broadcasts and returns the picked device, the client connects to a picked device or
 * finishes, and the server starts the game once a device connects to its listener. Each started
 * game is checked for mode 2 on the client or 1 on the server, and its socket is then closed so
 * the static BTRunIO state does not carry into another test.
 */
package com.evmemex.game.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evmemex.game.TestApp;
import com.evmemex.game.emulator.EmuActivity;

import java.io.IOException;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	private static BluetoothDevice device(String address, String name) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		// Named through the shadow, because the list shows both address and name.
		shadowOf(device).setName(name);
		return device;
	}

	private static void broadcast(String action, BluetoothDevice device) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		// Idling the main looper delivers the broadcast before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertGameStarts(Activity from, int mode) {
		Intent game = TestApp.awaitStarted(from);
		assertEquals(EmuActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(mode, BTRunIO.gClientOrServer);
		BTRunIO.closeSocket();
	}

	@Test
	public void discoveryListsFoundDevicesInOrderAndReturnsThePick() {
		DiscoveryActivity discovery = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
		BluetoothDevice second = device("00:11:22:33:44:02", "Two");
		broadcast(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:01", "One"));
		broadcast(BluetoothDevice.ACTION_FOUND, second);
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);

		ListView list = discovery.getListView();
		// Items read address, newline, name, in the order the devices were found.
		assertEquals("00:11:22:33:44:01\nOne", list.getAdapter().getItem(0));
		assertEquals("00:11:22:33:44:02\nTwo", list.getAdapter().getItem(1));
		// Clicking the second row returns RESULT_OK with that same device as the extra.
		shadowOf(list).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(discovery).getResultCode());
		assertEquals(second, shadowOf(discovery).getResultIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));

		// With the adapter off, the screen still opens at once, as the scan waits for it off the UI thread
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		long start = System.currentTimeMillis();
		Robolectric.buildActivity(DiscoveryActivity.class).setup();
		assertTrue(System.currentTimeMillis() - start < 1000);
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
	}

	@Test
	public void clientConnectsToThePickedDeviceAndStartsTheGame() throws IOException {
		// The app is launched first so its start-up has run before the Bluetooth screen is built.
		TestApp.launch();
		ClientSocketActivity client = Robolectric.buildActivity(ClientSocketActivity.class).setup().get();
		// The client's first act is to open DiscoveryActivity for a result, which is fed back here
		// by hand.
		Intent pick = shadowOf(client).getNextStartedActivity();
		assertEquals(DiscoveryActivity.class.getName(), pick.getComponent().getClassName());
		Intent picked = new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, device("00:11:22:33:44:01", "One"));
		shadowOf(client).receiveResult(pick, Activity.RESULT_OK, picked);
		assertGameStarts(client, 2);

		client = Robolectric.buildActivity(ClientSocketActivity.class).setup().get();
		// A cancelled pick finishes the client screen.
		shadowOf(client).receiveResult(shadowOf(client).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(client.isFinishing());

		// A refused connection closes the screen too
		BluetoothSocket refused = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:01")
				.createRfcommSocketToServiceRecord(UUID.fromString("a60f35f0-b93a-11de-8a39-08002009c666"));
		refused.close();
		client = Robolectric.buildActivity(ClientSocketActivity.class).setup().get();
		shadowOf(client).receiveResult(shadowOf(client).getNextStartedActivity(), Activity.RESULT_OK, picked);
		// Finishing comes later than the result, so it is polled in 10 ms steps, up to 500.
		for (int i = 0; i < 500 && !client.isFinishing(); i++) {
			TestApp.sleep();
		}
		assertTrue(client.isFinishing());
	}

	@Test
	public void serverStartsTheGameWhenTheClientConnects() {
		TestApp.launch();
		ServerSocketActivity server = Robolectric.buildActivity(ServerSocketActivity.class).setup().get();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(server).getNextStartedActivity().getAction());
		// The listen thread sets _serverSocket in its own time, so the test polls until it exists
		// before connecting to it.
		for (int i = 0; i < 500 && server._serverSocket == null; i++) {
			TestApp.sleep();
		}
		// The shadow's deviceConnected lets the blocked accept return with a socket to that
		// device.
		shadowOf(server._serverSocket).deviceConnected(device("00:11:22:33:44:01", "One"));
		assertGameStarts(server, 1);
	}
}
