// Stand-in for the vendor label-printer SDK's PrinterInstance (com.android.print.sdk.PrinterInstance, kept
// by this project in package pda.print with myPrinter reachable). Written from this app's callers; the
// SDK and any printer cannot be had here, so no Bluetooth socket is opened: the bytes "printed" are
// recorded in memory for tests to read through sentChunks().
package com.dorsaza.upretailmobileapp.pda.print;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * A printer connection. State changes are reported to the Handler given at construction as
 * {@code handler.obtainMessage(state).sendToTarget()} with no obj: {@link #STATE_SUCCESS} (101) when
 * connected, {@link #STATE_FAILED} (102) when connecting fails, {@link #STATE_CLOSED} (103) when closed.
 * 104 is never sent.
 *
 * <p>The stand-in "connects" whenever a device was given (non-null); no radio is used. Data sent
 * while connected is appended, call by call, to one process-wide record.
 */
public class PrinterInstance {

    public static final int STATE_SUCCESS = 101;
    public static final int STATE_FAILED = 102;
    public static final int STATE_CLOSED = 103;

    private static final Object RECORD_LOCK = new Object();
    private static final List<byte[]> SENT = new ArrayList<>();

    /** The port; its mDevice is the device given at construction. */
    public final PrinterPort myPrinter;

    private final Context mContext;
    private final Handler mHandler;
    private volatile boolean mConnected;
    private volatile int mState = STATE_CLOSED;

    public PrinterInstance(Context context, BluetoothDevice device, Handler handler) {
        mContext = context;
        mHandler = handler;
        myPrinter = new PrinterPort(device);
    }

    /** Connects to the device: 101 when a device was given, 102 when it is null. */
    public void openConnection() {
        mConnected = myPrinter.mDevice != null;
        report(mConnected ? STATE_SUCCESS : STATE_FAILED);
    }

    /** Disconnects; reports 103 unless the last state was 102 (a failed connect is not reported twice). */
    public void closeConnection() {
        mConnected = false;
        if (mState != STATE_FAILED) {
            report(STATE_CLOSED);
        }
    }

    /**
     * "Prints" the bytes: appends them to the record and returns 0; returns -1 (recording nothing) for
     * null data or when not connected.
     */
    public int sendByteData(byte[] data) {
        if (data == null || !mConnected) {
            return -1;
        }
        synchronized (RECORD_LOCK) {
            SENT.add(data.clone());
        }
        return 0;
    }

    private void report(int state) {
        mState = state;
        if (mHandler != null) {
            mHandler.obtainMessage(state).sendToTarget();
        }
    }

    // ---- the record, for tests ----

    /** Each successful sendByteData call's bytes, in order (copies). */
    public static List<byte[]> sentChunks() {
        synchronized (RECORD_LOCK) {
            List<byte[]> copy = new ArrayList<>();
            for (byte[] chunk : SENT) {
                copy.add(chunk.clone());
            }
            return copy;
        }
    }

    /** Empties the record. */
    public static void clearSent() {
        synchronized (RECORD_LOCK) {
            SENT.clear();
        }
    }
}
