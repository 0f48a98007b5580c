package com.dorsaza.upretailmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.leftmenu.LeftMenuView;
import com.dorsaza.upretailmobileapp.pda.PDAInventoryAdjustFragment;
import com.dorsaza.upretailmobileapp.pda.PDALoginInfoDialog;
import com.dorsaza.upretailmobileapp.pda.PDAStoreSelectDialog;
import com.dorsaza.upretailmobileapp.report.ReportPhysicalInvFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen as the master login opens it; the role's menus are set in the stand-in's data first. */
public class MainScreenTest extends AppTestBase {

    /** Only menus of UseLevel 2 or 9 appear, under their headers; the first screen shows, a row shows its screen. */
    @Test
    public void drawerHoldsTheAllowedScreensUnderTheirHeaders() {
        BaseActivity main = openMainWithRole("100769:9", "100773:2", "100793:1", "100777:2", "100779:9", "100780:2", "100784:2", "100792:0");
        assertEquals(Arrays.asList("Dashboard", "Item/Inventory Mgmt.", "Item Manager", "Price Cheker", "Inventory",
                "Physical Inventory", "Reports", "Detail Store Report", "Best Seller"), names(main.llLeftMenu));
        assertEquals(Arrays.asList("Detail Store Report Setting"), names(main.llDetailStoreReportSetting));
        assertEquals(Arrays.asList("Print Setting"), names(main.llPrintSetting));
        assertEquals("Dashboard", title(main.getVisibleFragment()));
        openDrawerFromToolbar(main);
        assertEquals("Best Seller", title(openMenu(main, "Best Seller")));
        slide(main);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
    }

    /** F1: a role with Physical Inventory but not Inventory Adjust; that row is the first screen and is not the report of the same name. */
    @Test
    public void physicalInventoryWithoutInventoryAdjustIsItsOwnScreen() {
        BaseActivity main = openMainWithRole("100776:2", "100779:2");
        assertEquals(Arrays.asList("Item/Inventory Mgmt.", "Physical Inventory", "Inventory", "Physical Inventory"), names(main.llLeftMenu));
        assertTrue(main.getVisibleFragment() instanceof PDAInventoryAdjustFragment);
        ((LeftMenuView) main.llLeftMenu.getChildAt(3)).getChildAt(0).performClick();
        settle();
        assertTrue(main.getVisibleFragment() instanceof ReportPhysicalInvFragment);
        assertTrue(openMenu(main, "Physical Inventory") instanceof PDAInventoryAdjustFragment);
    }

    /** F2: a role with no screen gets the blank screen with the drawer open (Print Setting and Logout still there). */
    @Test
    public void roleWithoutScreensGetsTheBlankScreenAndTheOpenDrawer() {
        BaseActivity main = openMainWithRole("100780:1");
        assertEquals(0, main.llLeftMenu.getChildCount());
        assertEquals(Arrays.asList("Print Setting"), names(main.llPrintSetting));
        assertTrue(main.getVisibleFragment() instanceof BlankFragment);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
    }

    /** The user row shows the login info. */
    @Test
    public void userRowShowsTheLoginInfo() {
        BaseActivity main = openMain();
        main.llUserInfo.performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof PDALoginInfoDialog);
        assertEquals(KEY, text(info, R.id.tvMerchantkey));
        assertEquals(USER, text(info, R.id.tvUserId));
        assertEquals("", text(info, R.id.tvProductkey));
        assertEquals("", text(info, R.id.tvServer));
        info.findViewById(R.id.btnClose).performClick();
        assertFalse(info.isShowing());
    }

    /** Logout returns to the login form with auto-login off; the key and user stay, the password does not show. */
    @Test
    public void logoutReturnsToTheLoginForm() {
        BaseActivity main = openMain();
        main.llLogout.performClick();
        assertTrue(main.isFinishing());
        assertFalse(pref.getBoolean(CommonValue.PREF_AUTO_LOGIN, true));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, next).setup().get();
        settle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.llLoginSetting).getVisibility());
        assertEquals(KEY, ((EditText) login.findViewById(R.id.etMerchantKey)).getText().toString());
        assertEquals(USER, ((EditText) login.findViewById(R.id.etUserName)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.etPassword)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Back closes an open drawer, otherwise asks; Cancel stays, OK exits. */
    @Test
    public void backClosesTheDrawerThenAsksBeforeExit() {
        BaseActivity main = openMain();
        openDrawerFromToolbar(main);
        main.onBackPressed();
        slide(main);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
        assertNull(alertText());
        main.onBackPressed();
        assertEquals("Exit: Exit the program", alertText());
        clickAlert(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    /** An HQ user picks a store in a screen; the screen changes store and other screens restore the pick. */
    @Test
    public void storePickChangesTheScreenAndIsRemembered() {
        BaseActivity main = openMain();
        BaseFragment checker = (BaseFragment) openMenu(main, "Price Cheker");
        assertEquals("Head Office", checker.tvStore.getText().toString());
        checker.llStore.performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        assertTrue(pick instanceof PDAStoreSelectDialog);
        ListView list = pick.findViewById(R.id.lvItemSelect);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) shown.add((String) list.getItemAtPosition(i));
        List<String> stores = new ArrayList<>();
        for (JsonObject s : server.data().table("stores")) stores.add(s.get("StoreName").getAsString());
        assertEquals(stores, shown);
        assertEquals(stores.indexOf("Head Office"), list.getCheckedItemPosition());
        int mall = stores.indexOf("Riverside Mall");
        list.performItemClick(list.getAdapter().getView(mall, null, list), mall, mall);
        pick.findViewById(R.id.btnSelect).performClick();
        settle();
        assertFalse(pick.isShowing());
        assertEquals("Riverside Mall", checker.tvStore.getText().toString());
        assertEquals("2002", pref.getString(CommonValue.PREF_PDA_OTHER_LAST_STORE_CODE + USER, null));
        assertEquals("Riverside Mall", ((BaseFragment) openMenu(main, "Item Temp List")).tvStore.getText().toString());
    }

    /** Gives the master user the role "menuID:UseLevel", ... in the stand-in, then logs in and opens the main screen. */
    private BaseActivity openMainWithRole(String... menus) {
        JsonArray role = new JsonArray();
        for (String m : menus) {
            JsonObject menu = new JsonObject();
            menu.addProperty("MenuID", m.split(":")[0]);
            menu.addProperty("UseLevel", m.split(":")[1]);
            role.add(menu);
        }
        synchronized (server.data()) {
            user(server.data().root(), USER).add("Menus", role);
        }
        return openMain();
    }

    /** The toolbar button of the shown screen opens the drawer. */
    private static void openDrawerFromToolbar(BaseActivity main) {
        main.getVisibleFragment().getView().findViewById(R.id.toolbarLeftBtn).performClick();
        slide(main);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
    }

    /** Runs the drawer's slide to its end: Robolectric draws no frames, so the scroll steps that drawing would take are taken here. */
    private static void slide(BaseActivity main) {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.drawerLayout.computeScroll();
        }
    }

    private static List<String> names(LinearLayout list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((LeftMenuView) list.getChildAt(i)).menuName);
        return names;
    }

    private static String title(Fragment f) {
        return ((BaseFragment) f).getTitle();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
