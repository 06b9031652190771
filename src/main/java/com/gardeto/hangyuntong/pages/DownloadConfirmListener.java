/*
 * Collects the names of the maps ticked in the selection dialog and hands them, with the server
 * config URL, to MapDownloadService.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gardeto.hangyuntong.service.MapDownloadService;
import com.gardeto.hangyuntong.utils.Utils;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final WebPageClient owner;

	DownloadConfirmListener(final WebPageClient owner) {
		super();

		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.owner.activity.isShowDlg = false;
		String selectedTiles = "";
		// fillMapTable fills historyList and pendingList in step, so the check box at an index
		// belongs to the label at the same index.
		for (int index = 0; index < this.owner.activity.historyList.size(); index++) {
			final CheckBox chkUrl = this.owner.activity.historyList.get(index);
			if (chkUrl.isChecked()) {
				final TextView lblUrl = this.owner.activity.pendingList.get(index);
				selectedTiles += lblUrl.getText() + ",";
			}
		}
		// Strips the trailing comma, e.g. "A,B," becomes "A,B"; the service is started even when
		// nothing was ticked and the string stays empty.
		if (selectedTiles.length() > 0) {
			selectedTiles = selectedTiles.substring(0, selectedTiles.length() - 1);
			Utils.showToast(this.owner.activity.appContext, "下载已启动, 请查看通知栏的状态");
		}
		final Intent intent = new Intent(this.owner.activity, MapDownloadService.class);
		intent.putExtra("selectedItems", selectedTiles);
		intent.putExtra("serverCfgPath", this.owner.activity.serverMapConfigUrl);
		this.owner.activity.startService(intent);
		dialog.dismiss();
	}
}
