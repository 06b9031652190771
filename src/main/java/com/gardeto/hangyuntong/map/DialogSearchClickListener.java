/*
 * Runs the dialog's ship lookup by name or MMSI. A click clears the previous results and
 * selection, reads both input fields and, if either is filled, calls the GetMMSIAndNames web
 * method on a background thread. The reply is parsed on the UI thread into the parallel shipNames
 * and shipCodes arrays, which feed a single-choice list. DialogItemClickListener then updates the
 * selected index, and TrackButtonClickListener reads shipCodes at that index.
 */
package com.gardeto.hangyuntong.map;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.utils.WebserviceInfo;

import java.util.Arrays;
import java.util.LinkedHashMap;

class DialogSearchClickListener implements View.OnClickListener {
    final SearchShipDialog dialog;

    DialogSearchClickListener(SearchShipDialog searchShipDialog) {
        this.dialog = searchShipDialog;
    }

    @Override
    public void onClick(View v) {
        // Cleared first so that a failed or empty search leaves nothing for the track button to
        // use.
        this.dialog.shipNames = null;
        this.dialog.shipCodes = null;
        this.dialog.index = -1;
        String shipname = ((EditText) this.dialog.dialogView.findViewById(R.id.etShipName)).getText().toString().trim();
        String mmsi = ((EditText) this.dialog.dialogView.findViewById(R.id.etMMSI)).getText().toString().trim();
        // One criterion is enough; the search stops here only when both fields are blank.
        if ("".equals(mmsi) && "".equals(shipname)) {
            Utils.showToast(this.dialog.activity.getApplicationContext(), "请输入查询条件.");
            return;
        }
        ListView lvRouteShipList = (ListView) this.dialog.dialogView.findViewById(R.id.RouteShipList);
        // Both keys are always sent, with an empty string for an unfilled field, and LinkedHashMap
        // keeps them in insertion order.
        LinkedHashMap paramsMap = new LinkedHashMap();
        paramsMap.put("mmsi", mmsi);
        paramsMap.put("shipname", shipname);
        // The reply is fetched off the main thread and shown on it.
        new Thread(() -> {
            // The service URL is the configured WBS base plus DTKJ.asmx.
            String keyword = WebserviceInfo.GetWebData(Utils.HST_CONFIG.getConfigValue("WBS") + "DTKJ.asmx", "GetMMSIAndNames", paramsMap);
            this.dialog.activity.runOnUiThread(() -> {
                TextView txtSearch = (TextView) this.dialog.dialogView.findViewById(R.id.ShipStatus);
                // An empty reply, or one containing anyType, is treated as no match and hides the
                // list.
                if ("".equals(keyword) || keyword.indexOf("anyType") != -1) {
                    Utils.showToast(this.dialog.activity.getApplicationContext(), "您要查找的船舶不存在.");
                    txtSearch.setText("未找到相应数据.");
                    txtSearch.setVisibility(View.VISIBLE);
                    lvRouteShipList.setVisibility(View.GONE);
                    return;
                }
                txtSearch.setVisibility(View.GONE);
                // Entries are "name,mmsi" pairs separated by ':'
                String[] tmpResults = keyword.split(":");
                if (tmpResults.length > 0) {
                    this.dialog.shipNames = new String[tmpResults.length];
                    this.dialog.shipCodes = new String[tmpResults.length];
                    int count = 0;
                    for (int i = 0; i < tmpResults.length; i++) {
                        // Splits each entry at commas; fields after the second are ignored. Example:
                        // "ShipA,123:ShipB,456" gives shipNames {ShipA, ShipB} and shipCodes
                        // {123, 456}.
                        String[] tmpStr = tmpResults[i].split(",");
                        // Entries without a comma are skipped, so count can end up smaller than
                        // the number of entries.
                        if (tmpStr.length > 1) {
                            this.dialog.shipNames[count] = tmpStr[0];
                            this.dialog.shipCodes[count] = tmpStr[1];
                            count++;
                        }
                    }
                    // Trims both arrays to the count of valid entries, so names and codes stay
                    // aligned by index. With no valid entries both become null, which leads to the
                    // not-found branch below.
                    this.dialog.shipNames = count == 0 ? null : Arrays.copyOf(this.dialog.shipNames, count);
                    this.dialog.shipCodes = count == 0 ? null : Arrays.copyOf(this.dialog.shipCodes, count);
                    if (this.dialog.shipCodes != null) {
                        ArrayAdapter<String> adapter = new ArrayAdapter(this.dialog.activity, android.R.layout.simple_list_item_multiple_choice, this.dialog.shipNames);
                        lvRouteShipList.setAdapter(adapter);
                        lvRouteShipList.setOnItemClickListener(new DialogItemClickListener(this));
                        lvRouteShipList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        // The first row is pre-checked and index is set to match, so tracking
                        // works without a tap.
                        lvRouteShipList.setItemChecked(0, true);
                        this.dialog.index = 0;
                        lvRouteShipList.setVisibility(View.VISIBLE);
                        return;
                    }
                    Utils.showToast(this.dialog.activity.getApplicationContext(), "您要查找的船舶不存在.");
                    txtSearch.setText("未找到相应数据.");
                    txtSearch.setVisibility(View.VISIBLE);
                    lvRouteShipList.setVisibility(View.GONE);
                }
            });
        }).start();
    }
}
