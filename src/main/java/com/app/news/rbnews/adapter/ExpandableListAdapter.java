/*
 * Backs an expandable list with a list of Mother groups. Each group row shows the group's country
 * code and a country name in the platform's two-line item, and each child row shows one holiday's
 * date, weekday and occasion from holiday_item. Counts, items and views all index straight into
 * the list passed to the constructor, which is kept as the same reference, not copied.
 */
package com.app.news.rbnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.news.rbnews.R;
import com.app.news.rbnews.model.Holiday;
import com.app.news.rbnews.model.Mother;

import java.util.ArrayList;

/**
 * One group per country (its code and name), with that country's holidays as children.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Every count and view call reads each Mother's getHolidays() directly, so its holidays must
     * be set before the list asks for anything.
     */
    private ArrayList<Mother> mothers;

    public ExpandableListAdapter(Context context, ArrayList<Mother> mothers) {
        this.context = context;
        this.mothers = mothers;
    }

    @Override
    public int getGroupCount() {
        return mothers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mothers.get(groupPosition).getHolidays().size();
    }

    @Override
    public Mother getGroup(int groupPosition) {
        return mothers.get(groupPosition);
    }

    @Override
    public Holiday getChild(int groupPosition, int childPosition) {
        return mothers.get(groupPosition).getHolidays().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they shift whenever the list changes, which is why
        // hasStableIds answers false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within a group: the first child of every group gets 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The platform layout is inflated only when no row is given to reuse; either way both
        // texts are set below, so a reused row shows no stale text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
        }
        Mother mother = getGroup(groupPosition);
        // Every holiday of a group has the same country, so the first one names it.
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mother.getCountryCode());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(mother.getHolidays().get(0).getCountry());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.holiday_item, parent, false);
        }
        Holiday holiday = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.holiday_date)).setText(holiday.getDate());
        ((TextView) convertView.findViewById(R.id.holiday_day)).setText(holiday.getDay());
        ((TextView) convertView.findViewById(R.id.holiday_occasion)).setText(holiday.getOccasion());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // With false, holiday rows are display only, and tapping a child gives no selection.
        return false;
    }
}
