package com.dorsaza.upretailmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorsaza.upretailmobileapp.Util.CommonValue;
import com.dorsaza.upretailmobileapp.dashboard.network.syncdata.UTongComboItem;
import com.dorsaza.upretailmobileapp.pda.model.LocalMenu;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginTest extends AppTestBase {

    /** Each empty field gives its toast, and nothing is sent. */
    @Test
    public void emptyFieldsGiveTheirToastAndSendNothing() {
        LogInActivity act = openLoginWithServer();
        // Kept so each later case can put a valid URL back after the first case blanks it.
        String url = server.url(KEY);
        assertRefused(act, "", KEY, USER, PASSWORD, "Input Url");
        assertRefused(act, url, "", USER, PASSWORD, "Input MerchantKey");
        // A single space is refused like an empty field, so the user name must be trimmed before
        // the check.
        assertRefused(act, url, KEY, " ", PASSWORD, "Input UserName");
        assertRefused(act, url, KEY, USER, "", "Input PassWord");
        settle();
        assertTrue(server.requests().isEmpty());
    }

    /** A wrong password gives "Login Failed" with the server's message, and the form stays. */
    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LogInActivity act = openLoginWithServer();
        typeLogin(act, KEY, USER, "wrong");
        waitFor(() -> alertText() != null);
        assertEquals("Login Failed: Invalid user name or password", alertText());
        assertEquals(View.VISIBLE, act.findViewById(R.id.llLoginSetting).getVisibility());
        // A failed login must leave auto-login off.
        assertFalse(pref.getBoolean(CommonValue.PREF_AUTO_LOGIN, true));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    /** A master login loads the store list, opens the main screen and logs in by itself next time. */
    @Test
    public void masterLoginOpensTheMainScreenAndLogsInNextTime() {
        Intent main = loginAsMaster();
        // Reading from index 0 works because the form sent nothing before this login; the exact
        // list also proves that no licence or menu request was made for a master user.
        assertEquals(Arrays.asList("LoginRest", "GetStoreList"), endpoints(0));
        List<String> stores = new ArrayList<>();
        for (JsonObject s : server.data().table("stores")) stores.add(s.get("Store_CODE").getAsString() + " " + s.get("StoreName").getAsString());
        List<String> shown = new ArrayList<>();
        for (UTongComboItem s : (ArrayList<UTongComboItem>) main.getSerializableExtra(CommonValue.EXTRA_STORE_LIST)) shown.add(s.Value + " " + s.Name);
        assertEquals(stores, shown);
        assertEquals("1000", main.getStringExtra(CommonValue.EXTRA_USER_STORE_CODE));
        assertEquals(array(user(server.data().root(), USER), "Menus").size(), ((ArrayList<LocalMenu>) main.getSerializableExtra(CommonValue.EXTRA_MENU_LIST)).size());
        BaseActivity base = Robolectric.buildActivity(BaseActivity.class, main).setup().get();
        // The drawer shows the employee name looked up by the user's EmployeeCode, not the login
        // name.
        assertEquals(server.data().employeeName(user(server.data().root(), USER).get("EmployeeCode").getAsString()), base.tvUserName.getText().toString());
        assertTrue(pref.getBoolean(CommonValue.PREF_AUTO_LOGIN, false));

        // Settling first means the main screen's loads are already counted, so asked marks where
        // the second login's requests begin.
        settle();
        int asked = server.requests().size();
        LogInActivity again = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // With auto-login stored, the settings panel starts hidden.
        assertEquals(View.GONE, again.findViewById(R.id.llLoginSetting).getVisibility());
        waitFor(() -> again.isFinishing());
        assertEquals(BaseActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("LoginRest", "GetStoreList"), endpoints(asked));
        // The automatic login must resend the stored user name.
        for (JsonObject r : server.requests().subList(asked, server.requests().size())) {
            if (r.get("Endpoint").getAsString().equals("LoginRest")) assertEquals(USER, r.getAsJsonObject("Body").get("UserName").getAsString());
        }
    }

    private void assertRefused(LogInActivity act, String url, String key, String user, String password, String toast) {
        ((EditText) act.findViewById(R.id.etUrl)).setText(url);
        typeLogin(act, key, user, password);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The login screen's requests since the given one; the main screen's first loads may come late and are left out. */
    private List<String> endpoints(int from) {
        // Licence and menu endpoints are included so that any such call would break the exact-list
        // assertions above.
        List<String> login = Arrays.asList("LoginRest", "GetStoreList", "ProductComfirm", "CheckLicenseKey", "GetUPRetailMenuList");
        List<String> names = new ArrayList<>();
        for (JsonObject r : server.requests().subList(from, server.requests().size())) {
            if (login.contains(r.get("Endpoint").getAsString())) names.add(r.get("Endpoint").getAsString());
        }
        return names;
    }
}
