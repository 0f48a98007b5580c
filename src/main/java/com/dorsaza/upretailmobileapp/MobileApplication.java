package com.dorsaza.upretailmobileapp;

import android.app.Application;

import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.pda.print.PrintfManagerZebra2;

import java.io.File;

/**
 * Prepares the label print forms. The print dialogs list and read the forms in PRINT_FORM_DIR,
 * so on start the folder is created and the default form is written to it if it is not there.
 */
public class MobileApplication extends Application {

    // Same folder as the one hard-coded in the print dialogs (pda/print).
    private static final String PRINT_FORM_DIR = "/data/data/com.dorsaza.upretailmobileapp/printForm/";

    /**
     * The form PrintfManagerZebra2.itemPrint() prints while no form is saved, so the form editor
     * shows what would be printed.
     */
    public static String defForm = PrintfManagerZebra2.getDefaultPrintForm225_125();
    public static String defFormFileName = "default.txt";

    @Override
    public void onCreate() {
        super.onCreate();
        makeDefaultPrintForm();
    }

    private void makeDefaultPrintForm() {
        File dir = new File(PRINT_FORM_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            System.out.println("MobileApplication: cannot create " + PRINT_FORM_DIR);
            return;
        }

        File form = new File(dir, defFormFileName);
        if (!form.exists()) {
            CommonUtil.write(form.getPath(), defForm);
        }
    }
}
