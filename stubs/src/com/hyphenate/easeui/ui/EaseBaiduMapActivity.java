package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the chat UI kit's EaseBaiduMapActivity (Baidu's map renderer is not served): instead of
 * a map it shows the place it is given, the extras "address", "latitude" and "longitude", as text.
 */
public class EaseBaiduMapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView place = new TextView(this);
        place.setGravity(Gravity.CENTER);
        place.setText(getIntent().getStringExtra("address") + "\n"
                + getIntent().getDoubleExtra("latitude", 0) + ", " + getIntent().getDoubleExtra("longitude", 0));
        setContentView(place);
    }
}
