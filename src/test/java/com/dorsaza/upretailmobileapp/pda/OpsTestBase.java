package com.dorsaza.upretailmobileapp.pda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.AppTestBase;
import com.dorsaza.upretailmobileapp.BaseActivity;
import com.dorsaza.upretailmobileapp.BaseFragment;
import com.dorsaza.upretailmobileapp.R;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import upretailstub.StubData;

/** Shared driving helpers of the PDA operation screens' tests (Ops*Test). */
abstract class OpsTestBase extends AppTestBase {
    protected BaseActivity main;

    /** Logs in, opens the main screen and shows the drawer entry; returns that screen. */
    @SuppressWarnings("unchecked")
    protected <T extends BaseFragment> T start(String menu) {
        main = openMain();
        return open(menu);
    }

    @SuppressWarnings("unchecked")
    protected <T extends BaseFragment> T open(String menu) {
        T f = (T) openMenu(main, menu);
        idle();
        return f;
    }

    /** Runs the main looper, with its clock, until the stand-in has answered everything asked. */
    protected void idle() {
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
        }
    }

    /** The store drop-down of a PDA screen: taps it and picks the store with that code. */
    protected void pickStore(BaseFragment f, String code) {
        f.llStore.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.lvItemSelect);
        int pos = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i).equals(server.data().storeName(code))) pos = i;
        }
        pick(lv, pos);
        click(d, R.id.btnSelect);
    }

    /** The scanner: one ACTION_MULTIPLE key event carrying the barcode, as the PDA sends it. */
    protected void scan(String barcode) {
        main.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), barcode, KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
        idle();
    }

    /** The scanner while a dialog has the focus. */
    protected void scan(Dialog d, String barcode) {
        d.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), barcode, KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
        idle();
    }

    protected static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /** The Item screen ("Item Manager") showing the item looked up by its barcode. */
    protected PDAItemFragment itemScreen(String item) {
        PDAItemFragment f = open("Item Manager");
        search(f.getView(), barcode(server.data(), item));
        return f;
    }

    /** One of the Item screen's per-warehouse dialogs: opens it, types the quantities (null keeps one) and taps Add. */
    protected void warehouseQtys(PDAItemFragment item, int button, String... qtys) {
        click(item.getView(), button);
        Dialog d = dialog();
        LinearLayout rows = d.findViewById(R.id.llInventory);
        for (int i = 0; i < qtys.length; i++) {
            if (qtys[i] != null) ((EditText) rows.getChildAt(i).findViewById(R.id.etPhysicalInv)).setText(qtys[i]);
        }
        click(d, R.id.btnAdd);
    }

    /** In the calendar dialog on screen: steps back some months and taps a day. */
    protected void pickDay(int monthsBack, int day) {
        Dialog d = dialog();
        for (int i = 0; i < monthsBack; i++) d.findViewById(R.id.btnPreMonth).performClick();
        LinearLayout weeks = d.findViewById(R.id.llCalendar);
        for (int w = 0; w < weeks.getChildCount(); w++) {
            if (!(weeks.getChildAt(w) instanceof ViewGroup)) continue;
            ViewGroup week = (ViewGroup) weeks.getChildAt(w);
            for (int c = 0; c < week.getChildCount(); c++) {
                if (Integer.valueOf(day).equals(week.getChildAt(c).getTag())) {
                    week.getChildAt(c).performClick();
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no day " + day);
    }

    /** Types into the screen's search box (tapping its cover first) and taps the search button. */
    protected void search(View root, String text) {
        click(root, R.id.llSearch);
        ((EditText) root.findViewById(R.id.etSearch)).setText(text);
        click(root, R.id.btnSearch);
    }

    /** Taps the quantity box, types the quantity and taps Add. */
    protected void enterQty(View root, String qty) {
        click(root, R.id.llOrderQty);
        ((EditText) root.findViewById(R.id.etOrderQty)).setText(qty);
        click(root, R.id.btnAdd);
    }

    protected void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    protected void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    protected void pick(ListView lv, int pos) {
        lv.performItemClick(null, pos, pos);
        idle();
    }

    /**
     * With two rows listed: picks the second, deletes the first (long press, Yes) and types a
     * quantity; the quantity goes to the picked item, now the only row.
     */
    protected void deleteTheRowAboveTheSelectedOne(View root, int list, int qtyColumn, String typed) {
        ListView lv = root.findViewById(list);
        List<String> rows = column(lv, R.id.tvBarcode);
        pick(lv, 1);
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
        answer(true);
        enterQty(root, typed);

        assertEquals(rows.subList(1, 2), column(lv, R.id.tvBarcode));
        assertEquals(Arrays.asList(qty(Double.parseDouble(typed))), column(lv, qtyColumn));
    }

    /** The row the list shows at a position. */
    protected static View row(ListView lv, int pos) {
        return lv.getAdapter().getView(pos, null, lv);
    }

    /** The position of the row showing a text in a picker list (PDAItemSearchSelectDialog). */
    protected static int choice(ListView lv, String shown) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (text(row(lv, i), R.id.tvName).equals(shown)) return i;
        }
        throw new AssertionError("no row " + shown);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of one column of a list, top to bottom. */
    protected static List<String> column(ListView lv, int id) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) r.add(text(row(lv, i), id));
        return r;
    }

    protected static String qty(double q) {
        return CommonUtil.getPDAQtyFormat(q);
    }

    protected static String amount(double a) {
        return CommonUtil.getPDAAmountFormat(a);
    }

    /** The message of the question on screen; answers it with the positive (true) or negative button. */
    protected String answer(boolean yes) {
        AlertDialog a = question();
        assertNotNull("no question shown", a);
        String msg = shadowOf(a).getMessage().toString();
        a.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        return msg;
    }

    /** The latest question or message box shown (progress dialogs aside), or null. */
    protected static AlertDialog question() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String barcode(StubData d, String item) {
        return d.item(item).get("Barcode").getAsString();
    }

    protected double onHand(String store, String wh, String item) {
        StubData d = server.data();
        synchronized (d) {
            return d.onHand(store, wh, item);
        }
    }

    /** The last request the stand-in received at an endpoint, as sent. */
    protected JsonObject lastRequest(String endpoint) {
        List<JsonObject> all = server.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (endpoint.equals(all.get(i).get("Endpoint").getAsString())) return all.get(i);
        }
        throw new AssertionError("no request " + endpoint);
    }
}
