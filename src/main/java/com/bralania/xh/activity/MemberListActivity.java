/*
 * Lists the phone's contacts and calls the number the user taps. A call needs the CALL_PHONE
 * permission, a SIM card and a number that CommonUtil.isMobileNO accepts. A missing SIM or a
 * rejected number is announced through the speech synthesizer held in CommonUtil, if that holder
 * is set. When the permission is missing, the tapped number is kept in phone and the same checks
 * run again in onRequestPermissionsResult after the user grants it.
 */
package com.bralania.xh.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bralania.xh.R;
import com.bralania.xh.adapter.MemberListAdapter;
import com.bralania.xh.bean.MemberData;
import com.bralania.xh.utils.CommonUtil;
import com.bralania.xh.utils.ContactUtils;
import com.bralania.xh.utils.StatusBarUtil;

import java.util.List;

public class MemberListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MemberListAdapter adapter;
    private ImageView iv_back;
    /**
     * Holds the last tapped number so the permission callback can finish the call that triggered
     * the request.
     */
    private String phone = "";

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        iv_back = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Contacts are read once, in init, so the list does not change while this screen is open.
        List<MemberData> memberDatas = ContactUtils.getAllContacts(this);
        adapter = new MemberListAdapter(this, memberDatas);
        recyclerView.setAdapter(adapter);
        adapter.setCallPhone(new MemberListAdapter.OnCallPhone() {
            @Override
            public void onClick(String phoneNum) {
                // The number is stored before the permission check, because the request returns
                // through onRequestPermissionsResult, not through this handler.
                phone = phoneNum;
                if (ContextCompat.checkSelfPermission(MemberListActivity.this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The request code 1009 must match the check in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(MemberListActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            1009);
                } else {
                    // With permission already held, the call goes ahead only when a SIM is present
                    // and the number passes the mobile-number check.
                    if (CommonUtil.ishasSimCard(MemberListActivity.this)) {
                        if (CommonUtil.isMobileNO(phoneNum)) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                            startActivity(intent);
                        } else {
                            // Failure messages are spoken only when the speech holder is set;
                            // otherwise nothing tells the user the call did not happen.
                            if (CommonUtil.baiduUtil != null) {
                                CommonUtil.baiduUtil.mSpeechSynthesizer.speak("手机号码有误");
                            }
                        }
                    } else {
                        if (CommonUtil.baiduUtil != null) {
                            CommonUtil.baiduUtil.mSpeechSynthesizer.speak("没有手机卡");
                        }
                    }
                }
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1009) {
            // A denied request, or an empty result when the dialog is cancelled, does nothing, and
            // the user must tap the number again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // These are the same SIM and number checks as in the tap handler, run on the
                // stored phone value.
                if (CommonUtil.ishasSimCard(MemberListActivity.this)) {
                    if (CommonUtil.isMobileNO(phone)) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    } else {
                        if (CommonUtil.baiduUtil != null) {
                            CommonUtil.baiduUtil.mSpeechSynthesizer.speak("手机号码有误");
                        }
                    }
                } else {
                    if (CommonUtil.baiduUtil != null) {
                        CommonUtil.baiduUtil.mSpeechSynthesizer.speak("没有手机卡");
                    }
                }
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_member;
    }
}
