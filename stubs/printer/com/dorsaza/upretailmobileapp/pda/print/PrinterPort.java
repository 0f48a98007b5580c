// Stand-in for the Bluetooth port class of the vendor label-printer SDK (com.android.print.sdk), the type
// of PrinterInstance.myPrinter. Written from this app's callers; the SDK cannot be fetched here.
package com.dorsaza.upretailmobileapp.pda.print;

import android.bluetooth.BluetoothDevice;

/** The printer's Bluetooth end: the app reads the connected device's name and address from it. */
public class PrinterPort {

    /** The device this port connects to. */
    public BluetoothDevice mDevice;

    public PrinterPort(BluetoothDevice device) {
        mDevice = device;
    }
}
