/*
 * Tests label printing from the Item Manager against a Bluetooth host built from Robolectric
 * shadows. Each test starts with the permissions granted, the adapter on, one device bonded, no
 * connection and an empty record of sent chunks. The helpers drive the dialogs in the order the
 * screens require: Print Setting, then Setting, discovery and a tap on the found row to connect,
 * or Form Setting, then File Select, Copy and a new name. A print is read back from the chunks the
 * printer instance received and decoded as one UTF-8 label. After each test the copied form file
 * is deleted so it cannot collide with a later copy.
 */
package com.dorsaza.upretailmobileapp.pda.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.pda.ItemTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** Label printing from the Item Manager: the printer set up in "Print Setting", the label bytes and the print forms. */
public class LabelPrintTest extends ItemTestBase {
    /**
     * Folder of the print form files that read and dropCopiedForms use.
     */
    private static final File FORMS = new File("/data/data/com.dorsaza.upretailmobileapp/printForm/");
    private static final String ADDRESS = "00:11:22:AA:BB:CC";

    /**
     * Created in setup; tests rename it and pass it as the device found by discovery.
     */
    private BluetoothDevice printer;

    /** The host: location and storage granted, Bluetooth on, the label printer bonded; no label sent yet. */
    @Before
    public void hostWithABondedPrinter() {
        // Grants every permission the printing screens use on the application shadow before any
        // screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The shadow device is named and then made the adapter's only bonded device.
        printer = adapter.getRemoteDevice(ADDRESS);
        shadowOf(printer).setName("ZQ520");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // Dropping the connection held by the manager getInstance returns, and clearing the sent
        // record, makes the connection state and the chunk counts start from nothing in every
        // test.
        PrintfManagerZebra2.getInstance(RuntimeEnvironment.getApplication(), "", null).disConnect(null);
        PrinterInstance.clearSent();
    }

    @After
    public void dropCopiedForms() {
        // Only the copy a test makes is removed; default.txt stays for the next test.
        new File(FORMS, "shelf.txt").delete();
    }

    @Test
    public void printSettingFindsAndConnectsThePrinterThenTheItemsLabelIsPrinted() {
        main = openMain();
        PDAItemPrintDialog setting = connectFromPrintSetting();
        assertEquals("ZQ520|" + ADDRESS, text(setting, R.id.tvPrintName) + "|" + text(setting, R.id.tvAddress));
        // The printer stays bonded, so the print after Cancel still goes out; the closing test
        // removes the bond to see the other case.
        setting.findViewById(R.id.btnCancel).performClick();

        String label = printLabelOf("8802000000010");
        // Each field is a ^FD...^FS line ending in CR LF, filled with the store, item name, style,
        // barcode and price of the item.
        assertTrue(label, label.contains("^FDDowntown Store^FS\r\n"));
        assertTrue(label, label.contains("^FDTrail Runner Shoe 42^FS\r\n"));
        assertTrue(label, label.contains("^FDSTYLE: RS200^FS\r\n"));
        assertTrue(label, label.contains("^BCN,35,Y,N,N\r\n^FD8802000000010^FS\r\n"));
        assertTrue(label, label.contains("^FD$84.99^FS\r\n"));
    }

    @Test
    public void formsAreCopiedSelectedEditedAndResetToADefaultAndTheSavedFormIsPrinted() throws Exception {
        main = openMain();
        PDAItemPrintDialog setting = printSetting();
        PDAItemPrintFormSettingDialog form = formSetting(setting);
        // A new form setting shows the built-in default form saved as default.txt.
        assertEquals(PrintfManagerZebra2.getDefaultPrintForm225_125(), text(form, R.id.etForm));
        assertEquals("default.txt", text(form, R.id.tvFileName));

        // Copying default.txt under the name "shelf" creates shelf.txt and marks it in the file
        // list; Select then loads it, so its text equals default.txt's.
        PDAItemPrintFileSelectDialog files = copyForm(form, "default.txt", "shelf");
        assertEquals("shelf.txt", text(files, R.id.tvSelectFile));
        files.findViewById(R.id.btnSelect).performClick();
        assertEquals("shelf.txt", text(form, R.id.tvFileName));
        assertEquals(read("default.txt"), text(form, R.id.etForm));

        // The {[...]} placeholders are filled at print time; for this item "{[Standard]}
        // ${[OutPrice]}" becomes "RS200 $84.99".
        String mine = "^XA\r\n^FD{[ItemName]}^FS\r\n^BCN,50,Y,N,N\r\n^FD{[Barcode]}^FS\r\n^FD{[Standard]} ${[OutPrice]}^FS\r\n^XZ\r\n";
        ((EditText) form.getDialog().findViewById(R.id.etForm)).setText(mine);
        form.getDialog().findViewById(R.id.btnSave).performClick();
        // Save writes the editor's text to the selected file on disk.
        assertEquals(mine, read("shelf.txt"));

        form = formSetting(setting);
        assertEquals(mine, text(form, R.id.etForm));
        // Default offers a list of built-in forms; choosing entry 1 shows the positive button, and
        // confirming loads that form into the editor without saving it.
        form.getDialog().findViewById(R.id.btnDefault).performClick();
        AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, choose.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(PrintfManagerZebra2.getDefaultPrintForm2_1(), text(form, R.id.etForm));
        form.getDialog().findViewById(R.id.btnCancel).performClick();

        // The printed label is exactly the saved form with its fields filled, so the default
        // chosen and then cancelled never reached the file.
        connectFromPrintSetting(setting).findViewById(R.id.btnCancel).performClick();
        assertEquals("^XA\r\n^FDTrail Runner Shoe 42^FS\r\n^BCN,50,Y,N,N\r\n^FD8802000000010^FS\r\n^FDRS200 $84.99^FS\r\n^XZ\r\n",
                printLabelOf("8802000000010"));
    }

    @Test
    public void aCopyUnderAnExistingNameIsRefused() throws Exception {
        main = openMain();
        PDAItemPrintFormSettingDialog form = formSetting(printSetting());
        // Snapshot taken so the refused copy can be shown not to overwrite the existing file.
        String before = read("default.txt");
        PDAItemPrintFileSelectDialog files = copyForm(form, "default.txt", "default");
        // The message is compared exactly as the app spells it; the name dialog stays open so
        // another name can be typed.
        assertEquals("Duplcation Name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shown(PDAItemPrintNewFileNameDialog.class).isShowing());
        ListView list = files.findViewById(R.id.lvFormFile);
        assertEquals(1, Collections.frequency(adapterRows(list), "default.txt"));
        assertEquals(before, read("default.txt"));
    }

    @Test
    public void closingPrintSettingEndsTheConnectionSoAPrintAsksForSetupAgain() {
        main = openMain();
        connectFromPrintSetting().findViewById(R.id.btnCancel).performClick();
        // With no bonded device left, nothing remains for the app to connect to after the dialog
        // closes.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.<BluetoothDevice>emptySet());

        PDAItemPrintDialog again = printSetting();
        // "nothing" is the name shown when no printer is set up.
        assertEquals("Not Connect|nothing", text(again, R.id.tvPrintStatus) + "|" + text(again, R.id.tvPrintName));
        again.findViewById(R.id.btnCancel).performClick();

        showItemScreen("Downtown Store");
        lookup("8802000000010");
        tap(R.id.btnPrint);
        assertEquals("Please set up Label Printer first", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused print must send no chunk at all.
        assertEquals(0, PrinterInstance.sentChunks().size());
    }

    @Test
    public void aPrinterNameChangeShowsInPrintSetting() {
        main = openMain();
        PDAItemPrintDialog setting = connectFromPrintSetting();
        shadowOf(printer).setName("ZQ520 Aisle 3");
        PrintfManagerZebra2 manager = PrintfManagerZebra2.getInstance(main, "", null);
        // Posts NAME_CHANG with the renamed device to the handler of the manager getInstance
        // returns; after settle, the open dialog must show the new name.
        manager.mHandler.obtainMessage(PrintfManager.NAME_CHANG, printer).sendToTarget();
        settle();
        assertEquals("ZQ520 Aisle 3", text(setting, R.id.tvPrintName));
    }

    /** Opens the drawer's "Print Setting". */
    private PDAItemPrintDialog printSetting() {
        // The drawer row's first child takes the tap; settle lets the dialog appear before it is
        // looked up.
        menuRow(main, main.printSettingMenuName).getChildAt(0).performClick();
        settle();
        return shown(PDAItemPrintDialog.class);
    }

    private PDAItemPrintDialog connectFromPrintSetting() {
        return connectFromPrintSetting(printSetting());
    }

    /** Setting → discovery finds the printer (the host's ACTION_FOUND) → tap its row → connected. */
    private PDAItemPrintDialog connectFromPrintSetting(PDAItemPrintDialog setting) {
        // Setting starts discovery; the test then sends ACTION_FOUND itself with the printer as
        // its extra, as the host would.
        setting.findViewById(R.id.btnSetting).performClick();
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        settle();
        ListView found = setting.findViewById(R.id.lvBlueList);
        assertEquals(ADDRESS, rowTextOf(found, 0, R.id.tv_blue_list_address));
        found.performItemClick(null, 0, 0);
        // Connecting finishes asynchronously, so waitFor polls until the status reads "Connect";
        // only then is the printer name expected in preferences.
        waitFor(() -> "Connect".equals(text(setting, R.id.tvPrintStatus)));
        assertEquals("ZQ520", pref.getString(CommonValue.PREF_PRINT_NAME, null));
        return setting;
    }

    /** Item Manager in Downtown Store: look the item up and tap Print; returns the one label the printer got. */
    private String printLabelOf(String barcode) {
        showItemScreen("Downtown Store");
        lookup(barcode);
        tap(R.id.btnPrint);
        List<byte[]> sent = PrinterInstance.sentChunks();
        // Exactly one chunk is expected per label, so a label split over several writes would fail
        // here.
        assertEquals(1, sent.size());
        return new String(sent.get(0), StandardCharsets.UTF_8);
    }

    private PDAItemPrintFormSettingDialog formSetting(PDAItemPrintDialog setting) {
        setting.findViewById(R.id.btnFormSetting).performClick();
        settle();
        // The form dialog is a fragment, found by its tag in the activity's fragment manager
        // rather than among shown dialogs.
        return (PDAItemPrintFormSettingDialog) main.getFragmentManager().findFragmentByTag("formSettingDialog");
    }

    /** File Select → check the file → Copy → type the new name → OK. */
    private PDAItemPrintFileSelectDialog copyForm(PDAItemPrintFormSettingDialog form, String file, String newName) {
        form.getDialog().findViewById(R.id.btnFileSelect).performClick();
        PDAItemPrintFileSelectDialog files = shown(PDAItemPrintFileSelectDialog.class);
        pickRow(files.findViewById(R.id.lvFormFile), file);
        files.findViewById(R.id.btnCopy).performClick();
        PDAItemPrintNewFileNameDialog name = shown(PDAItemPrintNewFileNameDialog.class);
        ((EditText) name.findViewById(R.id.etFormName)).setText(newName);
        name.findViewById(R.id.btnOK).performClick();
        // settle lets the copy finish before the caller reads the file list or any alert.
        settle();
        return files;
    }

    private static String read(String form) throws java.io.IOException {
        // Reads the whole form file as UTF-8 text.
        return new String(Files.readAllBytes(new File(FORMS, form).toPath()), StandardCharsets.UTF_8);
    }

    private static List<String> adapterRows(ListView lv) {
        List<String> r = new java.util.ArrayList<>();
        // String.valueOf of each adapter item, so file names can be counted as plain strings.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) r.add(String.valueOf(lv.getAdapter().getItem(i)));
        return r;
    }

    private static String rowTextOf(ListView lv, int i, int id) {
        // Builds the row view fresh from the adapter, so it works whether or not the list has laid
        // out its children.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    private static String text(android.app.Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Same as the Dialog overload, but for a form setting fragment, whose views live in its
     * dialog.
     */
    private static String text(PDAItemPrintFormSettingDialog f, int id) {
        return ((TextView) f.getDialog().findViewById(id)).getText().toString();
    }
}
