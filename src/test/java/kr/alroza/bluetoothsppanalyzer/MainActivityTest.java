/*
 * Runs the activity's whole flow: onCreate shows the scan dialog and starts discovery, and a
 * broadcast adds one device. Clicking that row must set the title from the device name, close the
 * dialog and stop discovery.
 */
package kr.alroza.bluetoothsppanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void pickingAScannedDeviceSetsTheTitle() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the work posted during onCreate run before the latest dialog is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		BtScanDlg dlg = (BtScanDlg)ShadowDialog.getLatestDialog();
		BluetoothAdapter btAd = BluetoothAdapter.getDefaultAdapter();
		assertTrue(dlg.isShowing());
		assertTrue(btAd.isDiscovering());

		BtScanDlgTest.found(activity, "Printer", "00:11:22:33:44:05");
		ListView list = dlg.findViewById(R.id.listScanDev);
		assertEquals(1, list.getCount());
		// performItemClick calls the list's item click listener at position 0, just as a tap
		// would.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Printer", activity.getTitle().toString());
		assertFalse(dlg.isShowing());
		assertFalse(btAd.isDiscovering());
	}
}
