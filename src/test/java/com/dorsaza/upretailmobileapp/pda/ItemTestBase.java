package com.dorsaza.upretailmobileapp.pda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.AppTestBase;
import com.dorsaza.upretailmobileapp.BaseActivity;
import com.dorsaza.upretailmobileapp.BaseFragment;
import com.dorsaza.upretailmobileapp.R;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.util.List;

import upretailstub.StubData;

/** Drives the Item Manager screen (menu 100773) the way a user does; shared by the item and print tests. */
public abstract class ItemTestBase extends AppTestBase {
    /** The data's FormatQty and FormatAmount. */
    protected static final DecimalFormat FMT = new DecimalFormat("###,###,##0.00");

    protected BaseActivity main;
    protected BaseFragment screen;

    /** Logs in, opens "Item Manager" from the drawer and, unless null, picks the store by its shown name. */
    protected void openItemScreen(String storeName) {
        main = openMain();
        showItemScreen(storeName);
    }

    /** Opens "Item Manager" from the drawer of the main screen already open. */
    protected void showItemScreen(String storeName) {
        screen = (BaseFragment) openMenu(main, "Item Manager");
        if (storeName != null) pickStore(storeName);
    }

    protected void pickStore(String storeName) {
        screen.llStore.performClick();
        PDAStoreSelectDialog d = shown(PDAStoreSelectDialog.class);
        pickRow(d.findViewById(R.id.lvItemSelect), storeName);
        d.findViewById(R.id.btnSelect).performClick();
        settle();
    }

    protected <T extends View> T view(int id) {
        return screen.getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void tap(int id) {
        view(id).performClick();
        settle();
    }

    /** Types the barcode into the search field and taps the search button. */
    protected void lookup(String text) {
        ((TextView) view(R.id.etSearch)).setText(text);
        tap(R.id.btnSearch);
    }

    /** The scanner's key event: one ACTION_MULTIPLE event that carries the whole barcode. */
    protected void scan(String barcode) {
        main.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), barcode, KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
        settle();
    }

    /** The newest dialog of that class still on screen. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (type.isInstance(all.get(i)) && all.get(i).isShowing()) return type.cast(all.get(i));
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Taps the list row whose text contains the given text. */
    protected static void pickRow(ListView lv, String rowText) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (String.valueOf(lv.getAdapter().getItem(i)).contains(rowText) || rowText.equals(rowTextOf(lv, i))) {
                lv.performItemClick(null, i, lv.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + rowText);
    }

    protected static String rowTextOf(ListView lv, int i) {
        View v = lv.getAdapter().getView(i, null, lv);
        TextView tv = v instanceof TextView ? (TextView) v : v.findViewById(R.id.tvName);
        return tv == null ? "" : tv.getText().toString();
    }

    protected JsonObject item(String code) {
        return server.data().item(code);
    }

    /** Net quantity of the item sold in the store over the last n days, today included. */
    protected double sold(String store, String item, int days) {
        StubData d = server.data();
        double q = 0;
        synchronized (d) {
            for (StubData.Sale s : d.sales(store, d.today.minusDays(days - 1), d.today)) {
                if (s.item.equals(item)) q += s.qty;
            }
        }
        return q;
    }
}
