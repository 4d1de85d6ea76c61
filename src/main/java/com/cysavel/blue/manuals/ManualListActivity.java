/*
 * Shows the manuals from Manual.generateManuals in a list. When a row is tapped, it hands that
 * manual's URL to the system as a view intent, so the document opens in whichever app handles it.
 */
package com.cysavel.blue.manuals;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cysavel.blue.R;
import com.cysavel.blue.manuals.adapter.ManualAdapter;
import com.cysavel.blue.manuals.model.Manual;

/**
 * Activity allowing to display a list of available Manuals
 */

public class ManualListActivity extends AppCompatActivity {

    /**
     * Kept as a field so the click listener can look up the tapped Manual by its position.
     */
    private ManualAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_list);

        ListView lvManual = (ListView) findViewById(R.id.list_manuals);
        mAdapter = new ManualAdapter(this, Manual.generateManuals(ManualListActivity.this));
        lvManual.setAdapter(mAdapter);
        lvManual.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Manual manual = mAdapter.getItem(position);
                // ACTION_VIEW with the parsed URI lets Android choose the app that shows it; this
                // activity never downloads the file itself.
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(manual.getUrl()));
                startActivity(openUrlIntent);

            }
        });
    }
}
