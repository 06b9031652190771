/*
 * Turns a tap on a user search result into a confirmation dialog. The positive button hands the
 * tapped result's map to AddRosterConfirmListener, which performs the add, and the negative button
 * uses CancelDialogListener, which only closes the dialog.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.gardeto.hangyuntong.R;

import java.util.Map;

class AddRosterItemClickListener implements AdapterView.OnItemClickListener {
    final AddRosterItemFragment outerFragment;

    AddRosterItemClickListener(AddRosterItemFragment outerfragment) {
        outerFragment = outerfragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps at a position not below searchResults.size() are ignored, so get() cannot go out of
        // range. With an empty result list every tap is ignored.
        if (position < outerFragment.searchResults.size()) {
            Map<String, Object> map = outerFragment.searchResults.get(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    outerFragment.getActivity());
            builder.setTitle(R.string.warning);
            // 弹出确认添加好友的对话框
            builder.setMessage("请确认是否添加\"" + map.get("title") + "\"为好友?");
            builder.setPositiveButton(R.string.confirm,
                    new AddRosterConfirmListener(this, map));
            builder.setNegativeButton(R.string.cancel,
                    new CancelDialogListener(this));
            builder.create();
            builder.show();
        }
    }
}
