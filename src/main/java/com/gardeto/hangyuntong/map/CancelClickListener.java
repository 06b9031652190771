/*
 * Handles the cancel button of the join-fleet dialog.
 */
package com.gardeto.hangyuntong.map;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class CancelClickListener implements DialogInterface.OnClickListener {
    final JoinFleetClickListener parent;

    CancelClickListener(JoinFleetClickListener parent2) {
        this.parent = parent2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // JoinFleetConfirmListener may have set the superclass field mShowing to false on this
            // same dialog. Restoring it to true lets dismiss close the dialog.
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为true，表示对话框已显示
            field.set(dialog, true);
        } catch (Exception e) {
        }

        dialog.dismiss();
    }
}
