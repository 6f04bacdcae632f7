package com.pridelia.cleannetforkids.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridelia.cleannetforkids.R;
import com.pridelia.cleannetforkids.service.Helper;

/**
 * Shows the block_activity layout.
 */
public class BlockActivity extends AppCompatActivity {
    public static final String TAG = BlockActivity.class.getName();
    private TextView blockTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.block_activity);
        blockTitle = findViewById(R.id.block_title);

        // The locale from Helper.loadLocale is applied after the layout has been inflated.
        Helper.loadLocale(BlockActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "ON PAUSSE");
    }
}
