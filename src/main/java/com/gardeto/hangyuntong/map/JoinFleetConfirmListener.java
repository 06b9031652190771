/*
 * Handles the join button of the join-fleet dialog. It checks the typed registration number and,
 * for a logged-in user, starts AddShipThread to send the request. Without a login it clears the
 * viewed ship and opens the login page. On bad input the dialog is kept open through the mShowing
 * flag.
 */
package com.gardeto.hangyuntong.map;

import android.content.DialogInterface;
import android.widget.EditText;

import com.gardeto.hangyuntong.pages.LoginActivity;
import com.gardeto.hangyuntong.utils.Utils;

import java.lang.reflect.Field;

class JoinFleetConfirmListener implements DialogInterface.OnClickListener {
    final JoinFleetClickListener parent;
    private final EditText inputField;
    private final String mmsi;
    private final String shipName;

    JoinFleetConfirmListener(
            JoinFleetClickListener parent2,
            EditText showshipCertID,
            String mmsi, String shipName2) {
        this.parent = parent2;
        this.inputField = showshipCertID;
        this.mmsi = mmsi;
        this.shipName = shipName2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        try {
            // Setting mShowing to false through reflection on the superclass makes the automatic
            // close after this click do nothing, so the dialog stays on screen for a correction.
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为false，表示对话框已关闭
            field.set(dialog, false);
        } catch (Exception e) {
        }

        // Input made only of whitespace counts as empty and only shows a toast.
        if (inputField.getText().toString().trim().length() <= 0) {
            Utils.showToast(parent.graphic.mapActivity, "请输入船舶登记号");
        } else {
            if (mmsi.length() > 0) {
                if (LoginActivity.userName.length() > 0)
                    new AddShipThread(this, mmsi, inputField,
                            shipName).start();
                else {
                    parent.graphic.mapActivity.myLookShipMMSI = "";
                    parent.graphic.mapActivity.myLookShipName = "";
                    parent.graphic.mapActivity.goLoginPage();
                }

                // The flag is set back to true only once a request or the login page has been
                // started, so the dismiss that follows really closes the dialog.
                try {
                    Field field = dialog.getClass()
                            .getSuperclass()
                            .getDeclaredField("mShowing");
                    field.setAccessible(true);
                    // 将mShowing变量设为true，表示对话框已显示
                    field.set(dialog, true);
                } catch (Exception e) {
                }

                dialog.dismiss();
            }
        }
    }
}
