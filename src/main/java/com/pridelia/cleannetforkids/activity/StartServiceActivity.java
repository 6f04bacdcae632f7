package com.pridelia.cleannetforkids.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.pridelia.cleannetforkids.R;
import com.pridelia.cleannetforkids.Util;

/**
 * The last setup step: switches protection on by scheduling the three background jobs.
 */
public class StartServiceActivity extends AppCompatActivity {
    private Button btnFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_service);

        Util.schedulerJob(this);
        Util.setKillAppInfo(this);
        Util.scheduleDeleteData(this);

        btnFinish = findViewById(R.id.btn_finish);
        // Closes this screen and the screens below it in the task.
        btnFinish.setOnClickListener(v -> finishAffinity());
    }
}
