/*
 * Shows a list of measure ranges read from the launching intent and, when save is tapped, returns
 * that same list as the result with RESULT_OK. The adapter's switches and sliders change the
 * MeasureRange objects in the list directly, so the returned list carries the edits without any
 * copying.
 */
package com.cysavel.blue.swimming_pool.range;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.MeasureRange;
import com.cysavel.blue.swimming_pool.range.adapter.MeasureRangeAdapter;

import java.util.ArrayList;

public class MeasuresRangeActivity extends AppCompatActivity {

    public static final String EXTRA_MEASURES_RANGES = "EXTRA_MEASURES_RANGES";

    /**
     * Shared with the adapter, which mutates its items in place; this exact list is sent back on
     * save.
     */
    private ArrayList<MeasureRange> mMeasuresRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_measures_range);

        ListView measuresListView = (ListView) findViewById(R.id.list_measures_range);
        // If the extra is absent this is null, and the adapter's getCount then reports zero rows.
        mMeasuresRange = getIntent().getParcelableArrayListExtra(EXTRA_MEASURES_RANGES);

        measuresListView.setAdapter(new MeasureRangeAdapter(this, mMeasuresRange));
    }

    /**
     * Packs the list, now holding any edits made through the rows, and closes with RESULT_OK.
     */
    public void onMeasureRangeSaveClick(View v) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_MEASURES_RANGES, mMeasuresRange);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Closes without calling setResult, so the caller does not receive the edited
                // list.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
