/*
 * Exercises AccountManager's stored accounts across two registrations: the last-accounts and
 * history lists, per-account auto-login and notice flags, and role marks that follow the current
 * user. show() renders each account in order as display name, then + or - for whether the stored
 * password equals the MD5 of secret1, then the masked flag and the union id. One string therefore
 * compares a whole list.
 */
package com.talvinix.vvsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvinix.vvsdk.account.SdkUserInfo;
import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.util.Md5Util;

import org.junit.Test;

import java.util.List;

public class AccountStoreTest extends VVTestBase {
    private final AccountManager store = AccountManager.getInstance();

    private String show(List<SdkUserInfo> accounts) {
        StringBuilder sb = new StringBuilder();
        for (SdkUserInfo a : accounts) {
            sb.append(a.getDisplayName()).append(a.getPassword().equals(Md5Util.md5("secret1")) ? "+" : "-")
                    .append(a.isPasswordMasked()).append(a.getUnionId()).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void savedAccounts() {
        init(activity);
        register("13800000031", "secret1");
        UserManager.getInstance().setServerName("一区");
        SdkUserInfo first = UserManager.getUser();
        // The auto-login flag and role mark are set while the first account is current; the
        // asserts after the second registration show both belong to that account.
        store.setAutoLogin(true);
        store.markRoleCreated("r1");
        sdk.logout(activity, null);
        register("13800000032", "secret1");
        // The newest registration is listed first.
        assertEquals("13800000032+true 13800000031+true一区 ", show(store.getLastAccounts()));
        assertEquals(show(store.getLastAccounts()), show(store.getHistoryAccounts()));
        assertTrue(store.isAutoLogin("13800000031"));
        assertFalse(store.isAutoLogin("13800000032"));
        assertFalse(store.isRoleCreated("r1"));
        store.markNoticePopped("13800000032");
        assertTrue(store.isNoticePopped("13800000032"));
        assertFalse(store.isNoticePopped("13800000031"));
        // removing leaves the history; clearing a password clears it in both lists
        store.removeAccount(first);
        AccountManager.saveLastAccount("13800000032");
        assertEquals("13800000032-false ", show(store.getLastAccounts()));
        assertEquals("13800000032-false 13800000031+true一区 ", show(store.getHistoryAccounts()));
        // Switching back to the first user makes its role mark visible again, so marks are kept
        // per account.
        UserManager.setCurrentUser(first);
        assertTrue(store.isRoleCreated("r1"));
    }
}
