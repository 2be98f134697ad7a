/*
 * Shows a dialog that runs Bluetooth discovery and lists each device reported while it runs. The
 * constructor builds the list, registers a receiver for found-device and discovery-finished
 * broadcasts, and installs show and dismiss listeners. Showing the dialog starts discovery, each
 * found device is appended to the list adapter, and the finished broadcast hides the progress
 * views. Tapping a row hands the device to the caller's callback and dismisses the dialog.
 * Dismissal cancels discovery and unregisters the receiver, so registration lasts from
 * construction until dismiss.
 */
package kr.alroza.bluetoothsppanalyzer;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class BtScanDlg extends Dialog {
	
	private Context mCtx = null;
	private BluetoothAdapter mBtAd = null;
	private ListView mList = null;
	private BtDevAdapter mAdapter = null;
	private Callbacks mCallbacks = null;
	private BroadcastReceiver mReceiver = null;
	private ProgressBar mProgBar = null;
	private TextView mScanMsg = null;
	
	/**
	 * Receives the device the user tapped, and is called before the dialog dismisses itself.
	 */
	public interface Callbacks {
		public void onItemClick(BluetoothDevice dev);
	}

	public BtScanDlg(Context context, BluetoothAdapter ba, Callbacks cbs) {
		super(context);
		
		mCtx = context;
		mBtAd = ba;
        mCallbacks = cbs;
        
		// The layout has to be set before the findViewById calls below, which would otherwise find
		// no views.
		setContentView(R.layout.bt_scan_dlg);
		
		mProgBar = findViewById(R.id.pbScan);
		mScanMsg = findViewById(R.id.tvScanMsg);
		mList = findViewById(R.id.listScanDev);
		// Rows use the platform single-line item layout, whose text1 view is what getView fills.
		mAdapter = new BtDevAdapter(mCtx, android.R.layout.simple_list_item_1);
		mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BluetoothDevice dev = mAdapter.getItem(position);
				Toast.makeText(mCtx, dev.getName(), Toast.LENGTH_SHORT).show();
		        // The callback runs before dismiss, which then cancels discovery and unregisters
		        // the receiver through the dismiss listener.
		        mCallbacks.onItemClick(dev);
				BtScanDlg.this.dismiss();
			}
		});
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Broadcasts arrive on the main thread, so adding to the adapter here updates the
                // list directly.
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                    	mAdapter.add(device);
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
					mProgBar.setVisibility(View.GONE);
					mScanMsg.setVisibility(View.GONE);
					Toast.makeText(mCtx, "finishDiscovery", Toast.LENGTH_SHORT).show();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered in the constructor, before the show listener starts discovery, so found
        // broadcasts from the start of the scan are caught; the dismiss listener holds the
        // matching unregister.
        mCtx.registerReceiver(mReceiver, intentFilter);

        setTitle("Discovery");
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
		        mBtAd.startDiscovery();
				Toast.makeText(mCtx, "startDiscovery", Toast.LENGTH_SHORT).show();
			}
		});

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mBtAd.cancelDiscovery();
				mCtx.unregisterReceiver(mReceiver);
				Toast.makeText(mCtx, "dismiss", Toast.LENGTH_SHORT).show();
			}
		});
    }
	
    private class BtDevAdapter extends ArrayAdapter<BluetoothDevice> {
        
        private int mRes;
        
        public BtDevAdapter(Context context, int resource) {
            super(context, resource);
            mRes = resource;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	// A null convertView means no recycled row is available, so a new one is inflated from
        	// the stored layout resource.
        	if (convertView == null) {
	    		LayoutInflater li = (LayoutInflater)mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		convertView = li.inflate(mRes, null);
        	}

            BluetoothDevice dev = getItem(position);
            if (dev != null) {
                TextView tv = convertView.findViewById(android.R.id.text1);
                // Name and address go on two lines; a device without a name shows "null" through
                // string concatenation.
                tv.setText(dev.getName()+"\n"+dev.getAddress());
            }
            
        	return convertView;
        }
    }
    
}
