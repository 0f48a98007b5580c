/*
 * Fills a label template with the current item's values and sends it to the printer in one write.
 * The template comes from preferences and falls back to getDefaultPrintForm225_125;
 * getDefaultPrintForm2_1 builds another template with the same placeholders but splits the name
 * over two lines. Unlike the other two managers, getInstance overwrites context, store, item and
 * preferences on every call, so itemPrint uses the arguments of the latest call. initCanvas,
 * beginPrintf and clearCanvas send nothing, since each template carries its own ^XA start and ^XZ
 * end.
 */
package com.dorsaza.upretailmobileapp.pda.print;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;

public class PrintfManagerZebra2 extends PrintfManager {

    public static String STORE_NAME = "{[StoreName]}";
    public static String ITEM_NAME = "{[ItemName]}";
    public static String ITEM_NAME1 = "{[ItemName1]}";
    public static String ITEM_NAME2 = "{[ItemName2]}";
    public static String ITEM_BRAND = "{[Brand]}";
    public static String ITEM_SIZE = "{[ItemSize]}";
    public static String ITEM_STANDARD = "{[Standard]}";
    public static String ITEM_BARCODE = "{[Barcode]}";
    public static String ITEM_PRICE = "{[OutPrice]}";

    // item name length at which the name is split over two lines
    public static int NAME_SIZE = 35;
    static class PrintfManagerZebraHolder {
        private static PrintfManagerZebra2 instance = new PrintfManagerZebra2();
    }

    public static PrintfManagerZebra2 getInstance(Context context, String storeName, MobileItemInfoViewModel itemInfo) {
        PrintfManagerZebraHolder.instance.context = context.getApplicationContext();
        PrintfManagerZebraHolder.instance.storeName = storeName;
        PrintfManagerZebraHolder.instance.itemInfo = itemInfo;

        PrintfManagerZebraHolder.instance.pref = PreferenceManager.getDefaultSharedPreferences(context);

        return PrintfManagerZebra2.PrintfManagerZebraHolder.instance;
    }

    private PrintfManagerZebra2() {

    }

    @Override
    public void initCanvas() {
    }

    @Override
    public void printText(int x, int y, int fontType, int heightScale, int widthScale, String content) {
        String command = "TEXT " + x + "," + y + ",\"" + fontType + "\",0, " + heightScale + "," + widthScale + ",\"" + content + "\"\r\n";
        mPrinter.sendByteData(command.getBytes());
    }

    @Override
    public void beginPrintf() {
    }

    public void clearCanvas() {
    }

    public int itemPrint() {
        String format = pref.getString(CommonValue.PRE_ITEM_PRINT_FORM, getDefaultPrintForm225_125());
        format = format.replace(STORE_NAME, storeName);
        // ItemName is defaulted to an empty string on the shared item object itself. The other
        // fields get no default, and String.replace throws NullPointerException on a null
        // replacement, so storeName, Brand, ItemSize, Standard and Barcode must be non-null.
        if (itemInfo.ItemName == null) itemInfo.ItemName = "";
        if (format.contains(ITEM_NAME)) {
            format = format.replace(ITEM_NAME, itemInfo.ItemName);
        } else if (format.contains(ITEM_NAME1)) {
            if (!format.contains(ITEM_NAME2)) {
                format = format.replace(ITEM_NAME1, itemInfo.ItemName);
            } else {
                // A 50-character name puts characters 0 to 34 in ItemName1 and the last 15 in
                // ItemName2, while a 20-character name fills ItemName1 and blanks ItemName2. A
                // template with ItemName1 but no ItemName2 gets the whole name on one line.
                if (itemInfo.ItemName.length() > NAME_SIZE) {
                    String name1 = itemInfo.ItemName.substring(0, NAME_SIZE);
                    String name2 = itemInfo.ItemName.substring(NAME_SIZE);
                    format = format.replace(ITEM_NAME1, name1).replace(ITEM_NAME2, name2);
                } else {
                    format = format.replace(ITEM_NAME1, itemInfo.ItemName).replace(ITEM_NAME2, "");
                }
            }
        }
        // replace skips placeholders missing from the template and fills every occurrence of those
        // present, such as Barcode, which appears twice in getDefaultPrintForm2_1.
        format = format.replace(ITEM_NAME, itemInfo.ItemName)
                .replace(ITEM_BRAND, itemInfo.Brand)
                .replace(ITEM_SIZE, itemInfo.ItemSize)
                .replace(ITEM_STANDARD, itemInfo.Standard)
                .replace(ITEM_BARCODE, itemInfo.Barcode)
                .replace(ITEM_PRICE, CommonUtil.getPDAAmountFormat(itemInfo.OutPrice, false));
        // The whole filled template goes out in one write, encoded with getBytes' platform default
        // charset.
        return mPrinter.sendByteData(format.getBytes());
    }

    /**
     * Places rows at y 15, 50, 80, 110 and 140 within a 457 by 254 dot label. The Y in the ^BC
     * line prints the readable barcode text under the bars, and the price sits at x 270 to the
     * right of the barcode.
     */
    public static String getDefaultPrintForm225_125() {
        String command = "";
        command += "^XA\r\n";
        command += "^PON^PW457^LL254^LH0,0\r\n";
        //
        command += "^FO15,15\r\n";
        command += "^A0,N,32,10\r\n";
        command += "^FD" + STORE_NAME + "^FS\r\n";
        //
        command += "^FO15,50\r\n";
        command += "^A0,N,24,8\r\n";
        command += "^FD" + ITEM_NAME + "^FS\r\n";
        //
        command += "^FO15,80\r\n";
        command += "^A0,N,24,8\r\n";
        command += "^FDBRAND: " + ITEM_BRAND + "^FS\r\n";
        //
        command += "^FO15,110\r\n";
        command += "^A0,N,24,8\r\n";
        command += "^FDSIZE: " + ITEM_SIZE + "^FS\r\n";
        //
        command += "^FO15,140\r\n";
        command += "^A0,N,24,8\r\n";
        command += "^FDSTYLE: " + ITEM_STANDARD + "^FS\r\n";
        //
        command += "^FO15,180^BY1\r\n";
        command += "^A0N,20,8^BCN,35,Y,N,N\r\n";
        command += "^FD" + ITEM_BARCODE + "^FS\r\n";
        //
        command += "^FO270,180\r\n";
        command += "^A0,N,48,20\r\n";
        command += "^FD$" + ITEM_PRICE + "^FS\r\n";
        //
        command += "^XZ\r\n";
        return command;
    }

    public static String getDefaultPrintForm2_1() {
        String command = "";
        command += "^XA\r\n";
        // A smaller label of 406 by 203 dots with a 10,10 home offset. The name takes two 20-dot
        // rows through ItemName1 and ItemName2, and the barcode digits are drawn as separate text
        // at y 143, above bars whose own readable line is turned off.
        command += "^PON^PW406^LL203^LH10,10\r\n";
        //
        command += "^FO15,15\r\n";
        command += "^A0N,22,20\r\n";
        command += "^FD" + STORE_NAME + "^FS\r\n";
        //
        command += "^FO15,37\r\n";
        command += "^A0N,20,20\r\n";
        command += "^FD" + ITEM_NAME1 + "^FS\r\n";
        //
        command += "^FO15,57\r\n";
        command += "^A0N,20,20\r\n";
        command += "^FD" + ITEM_NAME2 + "^FS\r\n";
        //
        command += "^FO15,77\r\n";
        command += "^A0N,22,20\r\n";
        command += "^FDBRAND: " + ITEM_BRAND + "^FS\r\n";
        //
        command += "^FO15,99\r\n";
        command += "^A0N,22,20\r\n";
        command += "^FDSIZE: " + ITEM_SIZE + "^FS\r\n";
        //
        command += "^FO15,121\r\n";
        command += "^A0N,22,20\r\n";
        command += "^FDSTYLE: " + ITEM_STANDARD + "^FS\r\n";
        //
        command += "^FO35,143\r\n";
        command += "^A0N,18,18\r\n";
        command += "^FD" + ITEM_BARCODE + "^FS\r\n";
        //
        command += "^FO15,161^BY1\r\n";
        command += "^BCN,35,N,N,N\r\n";
        command += "^FD" + ITEM_BARCODE + "^FS\r\n";
        //
        command += "^FO240,150\r\n";
        command += "^A0N,45,40\r\n";
        command += "^FD$" + ITEM_PRICE + "^FS\r\n";
        //
        command += "^XZ\r\n";
        return command;
    }

}
