package com.priviren.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.base.host.HostApplication;
import com.base.utils.uploadLog.UploadLogManager;
import com.base.utils.downLoadGiftRes.GiftDownLoadManager;
import com.wmlives.heihei.R;

/**
 * Launcher activity: holds MainFragment, the main screen with its tabs. The application keeps
 * it while it lives.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HostApplication.getInstance().setMainActivity(this);
        setContentView(R.layout.activity_main);
        // Each start checks the gift resources (download what is new or changed).
        GiftDownLoadManager.getInstance(getApplicationContext()).startGiftCheckService();
        // After a re-creation the fragment manager has brought MainFragment back already.
        if (savedInstanceState == null) {
            // The app's launch is logged to the server (UploadLogManager sends it while isUpdateLog is set).
            UploadLogManager.requestUploadLogLanch();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_fragment_container, new MainFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HostApplication.getInstance().setMainActivity(null);
    }
}
