/*
 * Long-press handler for the roster list. It reads the group and child positions stored as view
 * tags and records them on the fragment, where RosterQuickActionListener reads them later. It
 * opens the quick-action popup only for contact rows.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.gardeto.hangyuntong.R;

class ContextItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ContextFragment outerFragment;

    ContextItemLongClickListener(ContextFragment outerfragment) {
        outerFragment = outerfragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        Integer groupPosition = (Integer) view
                .getTag(R.id.group_position);
        Integer childPosition = (Integer) view
                .getTag(R.id.child_position);
        // The selection is stored before the row type is checked, so a long press on a group
        // header also overwrites it.
        outerFragment.selectedGroupPosition = groupPosition;
        outerFragment.selectedChildPosition = childPosition;
        // 判断是否是组，组的功能不一样
        if (childPosition != -1) {
            outerFragment.showQuickAction(view.findViewById(R.id.action_image));
            return true;
        }
        return false;
    }
}
