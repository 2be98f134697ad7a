/*
 * Drives the Bluetooth scan dialog under Robolectric by sending discovery broadcasts to the host
 * activity and reading the rows its list adapter renders. Each test starts with a shown dialog
 * whose discovery is already running. The main looper is idled after every broadcast so registered
 * receivers run before the assertions.
 */
package kr.alroza.bluetoothsppanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BtScanDlgTest {

	private Activity mActivity;
	private BluetoothAdapter mBtAd;
	private BtScanDlg mDlg;
	private ListView mList;

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mBtAd = BluetoothAdapter.getDefaultAdapter();
		// The selection callback does nothing, because these tests check only list content,
		// visibility and discovery state.
		mDlg = new BtScanDlg(mActivity, mBtAd, dev -> { });
		mDlg.show();
		// Idling lets any work posted during show run before the list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		mList = mDlg.findViewById(R.id.listScanDev);
	}

	/**
	 * Package-private and static so MainActivityTest can reuse it. The name is set on the device's
	 * Robolectric shadow, and the device is then delivered as EXTRA_DEVICE.
	 */
	static void found(Activity activity, String name, String address) {
		BluetoothDevice dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(dev).setName(name);
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dev));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String row(int position) {
		// Asks the adapter for a new view so the row text can be read without the list laying out
		// its children.
		View v = mList.getAdapter().getView(position, null, mList);
		return ((TextView)v.findViewById(android.R.id.text1)).getText().toString();
	}

	@Test
	public void listsFoundDevicesInArrivalOrder() {
		assertTrue(mBtAd.isDiscovering());
		found(mActivity, "Beta", "00:11:22:33:44:02");
		found(mActivity, "Alpha", "00:11:22:33:44:01");
		// An ACTION_FOUND without a device extra must add no row, which the count of 2 checks.
		// Rows keep arrival order, so Beta comes before Alpha.
		mActivity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, mList.getCount());
		assertEquals("Beta\n00:11:22:33:44:02", row(0));
		assertEquals("Alpha\n00:11:22:33:44:01", row(1));
	}

	@Test
	public void discoveryFinishedHidesProgressAndKeepsList() {
		found(mActivity, "Beta", "00:11:22:33:44:02");
		mActivity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, mDlg.findViewById(R.id.pbScan).getVisibility());
		assertEquals(View.GONE, mDlg.findViewById(R.id.tvScanMsg).getVisibility());
		assertEquals(View.VISIBLE, mList.getVisibility());
		assertEquals("Beta\n00:11:22:33:44:02", row(0));
	}

	@Test
	public void dismissCancelsDiscoveryAndUnregisters() {
		mDlg.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// A device found after dismissal must not reach the list, which shows the receiver is no
		// longer registered.
		found(mActivity, "Late", "00:11:22:33:44:03");

		assertFalse(mBtAd.isDiscovering());
		assertEquals(0, mList.getCount());
	}
}
