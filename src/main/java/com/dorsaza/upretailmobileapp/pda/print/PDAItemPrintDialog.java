/*
 * Shows a dialog for choosing and connecting a Bluetooth label printer through the shared
 * PrintfManagerZebra2 instance, and offers a direct label print call. The constructor builds the
 * window, then setView finds the widgets, initData starts a default connection and fills the
 * labels, and setEvent wires the buttons, the device list and a name/address change listener.
 * Pressing the setting button registers a broadcast receiver and starts discovery; found devices
 * are deduplicated into a list, and tapping one stops discovery and opens that printer on a
 * background thread. On dismiss the listener is removed and the printer is disconnected unless
 * fromItem is set.
 */
package com.dorsaza.upretailmobileapp.pda.print;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class PDAItemPrintDialog extends Dialog{
    Button btnSetting, btnFormSetting, btnCancel;
    TextView tvPrintName, tvPrintStatus, tvAddress, tvStatus;
    /**
     * Static, so every dialog instance shares one manager; initData and print both reassign it
     * from getInstance.
     */
    private static PrintfManagerZebra2 printfManager;
    Context context;
    SharedPreferences pref;
    Activity act;
    ProgressDialog progreess;

    /**
     * Request code for the enable-Bluetooth intent; the hosting activity receives the result under
     * this code.
     */
    private static int REQUEST_ENABLE_BT = 2;
    /**
     * The adapter holds this same list instance, so the receiver's additions and starSearchBlue's
     * clear show up after notifyDataSetChanged.
     */
    private AbstractList<BluetoothDevice> bluetoothDeviceArrayList;
    private BlueListViewAdapter adapter;
    LinearLayout llBlueSearch;
    ListView lvBlueList;
    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * When true, dismiss keeps the printer connected and resets the flag, and show re-runs
     * initData.
     */
    public boolean fromItem = false;

    /**
     * Registered on the manager in setEvent and removed in dismiss; it copies a changed printer
     * name and address into the labels.
     */
    private PrintfManager.BluetoothChangLister bluetoothChangLister;

    MobileItemInfoViewModel itemInfo;
    String storeName;

    public PDAItemPrintDialog(Context context){
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.pda_item_print_dialog);
        this.setCanceledOnTouchOutside(false);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.itemInfo = itemInfo;
        this.storeName = storeName;

        this.context = context;
        // The cast requires the dialog to be created with an Activity context; any other context
        // throws ClassCastException.
        this.act = (Activity)context;
        pref = PreferenceManager.getDefaultSharedPreferences(context);

        Display display = act.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width is the screen width scaled by 2000/2048, e.g. 1080 px gives 1080*2000/2048 =
        // 1054.68, truncated to 1054.
        int w = (int)(size.x*2000/2048d);
        int h = size.y;

        this.getWindow().setLayout((int)(w),  ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Order matters: initData writes to widgets found by setView, and setEvent uses the
        // manager and listener that initData creates.
        setView();
        initData();
        setEvent();


    }

    /**
     * 화면 설정
     */
    public void setView(){
        btnSetting = (Button)findViewById(R.id.btnSetting);
        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnFormSetting = (Button)findViewById(R.id.btnFormSetting);
        tvPrintName = (TextView)findViewById(R.id.tvPrintName);
        tvAddress = (TextView)findViewById(R.id.tvAddress);
        tvStatus = (TextView)findViewById(R.id.tvStatus);
        tvPrintStatus = (TextView)findViewById(R.id.tvPrintStatus);
        llBlueSearch = (LinearLayout)findViewById(R.id.llBlueSearch);
        lvBlueList = (ListView)findViewById(R.id.lvBlueList);
    }

    /**
     * 데이터 초기화
     */
    public void initData(){
        tvPrintStatus.setText("Please Wait");
        printfManager = PrintfManagerZebra2.getInstance(context, storeName, itemInfo);
        // The callback is installed before the connection attempt starts. On success it re-reads
        // the saved name and address only if the manager reports a connection, so the labels fall
        // back to "nothing".
        printfManager.setConnectSuccess(new PrintfManager.ConnectSuccess() {
            @Override
            public void success() {
                tvPrintStatus.setText("Connect");
                String pName = "nothing";
                String pAddress = "nothing";
                if(printfManager.isConnect()){
                    pName = pref.getString(CommonValue.PREF_PRINT_NAME,"");
                    pAddress = pref.getString(CommonValue.PREF_PRINT_ADDRESS,"");
                }
                tvPrintName.setText(pName);
                tvAddress.setText(pAddress);
            }

            @Override
            public void failed() {
                tvPrintStatus.setText("Not Connect");
            }
        });
        printfManager.defaultConnection();
        bluetoothDeviceArrayList = new ArrayList<BluetoothDevice>();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        adapter = new BlueListViewAdapter(context, bluetoothDeviceArrayList);
        lvBlueList.setAdapter(adapter);

        // Labels show "nothing" unless already connected, in which case the saved printer name and
        // address are shown, or an empty string if none was saved.
        String pName = "nothing";
        String pAddress = "nothing";

        if(printfManager.isConnect()){
            pName = pref.getString(CommonValue.PREF_PRINT_NAME,"");
            pAddress = pref.getString(CommonValue.PREF_PRINT_ADDRESS,"");
        }

        tvPrintName.setText(pName);
        tvAddress.setText(pAddress);

        // Built here but only attached to the manager later in setEvent.
        bluetoothChangLister = new PrintfManager.BluetoothChangLister() {
            @Override
            public void chang(String name, String address) {
                tvPrintName.setText(name);
                tvAddress.setText(address);
            }
        };

    }

    /**
     * 상품 라벨 출력
     * @param context
     * @param connectSuccess
     */
    public void print(Context context, MobileItemInfoViewModel itemInfo, String storeName, PrintfManager.ConnectSuccess connectSuccess){
        // Reports through the callback: failed when not connected or when itemPrint returns -1,
        // success for any other return value, including 0.
        printfManager = PrintfManagerZebra2.getInstance(context, storeName, itemInfo);
        if(printfManager.isConnect()){
            int size = printfManager.itemPrint();
            if(size == -1){
                connectSuccess.failed();
            }else{
                connectSuccess.success();
            }
        }else{
            connectSuccess.failed();
        }
    }

    /**
     * 프로세스 설정
     */
    public void setEvent(){
        //취소
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //프린터 폼 세팅
        btnFormSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form settings dialog is shown through the activity's fragment manager.
                PDAItemPrintFormSettingDialog pDAItemPrintFormSettingDialog = new PDAItemPrintFormSettingDialog();
                pDAItemPrintFormSettingDialog.show(act.getFragmentManager(), "formSettingDialog");
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On API 23+ without the permission, a request is made and this click is
                // abandoned; the user must press again after granting.
                if(!checkLocationPermission(context)) return;

                // Replaces the callback set in initData; failed does nothing here, so on failure
                // the status label keeps its previous text.
                printfManager.setConnectSuccess(new PrintfManager.ConnectSuccess() {
                    @Override
                    public void success() {
                        tvPrintStatus.setText("Connect");
                        String pName = "nothing";
                        String pAddress = "nothing";
                        if(printfManager.isConnect()){
                            pName = pref.getString(CommonValue.PREF_PRINT_NAME,"");
                            pAddress = pref.getString(CommonValue.PREF_PRINT_ADDRESS,"");
                        }
                        tvPrintName.setText(pName);
                        tvAddress.setText(pAddress);
                    }

                    @Override
                    public void failed() {

                    }
                });
                starSearchBlue();
            }
        });

        // Registered on the shared instance; dismiss removes the same listener object.
        PrintfManagerZebra2.getInstance(context, storeName, itemInfo).addBluetoothChangLister(bluetoothChangLister);

        lvBlueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                // Discovery is stopped and the receiver unregistered before the connection
                // attempt.
                stopSearchBlue();

                // openPrinter runs off the UI thread; any exception it or the lookup throws is
                // only printed.
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        try{
                            // The device is looked up again by address through the adapter rather
                            // than using the list entry directly.
                            BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(bluetoothDeviceArrayList.get(position).getAddress());
                            printfManager.openPrinter(bluetoothDevice);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    @Override
    public void dismiss() {
        stopSearchBlue();
        printfManager.removeBluetoothChangLister(bluetoothChangLister);
        // A dialog opened from an item keeps its connection for later printing; otherwise closing
        // it disconnects.
        if(this.fromItem){
            fromItem = false;
        }else{
            printfManager.disConnect(null);
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Reconnects and refreshes the labels each time an item dialog is shown again.
        if(this.fromItem) initData();
    }

    public void printClose(){
        // The null check covers the case where no dialog has yet set the static manager.
        if(printfManager != null)
            printfManager.disConnect(null);
    }

    /**
     * 블루투스 검색 시작
     */
    private void starSearchBlue(){
        llBlueSearch.setVisibility(LinearLayout.VISIBLE);
        tvStatus.setText("Searching for...");
        // Clearing the list starts each search from an empty result set.
        bluetoothDeviceArrayList.clear();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered on the activity at every search; stopSearchBlue unregisters it and swallows
        // the exception if it was not registered.
        act.registerReceiver(mReceiver, filter);
        // If there is no adapter or Bluetooth is off, only the enable request is sent; discovery
        // is not started, so the user must search again after enabling.
        if (null != mBluetoothAdapter && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.startDiscovery();
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            act.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    /**
     * 블루투스 검색 중지
     */
    private void stopSearchBlue(){
        tvStatus.setText("Search completed");
        // The unregister is wrapped because stopSearchBlue also runs from dismiss and item clicks
        // when no search was started.
        if (mReceiver != null) {
            try {
                act.unregisterReceiver(mReceiver);
            } catch (Exception e) {
            }
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * Dismissal is posted to the UI thread so this can be called from a background thread.
     */
    public void progressHide(){
        try
        {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progreess != null)
                        progreess.dismiss();
                }
            });
        }
        catch (Exception e) {

        }
    }

    // The BroadcastReceiver that listens for discovered devices
    // and updates the status when discovery is finished
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Null devices and devices already listed are skipped; BluetoothDevice equality
                // compares hardware addresses, so a device reported twice is added once.
                if (judge(device, bluetoothDeviceArrayList)) {
                    return;
                }
                bluetoothDeviceArrayList.add(device);
                adapter.notifyDataSetChanged();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Finishing discovery also unregisters the receiver through stopSearchBlue.
                tvStatus.setText("Search completed");
                stopSearchBlue();
            }
        }
    };

    /**
     * Reads the shared device list directly rather than a copy, so it always reflects the current
     * search results.
     */
    class BlueListViewAdapter extends BaseAdapter {
        private Context context;
        private List<BluetoothDevice> deviceList = null;

        public BlueListViewAdapter(Context context, List<BluetoothDevice> deviceList) {
            this.context = context;
            this.deviceList = deviceList;
        } @Override
        public int getCount() {
            return deviceList.size();
        } @Override
        public Object getItem(int position) {
            return deviceList.get(position);
        } @Override
        public long getItemId(int position) {
            return position;
        } @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BlueListViewAdapterHolder holder = null;
            // A new row gets a holder stored as its tag; recycled rows reuse it to skip repeated
            // findViewById calls.
            if (convertView == null) {
                holder = new BlueListViewAdapterHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.blue_list_item, null, false);
                holder.tv_blue_list_address = (TextView) convertView.findViewById(R.id.tv_blue_list_address);
                holder.tv_blue_list_name = (TextView) convertView.findViewById(R.id.tv_blue_list_name);
                convertView.setTag(holder);
            } else {
                holder = (BlueListViewAdapterHolder) convertView.getTag();
            }
            BluetoothDevice device = (BluetoothDevice) getItem(position);
            holder.tv_blue_list_address.setText(device.getAddress());
            holder.tv_blue_list_name.setText(device.getName());
            return convertView;
        }
        class BlueListViewAdapterHolder {
            TextView tv_blue_list_address;
            TextView tv_blue_list_name;
        }
    }

    /**
     * Returns true when the device should be skipped: null or already in the list.
     */
    private boolean judge(BluetoothDevice bluetoothDevice, List<BluetoothDevice> bluetoothDeviceList) {
        return bluetoothDevice == null || bluetoothDeviceList.contains(bluetoothDevice);
    }

    public boolean checkLocationPermission(Context context) {
        String permission = Manifest.permission.ACCESS_COARSE_LOCATION;
        // The result of this request goes to the activity's onRequestPermissionsResult under code
        // 2222.
        int requestCode = 2222;

        // Before API 23, location permission is granted at install time, so no runtime check is
        // made.
        if(Build.VERSION.SDK_INT<23) {
            return true;// Below API 23 no need to check dangerous permission, return true
        }

        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

            act.requestPermissions(new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }
}
