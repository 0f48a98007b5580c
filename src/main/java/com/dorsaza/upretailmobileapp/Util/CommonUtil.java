/*
 * Static helpers used across the app: money, count and quantity formatting through shared
 * formatter instances, string conversion with fallbacks, toasts and alert dialogs, and local draft
 * lists saved as Gson JSON in shared preferences. Each draft list (pre-PO items, inventory
 * adjustments, transfer-outs) goes through the same cycle: load under a key built from a
 * preference prefix plus the store code (and the location code for the inventory lists), fill in
 * missing lists, replace any entry with the same item code, then save. The getters never return a
 * null list, so callers can iterate at once. Date strings, decimal-digit counts and stream or file
 * copy and read round out the class.
 */
package com.dorsaza.upretailmobileapp.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorsaza.upretailmobileapp.dashboard.valueformat.AmountFormatter;
import com.dorsaza.upretailmobileapp.dashboard.valueformat.CountFormatter;
import com.dorsaza.upretailmobileapp.dashboard.valueformat.QtyFormatter;
import com.dorsaza.upretailmobileapp.pda.PDAItemSearchDetailDialog;
import com.dorsaza.upretailmobileapp.pda.dataformat.PDAAmountFormatter;
import com.dorsaza.upretailmobileapp.pda.dataformat.PDAQtyFormatter;
import com.dorsaza.upretailmobileapp.pda.model.LocalInvAdjustData;
import com.dorsaza.upretailmobileapp.pda.model.LocalInvAdjustList;
import com.dorsaza.upretailmobileapp.pda.model.LocalInvTransferOutData;
import com.dorsaza.upretailmobileapp.pda.model.LocalItemTempList;
import com.dorsaza.upretailmobileapp.pda.model.LocalPrePOData;
import com.dorsaza.upretailmobileapp.pda.model.LocalPrePOList;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CommonUtil {

    /**
     * Shared static formatter instances reused by every call below, so a change to one formatter's
     * setup changes output on every screen that formats through this class.
     */
    public static AmountFormatter amountFormatter = new AmountFormatter();
    public static CountFormatter countFormatter = new CountFormatter();
    public static QtyFormatter qtyFormatter = new QtyFormatter();
    public static boolean isDBoard = false;

    public static PDAQtyFormatter pdaQtyFormatter = new PDAQtyFormatter();
    public static PDAAmountFormatter pdaAmountFormatter = new PDAAmountFormatter();

    /**
     * Posts the toast through runOnUiThread, so this may be called from a background thread such
     * as a network callback; it behaves exactly like showToast.
     */
    public static void setError(String msg, final Activity activity) {
        final String _msg = msg;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity.getApplicationContext(), _msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses the application context for the toast, so the toast does not hold a reference to the
     * activity after it finishes.
     */
    public static void showToast(String msg, final Activity activity) {
        final String _msg = msg;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity.getApplicationContext(), _msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unlike the toast helpers this does not switch threads, so it must be called on the UI
     * thread; the null listener gives an OK button that only dismisses the dialog.
     */
    public static void showMsgDialog(Context context, String title, String msg) {
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
        alert_confirm.setTitle(title);
        alert_confirm.setMessage(msg);
        alert_confirm.setPositiveButton("OK", null);
        alert_confirm.show();
    }

    /**
     * The Cancel button is added only when cancelListener is non-null, so passing null yields a
     * single-button dialog.
     */
    public static void showMsgDialog(Context context, String title, String msg, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
        alert_confirm.setTitle(title);
        alert_confirm.setMessage(msg);
        alert_confirm.setPositiveButton("OK", okListener);
        if (cancelListener != null) {
            alert_confirm.setNegativeButton("Cancel", cancelListener);
        }
        alert_confirm.show();
    }

    /**
     * Same as the overload above but with caller-supplied button labels; cancelstring is ignored
     * when cancelListener is null.
     */
    public static void showMsgDialog(Context context, String title, String msg, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener, String okstring, String cancelstring) {
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
        alert_confirm.setTitle(title);
        alert_confirm.setMessage(msg);
        alert_confirm.setPositiveButton(okstring, okListener);
        if (cancelListener != null) {
            alert_confirm.setNegativeButton(cancelstring, cancelListener);
        }
        alert_confirm.show();
    }

    /**
     * Without plusSign the formatter output is returned as is; with plusSign the sign is moved in
     * front of the dollar sign, so -3 becomes "-$" plus the formatted 3 rather than "$" plus a
     * formatted negative.
     */
    public static String getMoney(float f, boolean plusSign) {
        try {
            String tempMoney = amountFormatter.getFormattedValue(f);
            if (plusSign) {
                if (f < 0) {
                    tempMoney = "-$" + amountFormatter.getFormattedValue(Math.abs(f));
                } else {
                    tempMoney = "$" + amountFormatter.getFormattedValue(f);
                }
            }
            return tempMoney;
        } catch (Exception ex) {
            return (plusSign ? "$" : "") + amountFormatter.getFormattedValue((float) 0);
        }
    }

    /**
     * Double overload with the same sign handling; its fallback still formats a float zero.
     */
    public static String getMoney(double f, boolean plusSign) {
        try {
            String tempMoney = amountFormatter.getFormattedValue(f);
            if (plusSign) {
                if (f < 0) {
                    tempMoney = "-$" + amountFormatter.getFormattedValue(Math.abs(f));
                } else {
                    tempMoney = "$" + amountFormatter.getFormattedValue(f);
                }
            }
            return tempMoney;
        } catch (Exception ex) {
            return (plusSign ? "$" : "") + amountFormatter.getFormattedValue((float) 0);
        }
    }

    /**
     * The int goes to the count formatter and a failure falls back to a formatted zero.
     */
    public static String getCount(int f) {
        try {
            return countFormatter.getFormattedValue(f);
        } catch (Exception ex) {
            return countFormatter.getFormattedValue((float) 0);
        }

    }

    /**
     * PDA screens use their own quantity formatter, separate from the dashboard formatters above.
     */
    public static String getPDAQtyFormat(double f) {
        try {
            return pdaQtyFormatter.getFormattedValue(f);
        } catch (Exception ex) {
            return pdaQtyFormatter.getFormattedValue((double) 0);
        }
    }

    /**
     * Strips grouping commas so the text can be parsed back, e.g. a result such as 1,234.5 becomes
     * 1234.5; roundQty relies on this.
     */
    public static String getPDAQtyFormatNoComma(double f) {
        return getPDAQtyFormat(f).replace(",", "");
    }


    public static String getPDAAmountFormat(double f) {
        return getPDAAmountFormat(f, false);
    }

    /**
     * Always formats without the dollar prefix and then removes commas.
     */
    public static String getPDAAmountFormatNoComma(double f) {
        return getPDAAmountFormat(f, false).replace(",", "");
    }


    /**
     * Same sign rule as getMoney: with plusSign a negative value is shown as "-$" followed by the
     * formatted absolute value.
     */
    public static String getPDAAmountFormat(double f, boolean plusSign) {
        try {
            String tempMoney = pdaAmountFormatter.getFormattedValue(f);
            if (plusSign) {
                if (f < 0) {
                    tempMoney = "-$" + pdaAmountFormatter.getFormattedValue(Math.abs(f));
                } else {
                    tempMoney = "$" + pdaAmountFormatter.getFormattedValue(f);
                }
            }
            return tempMoney;
        } catch (Exception ex) {
            return (plusSign ? "$" : "") + pdaAmountFormatter.getFormattedValue((float) 0);
        }
    }

    public static String convertNullValue(String src) {
        return convertNullValue(src, "");
    }

    /**
     * Only null is replaced; an empty or blank string is returned unchanged.
     */
    public static String convertNullValue(String src, String blankValue) {
        return (src == null ? blankValue : src);
    }

    public static double convertToDouble(String src) {
        return convertToDouble(src, 0);
    }

    /**
     * Null, empty or whitespace-only input returns defValue, and unparsable text such as "abc"
     * throws inside the try and also returns defValue.
     */
    public static double convertToDouble(String src, double defValue) {
        try {
            return stringIsNullOrEmpty(src) ? defValue : Double.parseDouble(src);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static boolean convertToBoolean(String src) {
        return convertToBoolean(src, false);
    }

    /**
     * Only the exact text "1" is true; "true", " 1" or "0" give false, and only null or blank
     * input returns defValue.
     */
    public static boolean convertToBoolean(String src, boolean defValue) {
        try {
            return stringIsNullOrEmpty(src) ? defValue : src.equals("1");
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String convertFloatToString(float src) {
        return "0";
    }

    /**
     * Blank is judged after trim, so "   " counts as empty while "0" does not.
     */
    public static boolean stringIsNullOrEmpty(String src) {
        if (src == null) {
            return true;
        }
        try {
            if (src.trim().equals("")) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Reads the store's list under the prefix plus data.storeCode, drops any entry with the same
     * Item_CODE and appends the new data, so each item code appears once and an updated item moves
     * to the end before the whole list is saved back.
     */
    public static void addPrePO(Context context, LocalPrePOData data) {
        GsonUtil<LocalPrePOList> g = new GsonUtil<>();
        LocalPrePOList localPrePOList = (LocalPrePOList) g.getObjectSharedPreference(context, CommonValue.PREF_LOCAL_PRE_PO_LIST + data.storeCode, LocalPrePOList.class);
        // Missing preference data or a list stored without its inner array both become an empty
        // list, so the search loop below can run.
        if(localPrePOList == null)
            localPrePOList = new LocalPrePOList();
        if(localPrePOList.prePOList == null)
            localPrePOList.prePOList = new ArrayList<LocalPrePOData>();

        int cntCnt = localPrePOList.prePOList.size();
        int targetidx = -1;
        for (int i = 0; i < cntCnt; i++) {
            // Entries and data must carry a non-null itemInfo with a non-null Item_CODE, or this
            // comparison throws.
            if (localPrePOList.prePOList.get(i).itemInfo.Item_CODE.equals(data.itemInfo.Item_CODE)) {
                targetidx = i;
                break;
            }
        }
        if(targetidx != -1) // 기존에 있던 데이터 제거
            localPrePOList.prePOList.remove(targetidx);

        localPrePOList.prePOList.add(data);

        g.saveObjectSharedPreference(context, CommonValue.PREF_LOCAL_PRE_PO_LIST + data.storeCode, localPrePOList);
    }

    /**
     * Returns an empty but non-null list when nothing is stored, which also covers the state left
     * by clearLocalPrePO.
     */
    public static LocalPrePOList getLocalPrePO(Context context, String storecode)
    {
        GsonUtil<LocalPrePOList> g = new GsonUtil<>();
        LocalPrePOList localPrePOList = (LocalPrePOList) g.getObjectSharedPreference(context, CommonValue.PREF_LOCAL_PRE_PO_LIST + storecode, LocalPrePOList.class);
        if(localPrePOList == null)
            localPrePOList = new LocalPrePOList();
        if(localPrePOList.prePOList == null)
            localPrePOList.prePOList = new ArrayList<LocalPrePOData>();

        return localPrePOList;
    }

    public static void clearLocalPrePO(Context context, String storecode)
    {
        // Clearing writes a fresh empty wrapper instead of removing the key; the getters above
        // turn any null inner list into an empty one.
        GsonUtil.saveObjectSharedPreference(context, CommonValue.PREF_LOCAL_PRE_PO_LIST + storecode, new LocalPrePOList());
    }

    /**
     * Same load-and-normalize pattern as getLocalPrePO but for the item temp list;
     * saveLocalItemTemp writes the whole list back in one step.
     */
    public static LocalItemTempList getLocalItemTemp(Context context, String storecode)
    {
        GsonUtil<LocalItemTempList> g = new GsonUtil<>();
        LocalItemTempList localItemTempList = (LocalItemTempList) g.getObjectSharedPreference(context, CommonValue.PREF_LOCAL_ITEM_TEMP_LIST + storecode, LocalItemTempList.class);
        if(localItemTempList == null)
            localItemTempList = new LocalItemTempList();
        if(localItemTempList.itemTempList == null)
            localItemTempList.itemTempList = new ArrayList<>();

        return localItemTempList;
    }

    public static void saveLocalItemTemp(Context context, String storecode, LocalItemTempList input)
    {
        GsonUtil.saveObjectSharedPreference(context, CommonValue.PREF_LOCAL_ITEM_TEMP_LIST + storecode, input);
    }


    public static ArrayList<String> getItemTempReasonUserInput(Context context) {
        GsonUtil<ArrayList<String>> g = new GsonUtil<>();
        // The TypeToken keeps the generic element type, which Gson needs because
        // ArrayList<String>.class does not exist at runtime.
        java.lang.reflect.Type type = new TypeToken<ArrayList<String>>(){}.getType();
        ArrayList<String> localReasonList = (ArrayList<String>) g.getObjectSharedPreferenceForArrayList(context
                , CommonValue.PREF_ITEM_TEMP_REASON_USER_INPUT_LIST
                , type);
        if(localReasonList == null)
            localReasonList = new ArrayList<>();
        return localReasonList;
    }

    /**
     * The reason list is saved under a single key with no store code, so it is shared across all
     * stores.
     */
    public static void saveItemTempReasonUserInput(Context context, ArrayList<String> list) {
        GsonUtil.saveObjectSharedPreference(context, CommonValue.PREF_ITEM_TEMP_REASON_USER_INPUT_LIST, list);
    }

    /**
     * Same replace-by-item-code rule as addPrePO, but the key joins both store and location code,
     * so each location of a store keeps its own adjustment list.
     */
    public static void addInvAdust(Context context, LocalInvAdjustData data, String storecode, String locationcode)
    {
        GsonUtil<LocalInvAdjustList> g = new GsonUtil<>();
        LocalInvAdjustList localInvAdjustList = (LocalInvAdjustList) g.getObjectSharedPreference(context, CommonValue.PREF_LOCAL_INV_ADJUST_LIST + storecode + locationcode, LocalInvAdjustList.class);
        if(localInvAdjustList == null)
            localInvAdjustList = new LocalInvAdjustList();
        if(localInvAdjustList.invAdjustList == null)
            localInvAdjustList.invAdjustList = new ArrayList<LocalInvAdjustData>();

        int cntCnt = localInvAdjustList.invAdjustList.size();
        int targetidx = -1;
        for (int i = 0; i < cntCnt; i++) {
            if (localInvAdjustList.invAdjustList.get(i).itemInfo.Item_CODE.equals(data.itemInfo.Item_CODE)) {
                targetidx = i;
                break;
            }
        }
        if(targetidx != -1) // 기존에 있던 데이터 제거
            localInvAdjustList.invAdjustList.remove(targetidx);

        localInvAdjustList.invAdjustList.add(data);

        g.saveObjectSharedPreference(context, CommonValue.PREF_LOCAL_INV_ADJUST_LIST + storecode + locationcode, localInvAdjustList);
    }

    /**
     * Never returns null: a missing record or inner list is replaced by an empty one.
     */
    public static LocalInvAdjustList searchLocalInvAdustList(Context context, String storecode, String locationcode)
    {
        GsonUtil<LocalInvAdjustList> g = new GsonUtil<>();
        LocalInvAdjustList localInvAdjustList = (LocalInvAdjustList) g.getObjectSharedPreference(context, CommonValue.PREF_LOCAL_INV_ADJUST_LIST + storecode + locationcode, LocalInvAdjustList.class);
        if(localInvAdjustList == null)
            localInvAdjustList = new LocalInvAdjustList();
        if(localInvAdjustList.invAdjustList == null)
            localInvAdjustList.invAdjustList = new ArrayList<LocalInvAdjustData>();

        return localInvAdjustList;
    }

    public static void clearLocalInvAdustList(Context context, String storecode, String locationcode)
    {
        GsonUtil.saveObjectSharedPreference(context, CommonValue.PREF_LOCAL_INV_ADJUST_LIST + storecode + locationcode, new LocalInvAdjustList());
    }

    /**
     * Transfer-outs are stored as a bare ArrayList rather than a wrapper object, so loading goes
     * through the TypeToken in searchLocalInvTransferOutList; the same replace-then-append rule
     * keeps one entry per item code.
     */
    public static void addLocalInvTransferOut(Context context, LocalInvTransferOutData data, String storecode, String locationcode)
    {
        ArrayList<LocalInvTransferOutData> list = searchLocalInvTransferOutList(context, storecode, locationcode);
        if(list == null)
            list = new ArrayList<LocalInvTransferOutData>();

        int cntCnt = list.size();
        int targetidx = -1;
        for (int i = 0; i < cntCnt; i++) {
            if (list.get(i).itemInfo.Item_CODE.equals(data.itemInfo.Item_CODE)) {
                targetidx = i;
                break;
            }
        }
        if(targetidx != -1) // 기존에 있던 데이터 제거
            list.remove(targetidx);

        list.add(data);

        GsonUtil.saveObjectSharedPreference(context, CommonValue.PREF_LOCAL_INV_TRANSFER_OUT_LIST + storecode + locationcode, list);
    }

    public static ArrayList<LocalInvTransferOutData> searchLocalInvTransferOutList(Context context, String storecode, String locationcode)
    {
        GsonUtil<ArrayList<LocalInvTransferOutData>> g = new GsonUtil<>();
        // Without this TypeToken Gson would turn each element into a generic map instead of
        // LocalInvTransferOutData.
        java.lang.reflect.Type type = new TypeToken<ArrayList<LocalInvTransferOutData>>(){}.getType();
        ArrayList<LocalInvTransferOutData> list = (ArrayList<LocalInvTransferOutData>) g.getObjectSharedPreferenceForArrayList(context, CommonValue.PREF_LOCAL_INV_TRANSFER_OUT_LIST + storecode + locationcode, type);
        if(list == null)
            list = new ArrayList<LocalInvTransferOutData>();

        return list;
    }

    /**
     * Saving an empty list rather than removing the key means later reads return an empty list
     * straight from storage.
     */
    public static void clearLocalInvTransferOutList(Context context, String storecode, String locationcode)
    {
        ArrayList<LocalInvTransferOutData> list = new ArrayList<LocalInvTransferOutData>();
        GsonUtil.saveObjectSharedPreference(context, CommonValue.PREF_LOCAL_INV_TRANSFER_OUT_LIST + storecode + locationcode, list);
    }

    /**
     * serializeNulls writes null fields as explicit JSON nulls, and dates use an ISO-like pattern
     * with milliseconds and no time zone; a new Gson is built on each call.
     */
    public static String getJsonString(Object inputObject) {
        Gson g = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").serializeNulls().create();
        return g.toJson(inputObject);
    }

    /**
     * Current date as eight digits in year, month, day order, using the device's default time
     * zone.
     */
    public static String getHDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        return formatter.format(cal.getTime());
    }

    /**
     * Current local time in year-month-day hour:minute:second form with a 24-hour clock.
     */
    public static String getNow() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        return formatter.format(cal.getTime());
    }

    /**
     * Gives the power of ten matching the digits after the first dot, e.g. "12.345" has 3 digits
     * and gives 1000, while "12" or "12." gives 1; a null string throws.
     */
    public static int formatDividNum(String str) {
        int dotIndex = str.indexOf(".");

        int dividNum = 1;
        if (dotIndex > -1) {
            int dotCnt = str.substring(dotIndex + 1).length();
            // Ten or more fraction digits make the power exceed the int range, and Java's
            // double-to-int cast then clamps it to Integer.MAX_VALUE.
            dividNum = (int) Math.pow(10d, (double) dotCnt);
        }
        return dividNum;
    }

    /**
     * Counts the characters after the first dot, e.g. "12.345" gives 3 and "12." gives 0.
     */
    public static int formatDotDigits(String str) {
        int dotIndex = str.indexOf(".");

        int dotCnt = 0;
        if (dotIndex > -1) {
            dotCnt = str.substring(dotIndex + 1).length();
        }
        return dotCnt;
    }

    /**
     * Unparsable or blank text becomes 0 through convertToDouble, so it is shown as a formatted
     * zero rather than failing.
     */
    public static String convertAmountStringToPDAFormatted(String amount) {
        return getPDAAmountFormat(convertToDouble(amount));
    }


    public static String convertQtyStringToPDAFormatted(String qty) {
        return getPDAQtyFormat(convertToDouble(qty));
    }

    public static String convertQtyStringToPDAFormattedNoComma(String qty) {
        return getPDAQtyFormatNoComma(convertToDouble(qty));
    }

    /**
     * Rounds by formatting and parsing back, so the precision comes from the PDA quantity
     * formatter; removing commas first lets Double.parseDouble accept grouped thousands.
     */
    public static double roundQty(double qty) {
        return Double.parseDouble(getPDAQtyFormatNoComma(qty));
    }


    public static void saveItemSearchDetailType(Context context, String type) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously on the calling thread and finishes before returning, so a
        // read right after sees the new value.
        pref.edit().putString(CommonValue.PREF_ITEM_SEARCH_DETAIL_TYPE, type).commit();
    }

    public static String getItemSearchDetailType(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // With nothing saved, the search field defaults to the code of the Barcode option.
        return pref.getString(CommonValue.PREF_ITEM_SEARCH_DETAIL_TYPE, PDAItemSearchDetailDialog.E_ItemSearchField.Barcode.getCode());
    }

    public static void saveItemSearchDetailActiveChk(Context context, boolean f) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean(CommonValue.PREF_ITEM_SEARCH_DETAIL_ACTIVE_CHK, f).commit();
    }

    public static boolean getItemSearchDetailActiveChk(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when the flag has never been saved.
        return pref.getBoolean(CommonValue.PREF_ITEM_SEARCH_DETAIL_ACTIVE_CHK, false);
    }

    /**
     * This method closes the given stream in every case, so the caller gives up ownership of it;
     * dst is created or overwritten.
     */
    public static void copy(InputStream in, File dst) throws IOException {
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read reports end of stream.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                // The nested finally blocks close the output first and then the input, even when a
                // read or write throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Same chunked copy as the stream overload, but opens and closes both files itself; the source
     * must exist or FileNotFoundException is thrown before anything is opened for output.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * FileWriter replaces any existing content using the platform default charset, and an
     * IOException is only printed, so the caller gets no sign of failure.
     */
    public static void write(String file, String content) {
        File sourceFile = new File(file);
        BufferedWriter buf = null;
        try {
            buf = new BufferedWriter(new FileWriter(sourceFile));
            buf.write(content);
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads to end of stream and decodes as UTF-8; the stream is left open, so the caller must
     * close it.
     */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        return result.toString("UTF-8");
    }

    /**
     * Decodes with the platform default charset and returns an empty string on any failure, so a
     * missing file and an empty file give the same result.
     */
    public static String read(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    result.write(buffer, 0, length);
                }
                return result.toString();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
