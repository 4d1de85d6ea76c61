/*
 * Shows a guidance history list made of section-header rows and task rows, for a list view that
 * can pin section headers. The constructor picks the latest pH, ORP and salinity measurements out
 * of the given list once. getView reuses a recycled row only when its tag holds the holder class
 * for that row kind; otherwise it inflates a new row. New task-row holders receive the three
 * measurements. Each task row shows the task text, start time, duration, action, and before/after
 * values. Each value is formatted and colored from the task identifier and that measurement's
 * warning and ok thresholds.
 */
package com.cysavel.blue.dashboard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.SwpLastMeasurementUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.TaskIdentifier;
import com.cysavel.blue.dashboard.model.GuidanceHistoryItem;
import com.cysavel.blue.model.SwimmingPoolGuidanceHistoryItem;
import com.cysavel.blue.model.SwpLastMeasurements;
import com.cysavel.blue.utils.DateUtils;
import com.cysavel.blue.utils.FormatterUtils;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.PinnedSectionList.adapter.PinnedSectionListAdapter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class GuidanceHistoryAdapter extends ArrayAdapter<GuidanceHistoryItem> implements PinnedSectionListAdapter {

    private static final String TAG = "GuidanceHistoryAdapter";

    /**
     * getCount and getView read this field directly, and a null list counts as zero rows.
     */
    private List<GuidanceHistoryItem> mGuidanceHistoryItems;

    /**
     * These are resolved only in the constructor, so a later change to the measurements list never
     * reaches the rows.
     */
    private SwpLastMeasurements lastPhMeasurement;
    private SwpLastMeasurements lastORPMeasurement;
    private SwpLastMeasurements lastSalinityMeasurement;

    public GuidanceHistoryAdapter(final Context context, final List<GuidanceHistoryItem> guidanceHistoryItems, List<SwpLastMeasurements> lastMeasurements) {
        super(context, 0, guidanceHistoryItems);
        this.mGuidanceHistoryItems = guidanceHistoryItems;
        lastPhMeasurement = SwpLastMeasurementUtils.getLastPhMeasurement(lastMeasurements);
        lastORPMeasurement = SwpLastMeasurementUtils.getLastORPMeasurement(lastMeasurements);
        lastSalinityMeasurement = SwpLastMeasurementUtils.getLastSalinityMeasurement(lastMeasurements);
    }

    @Override
    public int getCount() {
        if (mGuidanceHistoryItems != null)
            return mGuidanceHistoryItems.size();
        return 0;
    }

    @Override
    public long getItemId(final int position) {
        // The ID is just the position, so it does not follow an entry when the list changes.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // There is no bounds check, so position must lie within mGuidanceHistoryItems.
        final GuidanceHistoryItem item = mGuidanceHistoryItems.get(position);

        if (item.isSection()) {

            GuidanceHistoryItemSectionView guidanceHistoryItemSectionView;

            // The tag type check keeps a recycled item row from being cast as a section holder. A
            // missing or foreign tag forces a fresh inflate.
            if ((convertView == null)
                    || !(convertView.getTag() instanceof GuidanceHistoryItemSectionView)) {

                // The layout is inflated with no parent, so the root's layout params from XML are
                // not applied.
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.row_guidance_history_section, null);

                guidanceHistoryItemSectionView = new GuidanceHistoryItemSectionView(convertView);
                convertView.setTag(guidanceHistoryItemSectionView);

            } else {
                guidanceHistoryItemSectionView = (GuidanceHistoryItemSectionView) convertView.getTag();
            }
            // The title is stored first because updateSectionTitle reads the stored field, not an
            // argument.
            guidanceHistoryItemSectionView.setTitle(item.getSectionTitle());
            guidanceHistoryItemSectionView.updateSectionTitle();

        } else {

            GuidanceHistoryItemView guidanceHistoryItemView;

            if ((convertView == null)
                    || !(convertView.getTag() instanceof GuidanceHistoryItemView)) {

                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.row_guidance_history_item, null);

                guidanceHistoryItemView = new GuidanceHistoryItemView(convertView);

                // Thresholds are handed over only when a holder is created; recycled holders keep
                // them, which is enough because the adapter's copies never change.
                guidanceHistoryItemView.setLastPhMeasurement(lastPhMeasurement);
                guidanceHistoryItemView.setLastORPMeasurement(lastORPMeasurement);
                guidanceHistoryItemView.setLastSalinityMeasurement(lastSalinityMeasurement);

                convertView.setTag(guidanceHistoryItemView);

            } else {
                guidanceHistoryItemView = (GuidanceHistoryItemView) convertView.getTag();
            }
            // Bind then refresh; updateView does nothing for a null history item and leaves the
            // recycled row's old text in place.
            guidanceHistoryItemView.setGuidanceHistoryItem(item.getSwimmingPoolGuidanceHistoryItem());
            guidanceHistoryItemView.updateView();
        }
        return convertView;
    }


    @Override
    public int getItemViewType(int position) {
        // Type 0 is a section and type 1 is a task. If getItem throws, for example on an
        // out-of-range position, the row falls back to type 0.
        try {
            GuidanceHistoryItem item = getItem(position);
            if (item.isSection()) {
                return 0;
            } else {
                return 1;
            }
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type values returned above, since the list view expects types from 0
        // to count - 1.
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only section headers (type 0) stay pinned while scrolling.
        return viewType == 0;
    }

    /**
     * Holder for section rows: the inflated root itself is cast to TextView, so the section
     * layout's root must be a TextView.
     */
    class GuidanceHistoryItemSectionView extends RecyclerView.ViewHolder {

        private final TextView tvSectionView;

        private String title;

        public GuidanceHistoryItemSectionView(final View view) {
            super(view);
            tvSectionView = (TextView) view;
        }

        private void updateSectionTitle() {
            tvSectionView.setText(title);
        }

        public void setTitle(final String title) {
            this.title = title;
        }
    }


    /**
     * Holder for task rows; updateView depends on setGuidanceHistoryItem having been called first.
     */
    class GuidanceHistoryItemView extends RecyclerView.ViewHolder {

        private final TextView tvTitle;
        private final TextView tvTime;
        private final TextView tvHours;
        private final TextView tvValueBefore;
        private final TextView tvValueAfter;
        private final TextView tvDetailFinished;

        private SwimmingPoolGuidanceHistoryItem guidanceHistoryItem;

        private SwpLastMeasurements lastPhMeasurement;
        private SwpLastMeasurements lastORPMeasurement;
        private SwpLastMeasurements lastSalinityMeasurement;



        public GuidanceHistoryItemView(final View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tv_guidance_title);
            tvTime = (TextView) view.findViewById(R.id.tv_guidance_time);
            tvHours = (TextView) view.findViewById(R.id.tv_guidance_hours);
            tvValueBefore = (TextView) view.findViewById(R.id.tv_guidance_value_before);
            tvValueAfter = (TextView) view.findViewById(R.id.tv_guidance_value_after);
            tvDetailFinished = (TextView) view.findViewById(R.id.tv_task_detail_finished);

        }

        /**
         * Picks a background color by testing a value against the measurement's four thresholds.
         * Because && binds tighter than ||, the middle test is (below okMin within warning) or
         * (above okMax within warning). Example: warning 7.0–7.8 and ok 7.2–7.6 give 6.9 bad, 7.1
         * warning, 7.4 good and 7.7 warning. A null measurement or null threshold throws and falls
         * back to the neutral text color.
         */
        private int getBackgroundResource(SwpLastMeasurements lastMeasurement, double value) {
            try {
                double warningLow =lastMeasurement.getWarningLow().doubleValue();
                double warningHigh =lastMeasurement.getWarningHigh().doubleValue();
                double okMin =lastMeasurement.getOkMin().doubleValue();
                double okMax =lastMeasurement.getOkMax().doubleValue();

                if(value < warningLow || value > warningHigh){
                    return R.color.color_bad;
                }else if(value >= warningLow && value < okMin || value <= warningHigh && value > okMax){
                    return R.color.color_warning;
                }else{
                    return  R.color.color_good;
                }
            } catch (Exception e) {
                return R.color.textColorPrimaryDark;
            }


        }

        private void updateView() {

            if (guidanceHistoryItem != null) {

                tvTitle.setText(guidanceHistoryItem.getTaskDescription());
                tvTime.setText(DateUtils.formatSimpleTimeHour(guidanceHistoryItem.getDate()));

                // Duration runs from the start date to the end date, so both must be non-null
                // here.
                tvHours.setText(
                        Utils.calculateDuration(guidanceHistoryItem
                                        .getDate().getTime(),
                                guidanceHistoryItem
                                        .getEndDate().getTime())
                );

                tvDetailFinished.setText(guidanceHistoryItem.getTaskAction());

                // Defaults apply when the identifier is unknown: one decimal and no measurement,
                // so values get the neutral background.
                NumberFormat formatter = new DecimalFormat("0.0");
                SwpLastMeasurements lastMeasurement = null;

                // contains is checked first so valueOfName only sees a recognised identifier.
                if (TaskIdentifier.contains(guidanceHistoryItem.getTaskIdentifier())) {
                    TaskIdentifier taskIdentifier = TaskIdentifier.valueOfName(guidanceHistoryItem.getTaskIdentifier());
                    switch (taskIdentifier){
                        case PH_LOW :
                        case PH_HIGH :
                            formatter = FormatterUtils.getPhFormatter();
                            lastMeasurement = lastPhMeasurement;
                            break;
                        case ORP_LOW :
                        case ORP_HIGH :
                            formatter = FormatterUtils.getORPFormatter(true);
                            lastMeasurement = lastORPMeasurement;
                            break;
                        case SALINITY_LOW :
                        case SALINITY_HIGH :
                            formatter = FormatterUtils.getSalinityFormatter(true);
                            lastMeasurement = lastSalinityMeasurement;
                            break;
                        default:
                            // Other known identifiers get this formatter and keep a null
                            // measurement, so their colors fall back to neutral.
                            formatter = FormatterUtils.getBlueCheckFormatter(true,false);
                            break;
                    }
                }

                // A missing value shows "..." on the neutral color instead of a formatted number.
                if (guidanceHistoryItem.getValueBefore() != null) {
                    tvValueBefore.setText(formatter.format(guidanceHistoryItem.getValueBefore().doubleValue()));
                    tvValueBefore.setBackgroundResource(getBackgroundResource(lastMeasurement,guidanceHistoryItem.getValueBefore().doubleValue()));
                } else {
                    tvValueBefore.setText("...");
                    tvValueBefore.setBackgroundResource(R.color.textColorPrimaryDark);
                }

                if (guidanceHistoryItem.getValueAfter() != null) {
                    tvValueAfter.setText(formatter.format(guidanceHistoryItem.getValueAfter().doubleValue()));
                    tvValueAfter.setBackgroundResource(getBackgroundResource(lastMeasurement,guidanceHistoryItem.getValueAfter().doubleValue()));
                } else {
                    tvValueAfter.setText("...");
                    tvValueAfter.setBackgroundResource(R.color.textColorPrimaryDark);
                }
            }

        }


        public void setGuidanceHistoryItem(final SwimmingPoolGuidanceHistoryItem item) {
            guidanceHistoryItem = item;
        }

        public void setLastPhMeasurement(SwpLastMeasurements lastPhMeasurement) {
            this.lastPhMeasurement = lastPhMeasurement;
        }

        public void setLastORPMeasurement(SwpLastMeasurements lastORPMeasurement) {
            this.lastORPMeasurement = lastORPMeasurement;
        }

        public void setLastSalinityMeasurement(SwpLastMeasurements lastSalinityMeasurement) {
            this.lastSalinityMeasurement = lastSalinityMeasurement;
        }
    }


}
