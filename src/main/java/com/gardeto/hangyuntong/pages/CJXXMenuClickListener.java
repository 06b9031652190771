/*
 * Routes taps on the menu icons of the CJXX page. Most icons map to a server page URL that opens
 * in WebActivity, while a few start the phone list activity, a browser or another installed app.
 * The server host comes from the cjhsjserver config value and replaces the <IP> token in the
 * chosen URL. WebActivity gets its address through its static currentPageURL field, which is set
 * just before the activity starts. With no network connection, only a toast is shown.
 */
package com.gardeto.hangyuntong.pages;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.ArrayList;
import java.util.List;

class CJXXMenuClickListener implements View.OnClickListener {
    final CJXXPageActivity activity;

    CJXXMenuClickListener(CJXXPageActivity activity) {
        this.activity = activity;
    }

    /**
     * 判断某一安装包是否安装在此设备中
     *
     * @param context
     * @param packageName java 包名称
     * @return true为已安装
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // 得到安装的应用包的信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                packageNames.add(packageInfos.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);
    }

    @Override
    public void onClick(View v) {
        String url = "";
        // Only the URL cases leave status at its initial 2. Every other case drops it to 0, which
        // skips both the WebActivity launch and the slide transition below.
        int status = 2;//0,已经跳转，1,需要跳转，但是不需要执行下一紫霞动画;2,需要跳转，并需要执行下一紫霞动画
        // Read on every click, even when the tap ends in a toast or a case that needs no URL.
        String cjhsjserver = Utils.HST_CONFIG.getConfigValue("cjhsjserver");

        // Checked before the switch, so a tap while offline never starts any screen.
        if (!Utils.isNetworkConnected(CJXXPageActivity.appContext)) {
            Utils.showToast(CJXXPageActivity.appContext, "请先打开网络连接");
        } else {
            switch (v.getId()) {
                case R.id.BSZN://办事指南
                    url = "http://<IP>/WebUI/App/BSZN/Main.aspx";
                    break;
                case R.id.ZWTG://政务通告
                    url = "http://<IP>/WebUI/APP/ZWTG/List.aspx";
                    break;
                case R.id.HXTG://海先通告
                    url = "http://<IP>/WebUI/APP/HXTG/List.aspx";
                    break;
                case R.id.button_warning://安全预警
                    url = "http://<IP>/WebUI/APP/AQYJ/List.aspx";
                    break;
                case R.id.JYJZX://港口调度
                    url = "http://<IP>/WebUI/APP/YJSJ/List.aspx";
                    break;
                case R.id.QXXX://气象水文
                    url = "http://<IP>/WebUI/APP/QXXX/Listnew.aspx";
                    break;
                case R.id.HSZX://航海资讯
                    url = "http://<IP>/WebUI/App/HSZX/HSZX_Main.aspx";
                    break;
                case R.id.CJCX://船检查询
                    url = "http://<IP>/WebUI/App/CJCX/List.aspx";
                    break;
                case R.id.HSJJ://航海基建
                    url = "http://<IP>/WebUI/App/HSJJ/List.aspx";
                    break;
                case R.id.messageImage://办事查询
                    url = "http://<IP>/WebUI/App/BSCX/List.aspx";
                    break;
                case R.id.button_cbwz://违章查询
                    url = "http://<IP>/WebUI/APP/WZCX/List.aspx";
                    break;
                case R.id.button_reporting://行走公告
                    url = "http://<IP>/WebUI/App/XWGG/List.aspx";
                    break;
                case R.id.LXFS://联系方式
                    Intent intent = new Intent(activity, TelephoneListActivity.class);
                    activity.startActivity(intent);
                    status = 0;
                    break;
                case R.id.DHZX: //导航咨询
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://t.home.news.cn/")));
                    status = 0;
                    break;
                case R.id.HYYJ://海员议guangcang
                    // If the package is installed, its launcher activity is started directly in a
                    // new task. Otherwise a web page opens in the browser instead.
                    if (isPackageInstalled(activity, "com.tencent.mm")) {
                        Intent ix = new Intent();
                        ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        ix.setAction("android.intent.action.MAIN");
                        ix.addCategory("android.intent.category.LAUNCHER");
                        ix.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ix.setComponent(cn);
                        activity.startActivityForResult(ix, 0);
                    } else {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/r/vxxdxsvemxbmrw_m9ybh")));
                    }
                    status = 0;
                    break;
                default:
                    Utils.showToast(CJXXPageActivity.appContext, "该功能尚未开放");
                    status = 0;
                    break;
            }

            if (status > 1) {
                // cjhsjserver must be non-null here, because String.replace rejects a null
                // replacement.
                url = url.replace("<IP>", cjhsjserver);

                Intent intent = new Intent(activity, WebActivity.class);
                // The URL reaches WebActivity through its static fields rather than intent extras,
                // so these fields are set before startActivity.
                WebActivity.currentPageURL = url;//与新界面所请求的URL相同
                WebActivity.currentPage = "";//本地路径
                activity.startActivity(intent);
            }

            // Runs right after the new screen is started, so it slides in from the left while this
            // one slides out to the right.
            if (status > 0)
                activity.overridePendingTransition(
                        android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
        }
    }
}
