/*
 * The main screen after login: a left drawer menu beside a content area that holds one fragment
 * per permitted screen. onCreate reads the store code, store list, menu permissions and user name
 * from the launching Intent. setView then builds each permitted fragment and its drawer row, and
 * registers both under the same key in addLeftMenuMap and addFragmentMap. It adds every fragment
 * to the content area in one transaction and shows the first one. After that, drawer clicks and
 * showPDAPrePO/showPDAInvAdjustment switch screens through replaceContent, which hides all
 * registered fragments except the requested one. Key events reach the visible fragment before the
 * activity's default handling.
 */
package com.dorsaza.upretailmobileapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.dashboard.DashboardFragment;
import com.dorsaza.upretailmobileapp.dashboard.DetailStoreReportFragment;
import com.dorsaza.upretailmobileapp.dashboard.DetailStoreReportSettingFragment;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.leftmenu.LeftMenuView;
import com.dorsaza.upretailmobileapp.pda.PDAInventoryAdjustFragment;
import com.dorsaza.upretailmobileapp.pda.PDAInventoryTransferInFragment;
import com.dorsaza.upretailmobileapp.pda.PDAInventoryTransferOutFragment;
import com.dorsaza.upretailmobileapp.pda.PDAItemFragment;
import com.dorsaza.upretailmobileapp.pda.PDAItemPreScanFragment;
import com.dorsaza.upretailmobileapp.pda.PDAItemTempListFragment;
import com.dorsaza.upretailmobileapp.pda.PDALoginInfoDialog;
import com.dorsaza.upretailmobileapp.pda.PDAPrePOFragment;
import com.dorsaza.upretailmobileapp.pda.PDAPriceCheckerFragment;
import com.dorsaza.upretailmobileapp.pda.PDAReceivingFragment;
import com.dorsaza.upretailmobileapp.pda.model.LocalMenu;
import com.dorsaza.upretailmobileapp.pda.print.PDAItemPrintDialog;
import com.dorsaza.upretailmobileapp.report.InventoryAdjustmentFragment;
import com.dorsaza.upretailmobileapp.report.ReportBaseFragment;
import com.dorsaza.upretailmobileapp.report.ReportMonthComparsionFragment;
import com.dorsaza.upretailmobileapp.report.ReportPhysicalInvFragment;
import com.dorsaza.upretailmobileapp.report.ReportSalesTotalFragment;
import com.dorsaza.upretailmobileapp.report.ReportView;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportBestSellItemsResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportEmployeeClockInOutResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportInventoryResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportInventoryViewModel;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportPOSActivityResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportPurchaseBillResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportPurchaseOrderResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportReasonDiscountResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportReturnItemListResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportTopSalesBySupplierResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportVoucherResponse;
import com.dorsaza.upretailmobileapp.report.syncdata.MobileReportWorkChangeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends AppCompatActivity implements BaseFragment.OnFragmentInteractionListener{
    /**
     * Reassigned by setView and by every replaceContent call, so a transaction left here
     * uncommitted is replaced and never applied.
     */
    public FragmentTransaction ft;

    Context ctx;
    SharedPreferences pref;

    String userName, storeCode;
    /**
     * Only read in onCreate, to fill menuSettingMap and menuShowColumnSettingMap.
     */
    List<LocalMenu> menuList;

    /**
     * onCreate inserts an "All Store" entry at index 0 of storeList. pdaStoreList is copied before
     * that insert, so it never contains that entry.
     */
    ArrayList<UTongComboItem> storeList, pdaStoreList;
    /**
     * Screen diagonal in inches, computed in onCreate. It is static, so each new instance
     * overwrites the same value.
     */
    public static double inch;

    /**
     * Each of these stays null when its menu is not permitted, which is why showPDAPrePO and
     * showPDAInvAdjustment recheck permission before using one.
     */
    DashboardFragment dashboardFragment;
    PDAItemFragment padItemFragment;
    PDAPrePOFragment padPrePOFragment;
    PDAReceivingFragment padReceivingFragment;
    /**
     * Two instances of one class, told apart by setMode and by different map keys.
     */
    PDAInventoryAdjustFragment pdaInventoryAdjustFragment, pdaPhysicalInventoryFragment;
    PDAInventoryTransferOutFragment pdaInventoryTransferOutFragment;
    PDAInventoryTransferInFragment pdaInventoryTransferInFragment;
    PDAPriceCheckerFragment pdaPriceCheckerFragment;
    PDAItemTempListFragment pdaItemTempListFragment;
    PDAItemPreScanFragment pdaItemPreScanFragment;

    ReportPhysicalInvFragment reportPhysicalInvFragment;
    DetailStoreReportFragment detailStoreReportFragment;
    ReportSalesTotalFragment reportSalesTotalFragment;
    InventoryAdjustmentFragment inventoryAdjustmentFragment;
    ReportMonthComparsionFragment reportMonthComparsionFragment;
    DetailStoreReportSettingFragment detailStoreReportSettingFragment;

    /**
     * Menu key to drawer row, in insertion order. It holds every selectable row, including Print
     * Setting, which has no fragment.
     */
    public LinkedHashMap<String,LeftMenuView> addLeftMenuMap;
    /**
     * Menu key to fragment, with the same keys as addLeftMenuMap except Print Setting. Each
     * fragment is added to the content area with its key as the tag, in this map's order.
     */
    public Map<String, BaseFragment> addFragmentMap;

    public DrawerLayout drawerLayout;

    public LinearLayout llUserInfo, llLeftMenuTitle, llLeftMenu, llDetailStoreReportSetting, llPrintSetting;
    public TextView tvUserName;

    public LinearLayout llLogout;

    public int screenWidth;

    /**
     * Serves as both the row label and the map key. leftMenuClickListener compares clicks against
     * it to open the print dialog instead of a fragment.
     */
    public String printSettingMenuName = "Print Setting";

    /**
     * Becomes true only when CommonUtil.isDBoard is set and the Intent marks the user as master.
     * Every permission check is then skipped and column settings are passed as "".
     */
    boolean isMenuAllAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // With adjustResize the content area shrinks when the soft keyboard opens, instead of
        // being covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ctx = this;
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        storeCode = getIntent().getStringExtra(CommonValue.EXTRA_USER_STORE_CODE);
        // The Intent must carry a store list, because addAll below dereferences it.
        storeList = (ArrayList<UTongComboItem>) getIntent().getSerializableExtra(CommonValue.EXTRA_STORE_LIST);

        // This is a new list holding the same item objects, taken before "All Store" is prepended
        // to storeList.
        pdaStoreList = new ArrayList<>();
        pdaStoreList.addAll(storeList);

        // Each MenuID is trimmed before being used as a key. A repeated ID keeps the values of its
        // last entry.
        menuList = (List<LocalMenu>) getIntent().getSerializableExtra(CommonValue.EXTRA_MENU_LIST);
        if(menuList != null && menuList.size() > 0) {
            for(LocalMenu menu : menuList) {
                menuSettingMap.put(menu.MenuID.trim(), menu.isUsed);
                menuShowColumnSettingMap.put(menu.MenuID.trim(), menu.ShowColumn);
            }
        }


        // The EXTRA_MASTER flag is only read in the isDBoard build.
        if(CommonUtil.isDBoard) {
            boolean isMaster = getIntent().getBooleanExtra(CommonValue.EXTRA_MASTER, false);
            if(isMaster) {
                isMenuAllAdd = true;
            }
        }

        // Prepended at index 0 with the label "All Store". It goes only into storeList, so report
        // screens get it and PDA screens do not.
        UTongComboItem comboItem = new UTongComboItem();
        comboItem.Name = "All Store";
        comboItem.Value = "%";
        storeList.add(0, comboItem);

        userName = getIntent().getStringExtra(CommonValue.EXTRA_USER_NAME);

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 가로 px
        int height = dm.heightPixels; // 세로 px
        // Pixels divided by dpi give inches per side, and Pythagoras gives the diagonal. For
        // example, 1080x1920 at 480 dpi on both axes gives 2.25 and 4.0, so sqrt(5.0625 + 16) ≈
        // 4.59.
        double wi = width / dm.xdpi;
        double hi = height / dm.ydpi;
        inch = Math.sqrt(wi * wi + hi * hi);


        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width in pixels of the default display, read through Display.getSize.
        screenWidth = size.x;


        // setView reads storeCode, both store lists, the permission maps and isMenuAllAdd, so it
        // must run after all of the above.
        setView();


        // The screen stays on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }


    /**
     * Builds the drawer and all content fragments. Every menu block follows one pattern: check
     * permission, create the fragment, create a level-2 row wired to leftMenuClickListener, then
     * register both under the fragment's title. Rows of a group are collected first and added
     * after their header, so a header appears only when its group has at least one row.
     */
    public void setView() {

        // Collects every fragment add. It is committed only when at least one fragment exists;
        // otherwise the blank fragment is added to it further down.
        ft = getSupportFragmentManager().beginTransaction();

        drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);

        // Disable opening the drawer by swiping from the screen edge
        try {
            // Reads DrawerLayout's private left ViewDragHelper and sets its edge size to 0, so no
            // edge area starts a drag; openLefMenu can still open the drawer. If either private
            // field is not found, the exception is only printed and edge swiping keeps working.
            java.lang.reflect.Field mDragger = drawerLayout.getClass()
                    .getDeclaredField("mLeftDragger");//mRightDragger for right obviously
            mDragger.setAccessible(true);
            android.support.v4.widget.ViewDragHelper draggerObj = (android.support.v4.widget.ViewDragHelper) mDragger
                    .get(drawerLayout);

            java.lang.reflect.Field mEdgeSize = draggerObj.getClass().getDeclaredField(
                    "mEdgeSize");
            mEdgeSize.setAccessible(true);

            mEdgeSize.setInt(draggerObj, 0);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }



        llUserInfo = (LinearLayout) findViewById(R.id.llUserInfo);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        llLeftMenuTitle = (LinearLayout) findViewById(R.id.llLeftMenuTitle);
        llDetailStoreReportSetting = (LinearLayout) findViewById(R.id.llDetailStoreReportSetting);
        llPrintSetting = (LinearLayout) findViewById(R.id.llPrintSetting);
        llLeftMenu = (LinearLayout) findViewById(R.id.llLeftMenu);
        llLogout = (LinearLayout) findViewById(R.id.llLogout);

        addLeftMenuMap = new LinkedHashMap<>();
        addFragmentMap = new LinkedHashMap<>();

        // Header row in its own container. It has no listener and is in neither map, so
        // replaceContent never deselects it.
        LeftMenuView menuView = new LeftMenuView(this, R.drawable.ic_dashboard, "Menu", null);
        menuView.setSelected();
        llLeftMenuTitle.addView(menuView);


        // Each check uses one menu ID in the isDBoard build and another ID otherwise. isMenuAllAdd
        // skips the check entirely.
        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "1000" : "100769"))) {
            // The dashboard is added straight to llLeftMenu with no header, so when present it is
            // the first level-2 row and becomes the opening screen.
            dashboardFragment = DashboardFragment.newInstance(storeCode, storeList);
            menuView = new LeftMenuView(this, dashboardFragment.getIcon(), dashboardFragment.getTitle(), leftMenuClickListener, 2);
            llLeftMenu.addView(menuView);
            addLeftMenuMap.put(dashboardFragment.getTitle(), menuView);
            addFragmentMap.put(dashboardFragment.getTitle(), dashboardFragment);
        }


        ArrayList<LeftMenuView> itemArray = new ArrayList<>();
        // Item Setting --------------------------------------------------------------------------------------------------------------

        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100301" : "100773"))) {
            // The column setting is "" when isMenuAllAdd is set. Otherwise it is the value stored
            // under the same ID in onCreate, which can be null if the menu entry carried none.
            String showColumnSetting = "";
            if(!isMenuAllAdd) {
                showColumnSetting = menuShowColumnSettingMap.get(CommonUtil.isDBoard ? "100301" : "100773");
            }
            padItemFragment = PDAItemFragment.newInstance(storeCode, storeList, showColumnSetting);
            menuView = new LeftMenuView(this, padItemFragment.getIcon(), padItemFragment.getTitle(), leftMenuClickListener, 2);
            itemArray.add(menuView);
            addLeftMenuMap.put(padItemFragment.getTitle(), menuView);
            addFragmentMap.put(padItemFragment.getTitle(), padItemFragment);
        }

        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100302" : "100793"))) {
            // From here on the PDA screens get pdaStoreList, without "All Store"; the item screen
            // above gets storeList.
            padPrePOFragment = PDAPrePOFragment.newInstance(storeCode, pdaStoreList);
            menuView = new LeftMenuView(this, padPrePOFragment.getIcon(), padPrePOFragment.getTitle(), leftMenuClickListener, 2);
            itemArray.add(menuView);
            addLeftMenuMap.put(padPrePOFragment.getTitle(), menuView);
            addFragmentMap.put(padPrePOFragment.getTitle(), padPrePOFragment);
        }


        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100303" : "100774"))) {
            String showColumnSetting = "";
            if(!isMenuAllAdd) {
                showColumnSetting = menuShowColumnSettingMap.get(CommonUtil.isDBoard ? "100303" : "100774");
            }
            padReceivingFragment = PDAReceivingFragment.newInstance(storeCode, pdaStoreList, showColumnSetting);
            menuView = new LeftMenuView(this, padReceivingFragment.getIcon(), padReceivingFragment.getTitle(), leftMenuClickListener, 2);
            itemArray.add(menuView);
            addLeftMenuMap.put(padReceivingFragment.getTitle(), menuView);
            addFragmentMap.put(padReceivingFragment.getTitle(), padReceivingFragment);
        }


        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100304" : "100775"))) {
            pdaInventoryAdjustFragment = PDAInventoryAdjustFragment.newInstance(storeCode, pdaStoreList);
            // Same class as the physical inventory screen below. The mode set here is what
            // distinguishes the two instances.
            pdaInventoryAdjustFragment.setMode(CommonValue.INVENTORY_MODE_INVENTORY_ADJUST);
            menuView = new LeftMenuView(this, pdaInventoryAdjustFragment.getIcon(), pdaInventoryAdjustFragment.getTitle(), leftMenuClickListener, 2);
            itemArray.add(menuView);
            addLeftMenuMap.put(pdaInventoryAdjustFragment.getTitle(), menuView);
            addFragmentMap.put(pdaInventoryAdjustFragment.getTitle(), pdaInventoryAdjustFragment);
        }


        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100305" : "100776"))) {
            pdaPhysicalInventoryFragment = PDAInventoryAdjustFragment.newInstance(storeCode, pdaStoreList);
            pdaPhysicalInventoryFragment.setMode(CommonValue.INVENTORY_MODE_PHYSICAL_INVENTORY);
            // The physical inventory fragment is the same class as inventory adjust. Its map key
            // is its title plus "N", so it doesn't overwrite the Physical Inventory report, which
            // has the same title. The displayed name stays the fragment's own title.
            String menuKey = pdaPhysicalInventoryFragment.getTitle() + "N";
            menuView = new LeftMenuView(this, pdaPhysicalInventoryFragment.getIcon(), pdaPhysicalInventoryFragment.getTitle(), leftMenuClickListener, 2);
            // Storing the key on the row lets the opening-screen search at the end of setView find
            // this fragment by menuKey instead of by its shared title.
            menuView.setMenuKeyForSameName(menuKey);
            itemArray.add(menuView);
            addLeftMenuMap.put(menuKey, menuView);
            addFragmentMap.put(menuKey, pdaPhysicalInventoryFragment);
        }

        // Inventory Transfer Out
        if(!CommonUtil.isDBoard && (isMenuAllAdd || (menuSettingMap != null && menuSettingMap.get("100795") != null && menuSettingMap.get("100795")))) {
            pdaInventoryTransferOutFragment = PDAInventoryTransferOutFragment.newInstance(storeCode, pdaStoreList);
            menuView = new LeftMenuView(this, pdaInventoryTransferOutFragment.getIcon(), pdaInventoryTransferOutFragment.getTitle(), leftMenuClickListener, 2);
            itemArray.add(menuView);
            addLeftMenuMap.put(pdaInventoryTransferOutFragment.getTitle(), menuView);
            addFragmentMap.put(pdaInventoryTransferOutFragment.getTitle(), pdaInventoryTransferOutFragment);
        }

        // Inventory Transfer In
        if(!CommonUtil.isDBoard && (isMenuAllAdd || (menuSettingMap != null && menuSettingMap.get("100796") != null && menuSettingMap.get("100796")))) {
            pdaInventoryTransferInFragment = PDAInventoryTransferInFragment.newInstance(storeCode, pdaStoreList);
            menuView = new LeftMenuView(this, pdaInventoryTransferInFragment.getIcon(), pdaInventoryTransferInFragment.getTitle(), leftMenuClickListener, 2);
            itemArray.add(menuView);
            addLeftMenuMap.put(pdaInventoryTransferInFragment.getTitle(), menuView);
            addFragmentMap.put(pdaInventoryTransferInFragment.getTitle(), pdaInventoryTransferInFragment);
        }

        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100306" : "100777"))) {
            pdaPriceCheckerFragment = PDAPriceCheckerFragment.newInstance(storeCode, pdaStoreList);
            menuView = new LeftMenuView(this, pdaPriceCheckerFragment.getIcon(), pdaPriceCheckerFragment.getTitle(), leftMenuClickListener, 2);
            itemArray.add(menuView);
            addLeftMenuMap.put(pdaPriceCheckerFragment.getTitle(), menuView);
            addFragmentMap.put(pdaPriceCheckerFragment.getTitle(), pdaPriceCheckerFragment);
        }

        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100307" : "100778"))) {
            pdaItemTempListFragment = PDAItemTempListFragment.newInstance(storeCode, pdaStoreList);
            menuView = new LeftMenuView(this, pdaItemTempListFragment.getIcon(), pdaItemTempListFragment.getTitle(), leftMenuClickListener, 2);
            itemArray.add(menuView);
            addLeftMenuMap.put(pdaItemTempListFragment.getTitle(), menuView);
            addFragmentMap.put(pdaItemTempListFragment.getTitle(), pdaItemTempListFragment);
        }


        // Item Pre-Scan
        if(!CommonUtil.isDBoard && (isMenuAllAdd || (menuSettingMap != null && menuSettingMap.get("100797") != null && menuSettingMap.get("100797")))) {
            pdaItemPreScanFragment = PDAItemPreScanFragment.newInstance(storeCode, pdaStoreList);
            menuView = new LeftMenuView(this, pdaItemPreScanFragment.getIcon(), pdaItemPreScanFragment.getTitle(), leftMenuClickListener, 2);
            itemArray.add(menuView);
            addLeftMenuMap.put(pdaItemPreScanFragment.getTitle(), menuView);
            addFragmentMap.put(pdaItemPreScanFragment.getTitle(), pdaItemPreScanFragment);
        }

        // The header is added only if at least one item row was built, followed by the rows in the
        // order they were collected.
        if(itemArray.size() > 0) {
            menuView = new LeftMenuView(this, -1, "Item/Inventory Mgmt.", null);
            llLeftMenu.addView(menuView);
            for(LeftMenuView view : itemArray) {
                llLeftMenu.addView(view);
            }
        }



        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100101" : "100779"))) {
            // Inventory Report Setting --------------------------------------------------------------------------------------------------------------
            menuView = new LeftMenuView(this, -1, "Inventory", null);
            // Unlike the other groups, this header is added inside the permission check, so it
            // appears only together with its single row.
            llLeftMenu.addView(menuView);
            reportPhysicalInvFragment = ReportPhysicalInvFragment.newInstance(storeCode, storeList);
            // Given a typed ReportView and its response object before its title is read for the
            // map keys.
            reportPhysicalInvFragment.setReportView(new ReportView<MobileReportInventoryViewModel>(ctx), new MobileReportInventoryResponse());

            menuView = new LeftMenuView(this, reportPhysicalInvFragment.getIcon(), reportPhysicalInvFragment.getTitle(), leftMenuClickListener, 2);
            llLeftMenu.addView(menuView);
            addLeftMenuMap.put(reportPhysicalInvFragment.getTitle(), menuView);
            addFragmentMap.put(reportPhysicalInvFragment.getTitle(), reportPhysicalInvFragment);
        }

        // Store Sales Report Setting --------------------------------------------------------------------------------------------------------------
        ArrayList<LeftMenuView> storeArray = new ArrayList<>();

        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100201" : "100780"))) {
            detailStoreReportFragment = DetailStoreReportFragment.newInstance(storeCode, storeList);
            menuView = new LeftMenuView(this, detailStoreReportFragment.getIcon(), detailStoreReportFragment.getTitle(), leftMenuClickListener, 2);
            storeArray.add(menuView);
            addLeftMenuMap.put(detailStoreReportFragment.getTitle(), menuView);
            addFragmentMap.put(detailStoreReportFragment.getTitle(), detailStoreReportFragment);
        }

        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100202" : "100781"))) {
            // The generic reports all share ReportBaseFragment and are configured by setReportView
            // before getTitle is read. If two ever returned the same title, the later put would
            // replace the earlier entry in both maps, while both rows would still sit in the
            // drawer.
            ReportBaseFragment reportPOSActFragment = ReportBaseFragment.newInstance(storeCode, storeList);
            reportPOSActFragment.setReportView(new ReportView<>(ctx), new MobileReportPOSActivityResponse());

            menuView = new LeftMenuView(this, reportPOSActFragment.getIcon(), reportPOSActFragment.getTitle(), leftMenuClickListener, 2);
            storeArray.add(menuView);
            addLeftMenuMap.put(reportPOSActFragment.getTitle(), menuView);
            addFragmentMap.put(reportPOSActFragment.getTitle(), reportPOSActFragment);
        }

        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100203" : "100782"))) {
            reportSalesTotalFragment = ReportSalesTotalFragment.newInstance(storeCode, storeList);
            menuView = new LeftMenuView(this, reportSalesTotalFragment.getIcon(), reportSalesTotalFragment.getTitle(), leftMenuClickListener, 2);
            storeArray.add(menuView);
            addLeftMenuMap.put(reportSalesTotalFragment.getTitle(), menuView);
            addFragmentMap.put(reportSalesTotalFragment.getTitle(), reportSalesTotalFragment);
        }


        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100204" : "100783"))) {
            ReportBaseFragment reportTopSalesBySupplierFragment = ReportBaseFragment.newInstance(storeCode, storeList);
            reportTopSalesBySupplierFragment.setReportView(new ReportView<>(ctx), new MobileReportTopSalesBySupplierResponse());

            menuView = new LeftMenuView(this, reportTopSalesBySupplierFragment.getIcon(), reportTopSalesBySupplierFragment.getTitle(), leftMenuClickListener, 2);
            storeArray.add(menuView);
            addLeftMenuMap.put(reportTopSalesBySupplierFragment.getTitle(), menuView);
            addFragmentMap.put(reportTopSalesBySupplierFragment.getTitle(), reportTopSalesBySupplierFragment);
        }

        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100205" : "100784"))) {
            ReportBaseFragment reportBestSellItemsFragment = ReportBaseFragment.newInstance(storeCode, storeList);
            reportBestSellItemsFragment.setReportView(new ReportView<>(ctx), new MobileReportBestSellItemsResponse());

            menuView = new LeftMenuView(this, reportBestSellItemsFragment.getIcon(), reportBestSellItemsFragment.getTitle(), leftMenuClickListener, 2);
            storeArray.add(menuView);
            addLeftMenuMap.put(reportBestSellItemsFragment.getTitle(), menuView);
            addFragmentMap.put(reportBestSellItemsFragment.getTitle(), reportBestSellItemsFragment);
        }

        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100206" : "100785"))) {
            ReportBaseFragment reportReturnItemListFragment = ReportBaseFragment.newInstance(storeCode, storeList);
            reportReturnItemListFragment.setReportView(new ReportView<>(ctx), new MobileReportReturnItemListResponse());

            menuView = new LeftMenuView(this, reportReturnItemListFragment.getIcon(), reportReturnItemListFragment.getTitle(), leftMenuClickListener, 2);
            storeArray.add(menuView);
            addLeftMenuMap.put(reportReturnItemListFragment.getTitle(), menuView);
            addFragmentMap.put(reportReturnItemListFragment.getTitle(), reportReturnItemListFragment);
        }

        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100207" : "100786"))) {
            ReportBaseFragment reportPurchaseOrderFragment = ReportBaseFragment.newInstance(storeCode, storeList);
            reportPurchaseOrderFragment.setReportView(new ReportView<>(ctx), new MobileReportPurchaseOrderResponse());

            menuView = new LeftMenuView(this, reportPurchaseOrderFragment.getIcon(), reportPurchaseOrderFragment.getTitle(), leftMenuClickListener, 2);
            storeArray.add(menuView);
            addLeftMenuMap.put(reportPurchaseOrderFragment.getTitle(), menuView);
            addFragmentMap.put(reportPurchaseOrderFragment.getTitle(), reportPurchaseOrderFragment);
        }

        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100208" : "100787"))) {
            ReportBaseFragment purchaseBillFragment = ReportBaseFragment.newInstance(storeCode, storeList);
            purchaseBillFragment.setReportView(new ReportView<>(ctx), new MobileReportPurchaseBillResponse());

            menuView = new LeftMenuView(this, purchaseBillFragment.getIcon(), purchaseBillFragment.getTitle(), leftMenuClickListener, 2);
            storeArray.add(menuView);
            addLeftMenuMap.put(purchaseBillFragment.getTitle(), menuView);
            addFragmentMap.put(purchaseBillFragment.getTitle(), purchaseBillFragment);
        }


        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100209" : "100788"))) {
            ReportBaseFragment workChangeFragment = ReportBaseFragment.newInstance(storeCode, storeList);
            workChangeFragment.setReportView(new ReportView<>(ctx), new MobileReportWorkChangeResponse());

            menuView = new LeftMenuView(this, workChangeFragment.getIcon(), workChangeFragment.getTitle(), leftMenuClickListener, 2);
            storeArray.add(menuView);
            addLeftMenuMap.put(workChangeFragment.getTitle(), menuView);
            addFragmentMap.put(workChangeFragment.getTitle(), workChangeFragment);
        }

        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100210" : "100789"))) {
            ReportBaseFragment employeeClockInOutFragment = ReportBaseFragment.newInstance(storeCode, storeList);
            employeeClockInOutFragment.setReportView(new ReportView<>(ctx), new MobileReportEmployeeClockInOutResponse());

            menuView = new LeftMenuView(this, employeeClockInOutFragment.getIcon(), employeeClockInOutFragment.getTitle(), leftMenuClickListener, 2);
            storeArray.add(menuView);
            addLeftMenuMap.put(employeeClockInOutFragment.getTitle(), menuView);
            addFragmentMap.put(employeeClockInOutFragment.getTitle(), employeeClockInOutFragment);
        }

        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100211" : "100790"))) {
            ReportBaseFragment voucherFragment = ReportBaseFragment.newInstance(storeCode, storeList);
            voucherFragment.setReportView(new ReportView<>(ctx), new MobileReportVoucherResponse());

            menuView = new LeftMenuView(this, voucherFragment.getIcon(), voucherFragment.getTitle(), leftMenuClickListener, 2);
            storeArray.add(menuView);
            addLeftMenuMap.put(voucherFragment.getTitle(), menuView);
            addFragmentMap.put(voucherFragment.getTitle(), voucherFragment);
        }

        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100212" : "100791"))) {
            ReportBaseFragment reportReasonDiscountFragment = ReportBaseFragment.newInstance(storeCode, storeList);
            reportReasonDiscountFragment.setReportView(new ReportView<>(ctx), new MobileReportReasonDiscountResponse());

            menuView = new LeftMenuView(this, reportReasonDiscountFragment.getIcon(), reportReasonDiscountFragment.getTitle(), leftMenuClickListener, 2);
            storeArray.add(menuView);
            addLeftMenuMap.put(reportReasonDiscountFragment.getTitle(), menuView);
            addFragmentMap.put(reportReasonDiscountFragment.getTitle(), reportReasonDiscountFragment);
        }



        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100213" : "100792"))) {
            reportMonthComparsionFragment = ReportMonthComparsionFragment.newInstance(storeCode, storeList);
            menuView = new LeftMenuView(this, reportMonthComparsionFragment.getIcon(), reportMonthComparsionFragment.getTitle(), leftMenuClickListener, 2);
            storeArray.add(menuView);
            addLeftMenuMap.put(reportMonthComparsionFragment.getTitle(), menuView);
            addFragmentMap.put(reportMonthComparsionFragment.getTitle(), reportMonthComparsionFragment);
        }

        // Same header rule as the item group.
        if(storeArray.size() > 0) {
            menuView = new LeftMenuView(this, -1, "Reports", null);
            llLeftMenu.addView(menuView);
            for(LeftMenuView view : storeArray) {
                llLeftMenu.addView(view);
            }
        }


        // Uses the same permission IDs as the detail store report, so this settings row exists
        // only alongside that report. It goes into its own container and is built without a level,
        // so the opening-screen search over llLeftMenu never picks it.
        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100201" : "100780"))) {
            detailStoreReportSettingFragment = DetailStoreReportSettingFragment.newInstance();
            menuView = new LeftMenuView(this, detailStoreReportSettingFragment.getIcon(), detailStoreReportSettingFragment.getTitle(), leftMenuClickListener);
            llDetailStoreReportSetting.addView(menuView);
            addFragmentMap.put(detailStoreReportSettingFragment.getTitle(), detailStoreReportSettingFragment);
            addLeftMenuMap.put(detailStoreReportSettingFragment.getTitle(), menuView);
        }



        // Always shown. It goes only into addLeftMenuMap, and leftMenuClickListener catches it
        // before any fragment lookup.
        menuView = new LeftMenuView(this, R.drawable.ic_settings, printSettingMenuName, leftMenuClickListener);
        llPrintSetting.addView(menuView);
        addLeftMenuMap.put(printSettingMenuName, menuView);


        // On recreation the FragmentManager already holds restored fragments under these tags.
        // Removing each one before adding the new instance leaves one fragment per tag, so
        // findFragmentByTag in replaceContent returns the new one. All adds go out in a single
        // commit.
        if(addFragmentMap.size() > 0) {
            for(String menuKey : addFragmentMap.keySet()) {
                Fragment restoredFragment = getSupportFragmentManager().findFragmentByTag(menuKey);
                if(restoredFragment != null) {
                    ft.remove(restoredFragment);
                }
                ft.add(R.id.fragmentArea, addFragmentMap.get(menuKey), menuKey);
            }
            ft.commit();
        }

        setUserName(userName);


        // The opening screen is the first level-2 row in llLeftMenu, looked up by menuKey when set
        // and by label otherwise, and shown without forcing a refresh. For example, with only
        // physical inventory permitted, the key is its title plus "N".
        if(addFragmentMap.size() > 0) {
            for(int i = 0; i < llLeftMenu.getChildCount(); i++) {
                LeftMenuView leftMenuView = (LeftMenuView) llLeftMenu.getChildAt(i);
                if(leftMenuView.level == 2) {
                    replaceContent(CommonUtil.stringIsNullOrEmpty(leftMenuView.menuKey) ? leftMenuView.menuName : leftMenuView.menuKey, false);
                    break;
                }
            }

        } else {
            // With no permitted screen, the blank fragment goes into the still-uncommitted
            // transaction from the top of setView. The drawer then opens, leaving only the menu to
            // use.
            ft.add(R.id.fragmentArea, BlankFragment.newInstance(), "blankFragment");
            ft.commit();
            openLefMenu();
        }


        llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // commit writes the preference synchronously, so auto-login is already off before
                // the login screen starts.
                pref.edit().putBoolean(CommonValue.PREF_AUTO_LOGIN, false).commit();
                Intent intent = new Intent(ctx, LogInActivity.class);
                startActivity(intent);
                finish();

            }
        });

        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);

        // Stays empty when the package lookup fails, so the version label then shows nothing.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvVersion.setText(versionName);


        llUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PDALoginInfoDialog pdaLoginInfoDialog = new PDALoginInfoDialog(ctx);
                pdaLoginInfoDialog.show();

            }
        });

    }


    /**
     * Returns true only when the ID maps to Boolean.TRUE; a missing ID or false gives false. The
     * null check avoids unboxing a missing value. IDs are stored trimmed, so callers must pass
     * trimmed IDs.
     */
    public boolean isUsedMenu(String menuID) {
        if(menuSettingMap != null &&  menuSettingMap.get(menuID)!= null && menuSettingMap.get(menuID)) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }


    /**
     * Shows the fragment registered under fragmentName and hides all others in one transaction.
     * fragmentName must be a key of addFragmentMap; Print Setting is not one, which is why the
     * click listener handles it separately.
     */
    public void replaceContent(String fragmentName, boolean isDataRefresh) {


        ft = getSupportFragmentManager().beginTransaction();

        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentName);
        // If the target is already visible, the method returns before touching rows, visibility or
        // refresh. The transaction begun above is then dropped uncommitted.
        if(fragment != null && fragment.isVisible()) {
            return;
        }

        for(Map.Entry<String,LeftMenuView> entry : addLeftMenuMap.entrySet()) {

            // Every row is cleared first, then the row whose key equals fragmentName is selected,
            // so at most one row stays selected.
            entry.getValue().setNonSelected();
            if(entry.getKey().equals(fragmentName)) {
                entry.getValue().setSelected();
            }
        }

        // Hiding every fragment, the target included, then showing the target in the same
        // transaction leaves it as the only one shown.
        for(String key : addFragmentMap.keySet()) {
            ft.hide(addFragmentMap.get(key));
        }

        ft.show(addFragmentMap.get(fragmentName));

        // Refresh runs when the caller asks for it or when the fragment's own isRefresh flag is
        // set. It runs before commit, while the show is still pending.
        if(isDataRefresh || addFragmentMap.get(fragmentName).isRefresh) {
            addFragmentMap.get(fragmentName).refresh();
        }


        ft.commit();
    }



    public void showPDAPrePO() {

        // The fragment field is null when its menu was not built, so permission is rechecked with
        // the same IDs setView used. On success the screen opens with a refresh; otherwise a toast
        // appears.
        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100302" : "100793"))) {
            replaceContent(padPrePOFragment.getTitle(), true);
        } else {
            CommonUtil.showToast("Menu Security Error", this);
        }

    }

    public void showPDAInvAdjustment() {

        // Works like showPDAPrePO. It reaches only the adjust instance; the physical inventory
        // instance, keyed with "N", is never opened here.
        if(isMenuAllAdd || isUsedMenu((CommonUtil.isDBoard ? "100304" : "100775"))) {
            replaceContent(pdaInventoryAdjustFragment.getTitle(), true);
        } else {
            CommonUtil.showToast("Menu Security Error", this);
        }


    }



    public void openLefMenu() {
        // Acts only when the drawer is closed: it opens it, then hides the soft keyboard. With no
        // focused view, a new View stands in so there is still a view to take a window token from.
        if(!drawerLayout.isDrawerOpen(Gravity.START)){
            drawerLayout.openDrawer(Gravity.START);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusView = getCurrentFocus();

            if(focusView == null) {
                focusView = new View(this);
            }
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);

        }
    }

    public void closeLeftMenu(){
        // Does nothing when the drawer is already closed.
        if(drawerLayout.isDrawerOpen(Gravity.START)){
            drawerLayout.closeDrawer(Gravity.START);
        }
    }



    public void setUserName(String userName) {
        tvUserName.setText(userName);
    }



    @Override
    public void onBackPressed() {

        // Back closes an open drawer first. Only when the drawer is closed does it ask to exit;
        // the confirm button finishes the activity and the other button does nothing here.
        if(drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            CommonUtil.showMsgDialog(BaseActivity.this, "Exit", "Exit the program", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides the keyboard each time the activity resumes, with the same focus fallback as
        // openLefMenu.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();

        if(focusView == null) {
            focusView = new View(this);
        }
        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);

        Log.i("appdev", "BaseActivity onResume");
    }

    /**
     * Field initializers run at construction, before onCreate. So this listener and the two maps
     * below already exist when onCreate and setView use them, even though they are declared later.
     */
    LeftMenuView.OnLeftMenuClickListener leftMenuClickListener = new LeftMenuView.OnLeftMenuClickListener() {
        @Override
        public void menuClicked(String menuName) {

            // Print Setting has no fragment, so it opens the print dialog instead of calling
            // replaceContent.
            if(printSettingMenuName.equals(menuName)) {
                closeLeftMenu();

                PDAItemPrintDialog pdaItemPrintDialog = new PDAItemPrintDialog(ctx);
                pdaItemPrintDialog.show();
            } else {
                // The month comparison screen is always refreshed when picked from the drawer.
                // Every other screen is shown with refresh off unless its own isRefresh flag asks
                // for one.
                if(reportMonthComparsionFragment != null && reportMonthComparsionFragment.getTitle().equals(menuName)) {
                    closeLeftMenu();
                    replaceContent(reportMonthComparsionFragment.getTitle(), true);
                } else {

                    closeLeftMenu();
                    replaceContent(menuName, false);
                }
            }

        }
    };



    /**
     * Both maps are keyed by trimmed menu ID. The first holds the enabled flag, and the second
     * holds the column setting passed to the item and receiving screens.
     */
    Map<String, Boolean> menuSettingMap = new HashMap<>();
    Map<String, String> menuShowColumnSettingMap = new HashMap<>();


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no visible fragment, default handling runs directly. Otherwise the visible fragment
        // sees the key first, and if it reports the event as handled, default handling is skipped.
        Fragment currentVisibleFragment = getVisibleFragment();
        if(currentVisibleFragment == null) {
            return super.dispatchKeyEvent(event);
        }

        // Whatever fragment is visible is cast to BaseFragment, so every fragment shown in the
        // content area must extend it.
        BaseFragment baseFragment = (BaseFragment) currentVisibleFragment;
        boolean isUsed = baseFragment.dispatchKeyEvent(this, event);
        if(isUsed)
            return true;

        return super.dispatchKeyEvent(event);
    }


    /**
     * Returns the first visible fragment in the FragmentManager's list, or null. Because
     * replaceContent leaves one content fragment shown, this is normally the current screen.
     */
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null){
            for(Fragment fragment : fragments){
                if(fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

}
