/*
 * Tests MemberListActivity against stubcontacts.ContactsProvider registered at the contacts
 * authority, with two contacts, one of which has two numbers. setUp grants READ_CONTACTS and
 * RECORD_AUDIO and, if the shared speech helper does not exist yet, creates it through
 * RouteSettingActivity.initPermission. It also clears spokenTexts so that spoken refusals are
 * indexed from 0. The tests read rows from the RecyclerView, click number views and check the
 * CALL_PHONE request, the call intent and the messages spoken.
 */
package com.bralania.xh.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.bralania.xh.AppTestRunner;
import com.bralania.xh.R;
import com.bralania.xh.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubcontacts.ContactsProvider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MemberListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MemberListActivity activity;

    @Before
    public void setUp() {
        ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        contacts.add("张三", "138 0013 8000", "+86 139-0013-9000");
        contacts.add("李四", "010-12345678");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO);
        // baiduUtil is static, so a helper made by an earlier test is reused rather than created
        // again.
        if (CommonUtil.baiduUtil == null) {
            Robolectric.buildActivity(RouteSettingActivity.class).setup().get().initPermission();
        }
        SpeechSynthesizer.spokenTexts.clear();
        activity = Robolectric.buildActivity(MemberListActivity.class).setup().get();
    }

    private View row(int row) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // works only for rows on screen.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(row).itemView;
    }

    /** The number view of the contact row's n-th number. */
    private TextView number(int row, int n) {
        return ((ViewGroup) row(row).findViewById(R.id.ll_add)).getChildAt(n).findViewById(R.id.tv);
    }

    private void setSim(int state) {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
    }

    @Test
    public void showsEachContactWithItsNumbersAndCallsTheTappedOneOncePermitted() {
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // in name order (张 before 李 in Unicode), each with its own numbers
        assertEquals("张三", ((TextView) row(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, ((ViewGroup) row(0).findViewById(R.id.ll_add)).getChildCount());
        // Shown numbers have spaces, dashes and a "+86" prefix removed: "+86 139-0013-9000"
        // becomes 13900139000 and "010-12345678" becomes 01012345678.
        assertEquals("13800138000", number(0, 0).getText().toString());
        assertEquals("13900139000", number(0, 1).getText().toString());
        assertEquals(1, ((ViewGroup) row(1).findViewById(R.id.ll_add)).getChildCount());
        assertEquals("01012345678", number(1, 0).getText().toString());

        setSim(TelephonyManager.SIM_STATE_READY);
        number(0, 1).performClick();
        // no call yet: CALL_PHONE is asked for
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The shadow app gets the permission first, and the result is delivered under request code
        // 1009.
        activity.onRequestPermissionsResult(1009, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The permission-request intent was already taken at the assertion above, so the next one
        // is the call.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900139000", call.getDataString());
    }

    @Test
    public void callNeedsASimAndAMobileNumber() {
        // The permission is granted up front, so only the SIM and number checks are exercised.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        setSim(TelephonyManager.SIM_STATE_ABSENT);
        number(0, 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("没有手机卡", SpeechSynthesizer.spokenTexts.get(0));

        setSim(TelephonyManager.SIM_STATE_READY);
        // The landline 01012345678 is refused with a spoken message as the second text, and no
        // call is made.
        number(1, 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("手机号码有误", SpeechSynthesizer.spokenTexts.get(1));

        // With the SIM ready, the mobile number is dialled.
        number(0, 0).performClick();
        assertEquals("tel:13800138000", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
