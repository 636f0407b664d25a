/*
 * Tests submitRoleData validation and the sync it sends. submit() wraps the shared UserExtraData
 * in SDKParams under EXTRA_INFO and, when given a message, checks the toast. Fields are filled one
 * at a time, so each missing one is reported in turn: roleId, dataType, roleName, serverName.
 * sent() reduces the last SyncData.do request to its actionType, roleId, roleName and zoneName.
 */
package com.talvinix.vvsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.open.UserExtraData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RoleDataTest extends VVTestBase {
    private final UserExtraData role = new UserExtraData();

    private void submit(String toast) {
        SDKParams params = new SDKParams();
        params.put("EXTRA_INFO", role);
        sdk.submitRoleData(activity, params);
        settle(0);
        if (toast != null) {
            assertEquals("submitRoleData: " + toast, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void submitRoleData() {
        init(activity);
        register("13800000021", "secret1");
        submit("roleId不能为空!");
        role.setRoleID("r1");
        submit("dataType没有设置!");
        role.setDataType(3);
        submit("roleName不能为空!");
        role.setRoleName("勇者");
        submit("serverName不能为空!");
        // No submission has passed validation yet, so nothing reached SyncData.do.
        assertNull(server.last("SyncData.do"));
        role.setServerName("一区");
        submit(null);
        // a role first seen goes as created (actionType 1), and is marked after success
        waitFor(() -> AccountManager.getInstance().isRoleCreated("r1"));
        assertEquals("1 r1 勇者 一区", sent());
        assertTrue(AccountManager.getInstance().isRoleCreated("r1"));
        // The dataType is again 3, but r1 is now marked created, so actionType becomes 2.
        role.setDataType(3);
        // Clearing the server's records lets the wait below see only the new request.
        server.reset();
        submit(null);
        waitFor(() -> server.last("SyncData.do") != null);
        assertEquals("2 r1 勇者 一区", sent());
    }

    private String sent() {
        java.util.Map<String, String> p = server.last("SyncData.do");
        return p.get("actionType") + " " + p.get("roleId") + " " + p.get("roleName") + " " + p.get("zoneName");
    }
}
