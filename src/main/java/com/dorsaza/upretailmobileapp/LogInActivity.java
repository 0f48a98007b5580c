/*
 * Signs the user in and, on success, opens BaseActivity with the store list, a menu list, the
 * store code and the employee name. On create it first shows EULAActivity when the agreement
 * preference is still set. Otherwise it either logs in at once from saved credentials (auto-login)
 * or shows the entry form. A successful login sets shared display formats and builds menuList from
 * the role controls. Master users then go straight to getStoreList, while others must first pass a
 * license-key check or enter a key in LicenseActivity. SharedPreferences carry credentials, URL
 * and flags between these steps, and the fields req, storeCode, empName and menuList are filled by
 * login's callback and read by the later calls, so getStoreList only works after a successful
 * login.
 */
package com.dorsaza.upretailmobileapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.formatter.PercentFormatter;
import com.dorsaza.upretailmobileapp.Util.CommonUtil;
import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.Util.Util;
import com.dorsaza.upretailmobileapp.dashboard.network.DataService;
import com.dorsaza.upretailmobileapp.dashboard.network.DataServiceUtil;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.LoginResponse;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.RequestValue;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UPRComboList;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.dashboard.valueformat.AmountFormatter;
import com.dorsaza.upretailmobileapp.license.LicenseService;
import com.dorsaza.upretailmobileapp.license.LicenseServiceUtil;
import com.dorsaza.upretailmobileapp.license.syncdata.DtoProductKeyMasterResult;
import com.dorsaza.upretailmobileapp.license.syncdata.MenuData;
import com.dorsaza.upretailmobileapp.license.syncdata.MenuRequest;
import com.dorsaza.upretailmobileapp.pda.dataformat.PDAAmountFormatter;
import com.dorsaza.upretailmobileapp.pda.dataformat.PDAQtyFormatter;
import com.dorsaza.upretailmobileapp.pda.model.LocalMenu;
import com.dorsaza.upretailmobileapp.pda.syncdata.RoleMenuControlViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.springframework.util.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogInActivity extends AppCompatActivity {

    String TAG = "LogInActivity";
    Context mContext;
    Activity act;
    LinearLayout llSetting, llLoginSetting, btnSetting;
    EditText etUrl, etMerchantKey, etUserName, etPassword;
    DataService dataService;
    LicenseService licenseService;
    SharedPreferences pref;
    String savedurl = "";
    String merchantKey = "";
    String userName = "";
    String passWord = "";
    Button btnLogin;
    ProgressDialog progreess;
    RequestValue req;
    String storeCode;
    String empName;
    Spinner spServer;
    /**
     * Request codes used by onActivityResult to tell a LicenseActivity result from an EULAActivity
     * result; they only need to differ from each other.
     */
    int LicenseRequestCode = 8888;
    int EULARequestCode = 7777;
    TextView tvVersion;
    String employeeCode;
    /**
     * Counts taps on btnSetting; it is never reset, so every tap from the tenth on keeps the
     * server settings panel visible.
     */
    int settingCount = 0;
    /**
     * Spinner labels; indices 0 to 3 line up with serverUrls, while the last index, 4
     * ("UserInput"), has no entry there, which is why every lookup first checks that the index is
     * below length - 1.
     */
    String []serverUrlType = new String[]{"Live", "QA", "Dev In", "Dev Out", "UserInput"};
    /**
     * Base server roots; a service URL is built as root + prefix + merchant key + suffix, e.g.
     * serverUrls[1] with key "ABC" gives serverUrls[1] + "/UPRDataService_ABC/Service.svc".
     */
    public static String []serverUrls = new String[]{
            "https://live.server.example",
            "https://qa.server.example",
            "http://192.168.15.66:15003",
            "http://192.168.5.49:15003"
    };
    String curServerUrl = serverUrls[0];
    String prefix = "/UPRDataService_";
    String suffix = "/Service.svc";

    /**
     * Filled from the login response's role controls, possibly replaced by getMenuList, then
     * passed to BaseActivity as EXTRA_MENU_LIST.
     */
    ArrayList<LocalMenu> menuList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);

        llLoginSetting = (LinearLayout)findViewById(R.id.llLoginSetting);
        etMerchantKey = (EditText)findViewById(R.id.etMerchantKey);
        etPassword = (EditText)findViewById(R.id.etPassword);
        etUserName = (EditText)findViewById(R.id.etUserName);
        btnLogin = (Button)findViewById(R.id.btnLogin);
        btnSetting = (LinearLayout)findViewById(R.id.btnSetting);
        spServer = (Spinner)findViewById(R.id.spServer);
        etUrl = (EditText)findViewById(R.id.etUrl);
        tvVersion = (TextView)findViewById(R.id.tvVersion);
        tvVersion.setText("v 1.8.18");

        // 로그인 화면의 서버 변경 항목 Spinner 생성
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, serverUrlType);
        spServer.setAdapter(adapter);
        spServer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For a preset server the URL box shows only the bare root, and the click handler
                // appends prefix, key and suffix later. For "UserInput" it is prefilled with the
                // full live URL for the current merchant key so the user can edit it.
                if(position < serverUrlType.length - 1) {
                    etUrl.setText(serverUrls[position]);
                }
                else {
                    etUrl.setText(serverUrls[0] + prefix + etMerchantKey.getText().toString() + suffix);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        llSetting = (LinearLayout)findViewById(R.id.llSetting);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        mContext = this;
        act = this;
        // Merchant key and user name are restored from preferences, but the password box starts
        // empty because passWord keeps its initial "".
        merchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
        userName = pref.getString(CommonValue.PRE_USER_NAME, "");

        etMerchantKey.setText(merchantKey);
        etUserName.setText(userName);
        etPassword.setText(passWord);


        pref = PreferenceManager.getDefaultSharedPreferences(mContext);

        // The dialog is created once and hidden immediately so that login and the network
        // callbacks can show and dismiss the same instance.
        progreess =  Util.createProgressDialog(mContext);
        progreess.dismiss();
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With auto-login on, validation and URL rebuilding are skipped, and the current
                // field values are saved and sent as they are.
                if(!pref.getBoolean(CommonValue.PREF_AUTO_LOGIN, false)) {
                    // A URL is demanded only when the hidden settings panel has been revealed.
                    if(llSetting.getVisibility() == View.VISIBLE && !StringUtils.hasText(etUrl.getText().toString())) {
                        Toast.makeText(mContext, "Input Url", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!StringUtils.hasText(etMerchantKey.getText().toString())) {
                        Toast.makeText(mContext, "Input MerchantKey", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!StringUtils.hasText(etUserName.getText().toString())) {
                        Toast.makeText(mContext, "Input UserName", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!StringUtils.hasText(etPassword.getText().toString())) {
                        Toast.makeText(mContext, "Input PassWord", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // AutoLogin 설정이 되어있지 않은 상태에서만 동작
                    if(llSetting.getVisibility() == View.VISIBLE) {
                        String setUrl = "";
                        if (spServer.getSelectedItemPosition() == serverUrlType.length - 1) {
                            // 사용자 입력 인 경우 Edittext의 값을 사용
                            setUrl = etUrl.getText().toString();
                        }
                        else {
                            // 사전에 정해진 문자열에 MerchantKey만 추가해서 사용힌다.
                            setUrl = etUrl.getText().toString() + prefix + etMerchantKey.getText().toString() + suffix;
                        }
                        // The spinner index is stored alongside the URL so that later logins made
                        // without the panel can rebuild the URL for a new merchant key.
                        pref.edit().putString(CommonValue.PRE_URL, setUrl).commit();
                        pref.edit().putInt(CommonValue.PREF_LAST_URL_TYPE_INDEX, spServer.getSelectedItemPosition()).commit();
                    }
                    else {
                        // 서버 설정을 바꾸지 않는 경우엔 마지막에 선택한 엔진에 따라 MerchantKey만 반영한다. 사용자 입력이 아닌 경우
                        int curServerIndex = pref.getInt(CommonValue.PREF_LAST_URL_TYPE_INDEX, 0);
                        // When the saved index is "UserInput" (4), the stored URL is left
                        // untouched because a typed URL cannot be rebuilt from a root. A missing
                        // index defaults to 0, giving the live root.
                        if(curServerIndex < serverUrlType.length - 1) {
                            String setUrl = serverUrls[curServerIndex] + prefix + etMerchantKey.getText().toString() + suffix;
                            pref.edit().putString(CommonValue.PRE_URL, setUrl).commit();
                        }
                    }
                }

                progreess.show();
                // The fields are saved before login() because login reads merchant key, password
                // and user name back from preferences, not from the views.
                pref.edit().putString(CommonValue.PRE_MERCHANT_KEY, etMerchantKey.getText().toString()).commit();
                pref.edit().putString(CommonValue.PRE_PWD, etPassword.getText().toString()).commit();
                pref.edit().putString(CommonValue.PRE_USER_NAME, etUserName.getText().toString()).commit();

                login();

            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 10이상 클릭 할 때 url 설정을 보인다.
                settingCount++;
                if(settingCount >= 10) {
                    // 설정 하이든 처리한다.
                    llSetting.setVisibility(View.VISIBLE);
                }
            }
        });

        // The agreement flag defaults to true, so a first run always shows EULAActivity. Its OK
        // result repeats the auto-login branch below in onActivityResult, and a cancel closes this
        // screen.
        if(pref.getBoolean(CommonValue.PREF_EULA_SHOW, true)) {
            Intent intent = new Intent(act, EULAActivity.class);
            act.startActivityForResult(intent, EULARequestCode);
        }
        else {
            if (pref.getBoolean(CommonValue.PREF_AUTO_LOGIN, false)) {
                dataService = DataServiceUtil.getDataService(act);

                llLoginSetting.setVisibility(View.GONE);
                login();

            } else {
                llLoginSetting.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Builds the request from saved preferences and keeps it in req, because getStoreList reuses
     * the same request. The call is asynchronous, so the rest of the flow continues in its
     * callback.
     */
    private  void login() {
        progreess.show();

        try {
           req = new RequestValue();
            req.MerchantKey = pref.getString(CommonValue.PRE_MERCHANT_KEY, "");
            req.setPassword(pref.getString(CommonValue.PRE_PWD, ""));
            req.UserName = pref.getString(CommonValue.PRE_USER_NAME, "");

            dataService = DataServiceUtil.getDataService(act);

            Call<LoginResponse> logincall = dataService.LoginRest(req);
            logincall.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                    if(response == null || !response.isSuccessful()) {
                        progressHide();
                        showLoginFail(response.message());

                        return;
                    }

                    // A reply that arrives but reports LogInSucess false is shown with the
                    // server's Message, and auto-login is cleared through showLoginFail.
                    if(response.body().LogInSucess) {
                        // 금액과 퍼센트 표시 형식을 설정한다.
                        if(response.body().FormatOption != null && response.body().FormatOption.FormatAmount != null) {
                            AmountFormatter.foramtStr = response.body().FormatOption.FormatAmount;
                            PercentFormatter.foramtStr = response.body().FormatOption.FormatAmount;
                            PDAAmountFormatter.foramtStr = response.body().FormatOption.FormatAmount;
                            PDAQtyFormatter.foramtStr = response.body().FormatOption.FormatQty;
                        }

                        storeCode = response.body().StoreCode;
                        empName = response.body().EmployeeName;
                        ArrayList<RoleMenuControlViewModel> menus = response.body().RoleMenuControlList;
                        menuList = new ArrayList<>();
                        for(RoleMenuControlViewModel menu : menus) {
                            boolean isUse = false;
                            // A menu counts as usable only when UseLevel is exactly "2" or "9";
                            // e.g. "1", an empty value or null gives isUsed false.
                            if(!CommonUtil.stringIsNullOrEmpty(menu.UseLevel) && (menu.UseLevel.equals("2") || menu.UseLevel.equals("9"))) {
                                isUse = true;
                            }
                            LocalMenu localMenu = new LocalMenu();
                            // IDs are trimmed so that padded server values match. ShowColumn takes
                            // HideColumn unchanged.
                            localMenu.MenuID = menu.MenuID.trim();
                            localMenu.isUsed = isUse;
                            localMenu.ShowColumn = menu.HideColumn;
                            menuList.add(localMenu);
                        }

                        pref.edit().putString(CommonValue.PRE_EMPLOYEE_CODE, response.body().EmployeeCode).commit();

                        String licenseKey = pref.getString(CommonValue.PRE_LICENSE_KEY, "");

                        // Masters skip the license check entirely. Non-masters need a stored
                        // license key: without one LicenseActivity is opened, and its OK result
                        // continues to getStoreList(false) while a cancel finishes this screen.
                        if(response.body().IsMaster) {
                            pref.edit().putBoolean(CommonValue.PRE_IS_MASTER, true).commit();
                            getStoreList(true);
                        }
                        else
                        {
                            pref.edit().putBoolean(CommonValue.PRE_IS_MASTER, false).commit();
                            if(licenseKey == null || licenseKey.equals("")) {
                                // The dialog is hidden before LicenseActivity opens, since that
                                // screen takes over from the login flow.
                                progressHide();

                                Intent intent = new Intent(act, LicenseActivity.class);
                                act.startActivityForResult(intent, LicenseRequestCode);
                            }
                            else {
                               getLicenseCheck(licenseKey);
                            }
                        }
                    }
                    else
                    {
                        progressHide();
                        showLoginFail(response.body().Message);
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    progressHide();
                    // The throwable is wrapped only so its stack trace can be printed. The user
                    // sees the throwable's localized message.
                    Exception e = new Exception(t);
                    e.printStackTrace();
                    showLoginFail(t.getLocalizedMessage());
                }
            });

        }catch (Exception e) {
            progressHide();
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the four request-code and result-code pairs below are handled; any other
        // combination is ignored.
        if(requestCode == LicenseRequestCode && resultCode == RESULT_OK)
        {
            getStoreList(false);
        }
        else if(requestCode == LicenseRequestCode && resultCode == RESULT_CANCELED)
        {
            // 라이센스 입력 화면에서 취소 하거나 백버튼으로 나갔을 경우 종료 한다.
            finish();
        }
        else if(requestCode == EULARequestCode && resultCode == RESULT_CANCELED)
        {
            finish();
        }
        else if(requestCode == EULARequestCode && resultCode == RESULT_OK)
        {
            // Repeats the onCreate choice that the agreement screen had postponed: log in straight
            // away when auto-login is on, otherwise show the form.
            if (pref.getBoolean(CommonValue.PREF_AUTO_LOGIN, false)) {
                dataService = DataServiceUtil.getDataService(act);

                llLoginSetting.setVisibility(View.GONE);
                login();

            } else {
                llLoginSetting.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posted to the UI thread because callers include network callbacks. Clearing auto-login
     * ensures the next launch shows the entry form instead of retrying the same credentials.
     */
    public void showLoginFail(final String msg)
    {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showMsgDialog(act, "Login Failed", msg, null, null);
                llLoginSetting.setVisibility(View.VISIBLE);
                pref.edit().putBoolean(CommonValue.PREF_AUTO_LOGIN, false).commit();
            }
        });
    }

    /**
     * Reuses req and dataService set by login, so it must follow a successful login. With master
     * true it opens BaseActivity flagged as master. Otherwise CommonUtil.isDBoard decides whether
     * the menu list is first replaced from the license service.
     */
    public void getStoreList(final boolean master) {
        progreess.show();

        Call<UPRComboList> stList = dataService.GetStoreList(req);
        stList.enqueue(new Callback<UPRComboList>() {
            @Override
            public void onResponse(Call<UPRComboList> call, Response<UPRComboList> response) {
                // Fails on a null response, an HTTP error, an empty body or BoolValue false. The
                // checks short-circuit, so body() is read only once the earlier checks pass.
                if(response == null || !response.isSuccessful() || (response != null && response.body() == null) || !response.body().BoolValue ) {

                    progressHide();
                    CommonUtil.setError("Store Load Failed", act);
                    return;
                }
                Log.i("devuser","getStoreList onResponse");

                progressHide();

                Log.i("devuser","getStoreList onResponse progressHide");

                if(master) {
                    Intent intent = new Intent(act, BaseActivity.class);
                    intent.putExtra(CommonValue.EXTRA_USER_STORE_CODE, storeCode);
                    intent.putExtra(CommonValue.EXTRA_STORE_LIST, response.body().ComboList);
                    intent.putExtra(CommonValue.EXTRA_MASTER, true);
                    intent.putExtra(CommonValue.EXTRA_MENU_LIST, menuList);
                    intent.putExtra(CommonValue.EXTRA_USER_NAME, empName);
                    act.startActivity(intent);
                    // Auto-login is switched on only after the main screen has been started, so a
                    // failure earlier in the flow never turns it on.
                    finish();

                    pref.edit().putBoolean(CommonValue.PREF_AUTO_LOGIN, true).commit();
                }
                else {
                    if (CommonUtil.isDBoard) {
                        getMenuList(response.body().ComboList);
                    } else {
                        Intent intent = new Intent(act, BaseActivity.class);
                        intent.putExtra(CommonValue.EXTRA_USER_STORE_CODE, storeCode);
                        intent.putExtra(CommonValue.EXTRA_STORE_LIST, response.body().ComboList);
                        intent.putExtra(CommonValue.EXTRA_MENU_LIST, menuList);
                        intent.putExtra(CommonValue.EXTRA_USER_NAME, empName);
                        act.startActivity(intent);
                        finish();

                        pref.edit().putBoolean(CommonValue.PREF_AUTO_LOGIN, true).commit();
                    }
                }
            }

            @Override
            public void onFailure(Call<UPRComboList> call, Throwable t) {
                progressHide();
                Exception e = new Exception(t);
                e.printStackTrace();
                CommonUtil.setError(t.getLocalizedMessage(), act);
            }
        });
    }

    /**
     * Replaces the role-based menuList with the license server's menu list, identified by the
     * stored device ID and product key. It then opens BaseActivity with the store list passed in
     * by getStoreList.
     */
    public void getMenuList(final ArrayList<UTongComboItem> comboList) {
        LicenseService service = LicenseServiceUtil.getLicenseService(act);
        MenuRequest req = new MenuRequest();
        req.identity_code = pref.getString(CommonValue.PRE_DEVICE_ID, "");
        req.Product_key = pref.getString(CommonValue.PRE_PRODUCT_KEY, "");

        Call<ArrayList<MenuData>> menuCall = service.GetUPRetailMenuList(req);
        menuCall.enqueue(new Callback<ArrayList<MenuData>>() {
            @Override
            public void onResponse(Call<ArrayList<MenuData>> call, Response<ArrayList<MenuData>> response) {
                if(response == null || !response.isSuccessful()) {
                    progressHide();
                    CommonUtil.setError("Menu Load Failed", act);
                    return;
                }

                progressHide();

                ArrayList<MenuData> items = response.body();

                menuList = new ArrayList<>();
                // A null body leaves menuList empty, but BaseActivity is still opened.
                if(items != null) {
                    for (MenuData item : items) {
                        LocalMenu localMenu = new LocalMenu();
                        localMenu.MenuID = item.MENU_ID;
                        localMenu.isUsed = item.IS_ACCESS;
                        menuList.add(localMenu);
                    }
                }
                Intent intent = new Intent(act, BaseActivity.class);
                intent.putExtra(CommonValue.EXTRA_USER_STORE_CODE, storeCode);
                intent.putExtra(CommonValue.EXTRA_STORE_LIST, comboList);
                intent.putExtra(CommonValue.EXTRA_MENU_LIST, menuList);
                intent.putExtra(CommonValue.EXTRA_USER_NAME, empName);
                act.startActivity(intent);
                finish();

                pref.edit().putBoolean(CommonValue.PREF_AUTO_LOGIN, true).commit();
            }

            @Override
            public void onFailure(Call<ArrayList<MenuData>> call, Throwable t) {
                progressHide();
                Exception e = new Exception(t);
                e.printStackTrace();
                CommonUtil.setError(t.getLocalizedMessage(), act);
            }
        });



    }

    /**
     * The license service is created lazily and kept for later calls. Only a reply that carries a
     * ProductKeyMaster lets the flow continue to getStoreList(false).
     */
    public void getLicenseCheck(String licenseKey) {
        if(licenseService == null) {
            licenseService = LicenseServiceUtil.getLicenseService(act);
        }
        Call<DtoProductKeyMasterResult> licensecall = licenseService.CheckLicenseKey(licenseKey);

        licensecall.enqueue(new Callback<DtoProductKeyMasterResult>() {
            @Override
            public void onResponse(Call<DtoProductKeyMasterResult> call, Response<DtoProductKeyMasterResult> response) {
                // 서버와 정상 통신이 되었다면 무조건 저장된 시간을 초기화 한다.
                pref.edit().putString(CommonValue.PREFERENCE_OFFLINE_MODE_TIME, "").commit();
                // The server's ResultMsg is shown when it is non-empty; otherwise the default
                // "LicenseCheck Failed" text is used.
                if (response == null || !response.isSuccessful() || response.body() == null || response.body().ProductKeyMaster == null) {
                    progressHide();
                    String msg = "LicenseCheck Failed";
                    if(response != null && response.body() != null && response.body().ResultMsg != null && !response.body().ResultMsg.equals("")) {
                        msg = response.body().ResultMsg;
                    }
                     CommonUtil.setError(msg, act);
                    return;
                }

                getStoreList(false);
            }

            @Override
            public void onFailure(Call<DtoProductKeyMasterResult> call, Throwable t) {
                progressHide();
                Exception e = new Exception(t);
                e.printStackTrace();

                // 응답이 실패한 경우 7일간 사용을 허용한다.
                // 7일 카운트를 위한 설정 값이 비어있는지 확인
                // 비어있다면 현재 시간을 프리퍼런스에 저장되고 비어있지 않다면
                // 비어있지 않다면 저장된 시간을 기준으로 접속이 안된 시간이 얼마나 되었는지 확인한다.
                String curSt = pref.getString(CommonValue.PREFERENCE_OFFLINE_MODE_TIME, "");

                Calendar start = Calendar.getInstance();
                SimpleDateFormat startFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if(!curSt.equals(""))
                {


                    try{
                        // If parsing fails, start keeps the current time, so the elapsed days
                        // compute as 0 and use is still allowed.
                        start.setTime(startFormat.parse(curSt));

                    } catch (ParseException e2) {
                        e2.printStackTrace();
                    }

                    Calendar end = Calendar.getInstance();

                    long d1 = start.getTime().getTime();
                    long d2 = end.getTime().getTime();

                    // Integer division by 86,400,000 ms gives whole days rounded down. For
                    // example, 6 days and 23 hours gives 6 and use is still allowed, while exactly
                    // 7 days gives 7 and the app stops.
                    long day = (d2 - d1) / (24*60*60*1000);

                    if(day >= 7) {
                        // 7일이 지났으므로 Error 메시지 표시하고 종료한다.
                        try {
                            CommonUtil.showMsgDialog(act, "Error", "LicenseCheck Failed. 7 days have passed since the license check failed.", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, null);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        return;
                    }

                    // Both branches go through licenseCheckError, which records the start time
                    // only when none is stored yet.
                    licenseCheckError(curSt, startFormat);
                }
                else {
                    licenseCheckError(curSt, startFormat);
                }
            }
        });
    }

    /**
     * Records the time of the first failure only when no start time exists, so the seven days
     * count from that first failure rather than from the latest one. Pressing the dialog's button
     * continues to the store list as a non-master user.
     */
    public  void licenseCheckError(String curSt, SimpleDateFormat startFormat)
    {
        if(curSt.equals(""))
        {
            String st = startFormat.format(new Date());
            pref.edit().putString(CommonValue.PREFERENCE_OFFLINE_MODE_TIME, st).commit();
        }

        CommonUtil.showMsgDialog(act, "Error", "Application must be connected to the License server within 7 days. Otherwise, you will not be able to use the program.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getStoreList(false);

                }
            }, null);
    }

    /**
     * Posts the dismiss to the UI thread so it can be called from any callback. Any exception
     * while posting is swallowed.
     */
    public void progressHide()
    {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progreess != null) {
                        progreess.dismiss();
                    }
                }
            });
        }catch (Exception e)
        {

        }
    }

    /**
     * Back asks for confirmation; only the positive button finishes the screen, and no action is
     * attached to the other option.
     */
    @Override
    public void onBackPressed() {
        CommonUtil.showMsgDialog(this, "Exit", "Exit the program", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null);
    }

    /**
     * Holds a single content string that is set when the object is constructed.
     */
    static class Page {
        String content;

        Page (String content) {
            this.content = content;
        }
    }
}
