/*
 * Prints one item label on another printer type, using a singleton separate from the base class's.
 * itemPrint sends initCanvas's setup lines, then all text and barcode lines for the store and item
 * in a single write, then P1 to print. clearCanvas does nothing here, so the base class's CLS is
 * never sent.
 */
package com.dorsaza.upretailmobileapp.pda.print;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.pda.syncdata.MobileItemInfoViewModel;

public class PrintfManagerZebra extends PrintfManager {

    static class PrintfManagerZebraHolder{
        private static PrintfManagerZebra instance =  new PrintfManagerZebra();
    }

    /**
     * As in the base class, storeName and itemInfo come only from the first call, so later calls
     * with another item do not change what itemPrint prints.
     */
    public static PrintfManagerZebra getInstance(Context context, String storeName,  MobileItemInfoViewModel itemInfo){
        if (PrintfManagerZebraHolder.instance.context == null){
            PrintfManagerZebraHolder.instance.context = context.getApplicationContext();
            PrintfManagerZebraHolder.instance.storeName = storeName;
            PrintfManagerZebraHolder.instance.itemInfo = itemInfo;

            PrintfManagerZebraHolder.instance.pref = PreferenceManager.getDefaultSharedPreferences(context);
        }

        return  PrintfManagerZebraHolder.instance;
    }

    private PrintfManagerZebra(){

    }

    @Override
    public void initCanvas(){
        String command = "Q254, 21\r\n"
                +"q457\r\n"
                +"D9\r\n"
                +"N\r\n";

        mPrinter.sendByteData(command.getBytes());
    }

    public void printText(int x, int y, int fontType, int heightScale, int widthScale, String content){
        String command = "TEXT " + x + "," + y + ",\"" + fontType + "\",0, " + heightScale + "," + widthScale + ",\"" + content + "\"\r\n";

        mPrinter.sendByteData(command.getBytes());
    }

    public void beginPrintf(){
        String command = "P1\r\n";
        mPrinter.sendByteData(command.getBytes());


    }

    public void clearCanvas(){
    }

    public void itemPrint(){
        initCanvas();
        clearCanvas();

        String command = "A15,5,0,2,1,2,R,\"" + storeName + "\"\r\n";
        command += "A15,30,0,1,1,2,N,\"" + itemInfo.ItemName + "\"\r\n";
        command += "A15,60,0,1,1,2,N,\"BRAND: "  + itemInfo.Brand +  "\"\r\n";
        command += "A15,90,0,1,1,2,N,\"SIZE: "  + itemInfo.ItemSize +  "\"\r\n";
        command += "A15,120,0,1,1,2,R,\"STYLE: "  + itemInfo.Standard +  "\"\r\n";

        // The barcode value is sent twice: once as bars at y 160 and once as plain text below them
        // at y 200.
        command += "B15,160,0,1A,1,1,35,N,\""  + itemInfo.Barcode +  "\"\r\n";
        command += "A35,200,0,2,1,1,N,\"" + itemInfo.Barcode + "\"\r\n";

        // The price goes at x 220 beside the barcode, formatted by getPDAAmountFormat with false
        // and prefixed with a dollar sign.
        command += "A220,160,0,2,2,3,N,\"$" + CommonUtil.getPDAAmountFormat(itemInfo.OutPrice, false) + "\"\r\n";
        mPrinter.sendByteData(command.getBytes());

        beginPrintf();
    }

}
