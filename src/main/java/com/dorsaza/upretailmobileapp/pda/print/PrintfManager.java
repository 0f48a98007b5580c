/*
 * Drives a Bluetooth label printer through one shared PrinterInstance. openPrinter or
 * defaultConnection creates the printer and calls connection, and the outcome arrives later as
 * messages on mHandler. On success the handler saves the device name and address to preferences,
 * under the same keys defaultConnection reads to reconnect. Each canvas method sends one
 * CRLF-terminated command line, so a label is built with initCanvas, clearCanvas, drawing calls
 * and then beginPrintf while a printer is set. Listeners hear only from mHandler, while
 * ConnectSuccess also hears of defaultConnection's early failures.
 */
package com.dorsaza.upretailmobileapp.pda.print;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PrintfManager {
	protected String TAG= "PrintfManager";

	protected Context context;
	protected PrinterInstance mPrinter;
	protected List <BluetoothChangLister> bluetoothChangListerList = new ArrayList<>();
	/**
	 * True from connection until mHandler finishes any message; it is volatile because openPrinter
	 * sets it on a worker thread while callers may read it elsewhere.
	 */
	private volatile boolean CONNECTING = false;
	protected boolean isHasPrinter = false;
	protected SharedPreferences pref;
	public String storeName;
	public MobileItemInfoViewModel itemInfo;

	protected ConnectSuccess connectSuccess;
	public void setConnectSuccess(ConnectSuccess connectSuccess){
		this.connectSuccess = connectSuccess;
	}

	public interface BluetoothChangLister{
		public void chang(String name, String address);
	}
	public boolean isCONNECTING(){
		return CONNECTING;
	}

	/**
	 * Duplicates are not checked, so a listener added twice is notified twice.
	 */
	public void addBluetoothChangLister(BluetoothChangLister bluetoothChangLister){
		bluetoothChangListerList.add(bluetoothChangLister);
	}

	public void removeBluetoothChangLister(BluetoothChangLister bluetoothChangLister){
		if (null == bluetoothChangLister){
			return;
		}

		if (bluetoothChangListerList.contains(bluetoothChangLister)){
			bluetoothChangListerList.remove(bluetoothChangLister);
		}else{
			return;
		}
	}

	/**
	 * Only the first call fills context, storeName, itemInfo and pref; later calls return the same
	 * object and ignore their arguments.
	 */
	public static PrintfManager getInstance(Context context, String storeName,  MobileItemInfoViewModel itemInfo){
		if (PrintfManagerHolder.instance.context == null){
			PrintfManagerHolder.instance.context = context.getApplicationContext();
			PrintfManagerHolder.instance.storeName = storeName;
			PrintfManagerHolder.instance.itemInfo = itemInfo;

			PrintfManagerHolder.instance.pref = PreferenceManager.getDefaultSharedPreferences(context);
		}

		return PrintfManagerHolder.instance;
	}

	static class PrintfManagerHolder{
		private static PrintfManager instance =  new PrintfManager();
	}

	public void setPrinter(PrinterInstance mPrinter) {
		this.mPrinter = mPrinter;
	}

	/**
	 * isHasPrinter turns true as soon as openConnection returns, before mHandler reports 101 or
	 * 102; a 102 resets it through disConnect.
	 */
	public void connection(){
		if (mPrinter != null){
			CONNECTING = true;
			mPrinter.openConnection();
			isHasPrinter = true;
		}
	}

	public PrinterInstance getPrinter(){
		return mPrinter;
	}

	public boolean isConnect(){
		return isHasPrinter;
	}

	/**
	 * This nulls the printer, so drawing methods need a new printer before they are called again;
	 * a null or empty message skips the toast.
	 */
	public void disConnect(String s){
		isHasPrinter = false;

		if (mPrinter != null){
			mPrinter.closeConnection();
			mPrinter = null;
		}

		if (s != null && !s.equals("")){
			Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * connectSuccess is used here without a null check, so setConnectSuccess must come first. A
	 * saved address that matches a bonded device yields a PrinterInstance wired to mHandler, whose
	 * result comes back as message 101 or 102.
	 */
	public void defaultConnection(){
		String printName = pref.getString(CommonValue.PREF_PRINT_NAME, null);
		if (printName == null){
			connectSuccess.failed();
			return;
		}

		String printAdress = pref.getString(CommonValue.PREF_PRINT_ADDRESS, null);
		if (printAdress == null){
			connectSuccess.failed();
			return;
		}

		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		for (BluetoothDevice device : pairedDevices){
			String address = device.getAddress();

			if (address.equals(printAdress)){
				mPrinter = new PrinterInstance(context, device, mHandler);
				connection();
				return;
			}

		}

		// Reached when no bonded device matches; if a printer from an earlier connection is still
		// held, no failure is reported.
		if (mPrinter == null){
			connectSuccess.failed();
		}
	}

	public void clearCanvas(){
		String command = "CLS\r\n";
		mPrinter.sendByteData(command.getBytes());
	}

	/**
	 * Sets a 2.25 by 1.25 label with a 21-dot gap and speed 2.
	 */
	public void initCanvas(){
		String command = "SIZE 2.25,1.25\r\n"
				+"GAP 21 dot,0 dot\r\n"
				+"SHIFT 0\r\n"
				+"OFFSET 0\r\n"
				+"REFERENCE 0,0\r\n"
				+"SPEED 2\r\n";
		mPrinter.sendByteData(command.getBytes());
	}

	public void printText(int x, int y, int fontType, int heightScale, int widthScale, String content){
		String command = "TEXT " + x + "," + y + ",\"" + fontType + "\",0, " + heightScale + "," + widthScale + ",\"" + content + "\"\r\n";
		mPrinter.sendByteData(command.getBytes());
	}

	public void printBarCode(int x, int y, int height, String content){

		String command = "BARCODE " + x + "," + y + ",\"128\"," + height + ",2,0,2,2,\"" + content + "\"\r\n";
		mPrinter.sendByteData(command.getBytes());
	}

	// Only fHeight is parsed; it scales both dimensions, fWidth selects the font cell size.
	public void printReverse(int x, int y, String fWidth, String fHeight, String content){

		int width = 8;
		int height = 12;
		// A non-numeric fHeight throws NumberFormatException before anything is sent.
		int f_height = Integer.parseInt(fHeight);

		if (fWidth.equals("1")){
			height = 12 * f_height;
			width = 8 * f_height * content.length();
		}else if (fWidth.equals("2")){
			height = 20 * f_height;
			width = 12 * f_height * content.length();
		}else if (fWidth.equals("3")){
			height = 24 * f_height;
			width = 16 * f_height * content.length();
		}

		// Six dots of padding plus the x-3, y-3 origin frame the text by three dots on each side.
		// For example, fWidth "2", fHeight "1" and content "ABC" give a width of 12*1*3=36 and a
		// height of 20, which become REVERSE x-3,y-3,42,26. An unknown fWidth keeps 8 by 12
		// whatever the content length, giving 14 by 18.
		width = width + 6;
		height = height + 6;

		String command = "REVERSE " + (x - 3) + "," + (y - 3) + "," + width + "," + height + "\r\n";
		Log.i("pilho", "REVERSE COMMANT = " + command);
		mPrinter.sendByteData(command.getBytes());
	}

	public void beginPrintf(){
		beginPrintf(1, 1);
	}

	public int beginPrintf(int a1, int a2){
		String command = "PRINT " + a1 + "," + a2 + "\r\n";
		return mPrinter.sendByteData(command.getBytes());
	}

	public void printf(int x, int y, Bitmap source, Activity activity){}

	/**
	 * The connection attempt runs on a new thread, not the caller's; its outcome still arrives on
	 * mHandler.
	 */
	public void openPrinter(final BluetoothDevice mDevice){
		new Thread(new Runnable(){

			@Override
			public void run() {
				setPrinter(new PrinterInstance(context, mDevice, mHandler));
				connection();
			}
		}).start();

	}



	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){

			int mmsgType = msg.what;
			String address = "nothing";
			String name = "nothing";

			switch (mmsgType){
			// connection succeeded
			case 101:
				isHasPrinter = true;
				name = mPrinter.myPrinter.mDevice.getName();
				address = mPrinter.myPrinter.mDevice.getAddress();
				pref.edit().putString(CommonValue.PREF_PRINT_NAME, name).commit();
				pref.edit().putString(CommonValue.PREF_PRINT_ADDRESS, address).commit();

				if (connectSuccess != null ){
					connectSuccess.success();
				}

				break;
			// connection failed
			case 102:
				disConnect("connection failed");

				if (connectSuccess != null){
					connectSuccess.failed();
				}

				break;
			case NAME_CHANG:
				BluetoothDevice device = (BluetoothDevice)msg.obj;
				address = device.getAddress();
				name = device.getName();
				break;
			default:
				break;
			}

			// Every message, including unknown codes, reaches the listeners. Codes other than 101
			// and 104 pass the placeholder "nothing" for both name and address.
			for (BluetoothChangLister listener : bluetoothChangListerList){
				if (null != listener){
					listener.chang(name, address);
				}
			}

			CONNECTING = false;
		}
	};

	public static final int NAME_CHANG = 104;
	public static int ORDINARY = 1;
	public static int SERIALIZE = 2;

	public interface ConnectSuccess{
		public void success();
		public void failed();
	}
}
