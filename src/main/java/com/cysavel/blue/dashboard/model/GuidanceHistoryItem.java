/*
 * Flattens a list of SwimmingPoolGuidanceHistoryItem into display rows, where each row is either a
 * section title or one history entry, told apart by isSection. generateGuidanceHistory builds the
 * rows, opening a new section whenever an entry's date drops below the current section's date.
 */
package com.cysavel.blue.dashboard.model;

import com.cysavel.blue.model.SwimmingPoolGuidanceHistoryItem;
import com.cysavel.blue.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GuidanceHistoryItem {
    private boolean isSection;
    private SwimmingPoolGuidanceHistoryItem swimmingPoolGuidanceHistoryItem;
    private String sectionTitle;

    public GuidanceHistoryItem(String sectionTitle) {
        isSection = true;
        this.sectionTitle = sectionTitle;
    }

    public GuidanceHistoryItem(SwimmingPoolGuidanceHistoryItem swimmingPoolGuidanceHistoryItem) {
        isSection = false;
        this.swimmingPoolGuidanceHistoryItem = swimmingPoolGuidanceHistoryItem;
    }

    /**
     * Needs a non-empty list, since get(0) throws on an empty one, and expects entries newest
     * first: a header is added only when an entry's removeTime date is strictly earlier than the
     * current one. Example: dates D2, D2, D1 with D1 before D2 give header D2, entry, entry,
     * header D1, entry; an entry later than the current date stays under the current header.
     */
    public static List<GuidanceHistoryItem> generateGuidanceHistory(List<SwimmingPoolGuidanceHistoryItem> guidanceHistory){
        List<GuidanceHistoryItem> items = new ArrayList<>();

        Date mDate = com.cysavel.blue.utils.DateUtils.removeTime(guidanceHistory.get(0).getDate());
        items.add(new GuidanceHistoryItem(com.cysavel.blue.utils.DateUtils.formatCompleteDate(mDate)));
        items.add(new GuidanceHistoryItem(guidanceHistory.get(0)));
        for (int i = 1; i < guidanceHistory.size(); i++){
            SwimmingPoolGuidanceHistoryItem swpGuidanceHistoryItem = guidanceHistory.get(i);

            if (mDate.after(com.cysavel.blue.utils.DateUtils.removeTime(swpGuidanceHistoryItem.getDate()))){
                mDate = com.cysavel.blue.utils.DateUtils.removeTime(swpGuidanceHistoryItem.getDate());
                items.add(new GuidanceHistoryItem(DateUtils.formatCompleteDate(mDate)));
            }
            items.add(new GuidanceHistoryItem(swpGuidanceHistoryItem));
        }

        return items;
    }

    public boolean isSection() {
        return isSection;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public SwimmingPoolGuidanceHistoryItem getSwimmingPoolGuidanceHistoryItem() {
        return swimmingPoolGuidanceHistoryItem;
    }
}
