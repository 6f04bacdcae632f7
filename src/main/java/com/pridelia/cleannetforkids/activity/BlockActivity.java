/*
 * Shows the block screen. It applies the saved language, inflates the layout, looks up the title
 * view and logs when paused.
 */
package com.pridelia.cleannetforkids.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridelia.cleannetforkids.R;
import com.pridelia.cleannetforkids.service.Helper;

public class BlockActivity extends AppCompatActivity {
    public static final String TAG = BlockActivity.class.getName();
    private TextView blockTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before the layout is inflated, so the screen shows it.
        Helper.loadLocale(BlockActivity.this);
        setContentView(R.layout.block_activity);
        blockTitle = findViewById(R.id.block_title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only writes a debug log and keeps no state.
        Log.d(TAG, "ON PAUSSE");
    }
}
