package kr.alroza.bluetoothsppanalyzer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

/**
 * Shows the DrawView and opens the scan dialog; the picked device's name becomes the title.
 */
public class MainActivity extends Activity implements BtScanDlg.Callbacks {

	/**
	 * onCreate runs again whenever the activity is recreated, so each recreation opens a new scan
	 * dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		new BtScanDlg(this, BluetoothAdapter.getDefaultAdapter(), this).show();
	}

	/**
	 * Called when a device row is picked in the scan dialog; the dialog closes itself and stops
	 * discovery, which MainActivityTest checks.
	 */
	@Override
	public void onItemClick(BluetoothDevice dev) {
		setTitle(dev.getName());
	}
}
