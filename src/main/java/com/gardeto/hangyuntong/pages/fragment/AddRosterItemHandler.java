/*
 * Handles message code 1, the code SearchUserThread sends when a search ends. It refreshes the
 * result list and shows emptyView only when searchResults is empty. It then closes the progress
 * dialog, and every other code goes straight to the base handler.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AddRosterItemHandler extends Handler {
    final AddRosterItemFragment outerFragment;

    AddRosterItemHandler(AddRosterItemFragment outerfragment) {
        outerFragment = outerfragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) { // 搜索完成
            outerFragment.searchAdapter.notifyDataSetChanged();
            if (outerFragment.searchResults.isEmpty())
                outerFragment.emptyView.setVisibility(View.VISIBLE);
            else
                outerFragment.emptyView.setVisibility(View.GONE);
            outerFragment.progressDialog.dismiss();
        }
        super.handleMessage(msg);
    }
}
