/*
 * Validates the harbor report form when the send button is clicked and copies each checked value
 * into fields of the activity. It then saves the report under the logged-in user in the user
 * config XML and starts ReportSubmitThread, which reads the values back from the activity. Checks
 * run in a fixed order; the first failure shows a toast and returns before the button is disabled.
 * The thread posts its outcome to reportHandler, whose handler dismisses the progress dialog, and
 * that dismissal re-enables the button through the listener set in onClick.
 */
package com.gardeto.hangyuntong.pages;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.Date;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class ReportSubmitClickListener implements OnClickListener
{
	/**
	 * This is the activity whose views are read and whose fields receive the validated values; the
	 * submit thread and both handlers reach it through this reference.
	 */
	final HarborReportActivity activity;
	/**
	 * 报港结果处理
	 */
	@SuppressLint("HandlerLeak")
	Handler reportHandler;
	/**
	 * 短信接口返回结果处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler smsHandler;
	
	/**
	 * The handler subclasses call Handler's no-argument constructor, so both bind to the looper of
	 * the thread that creates this listener. Results posted from the worker thread are therefore
	 * handled on that thread.
	 */
	ReportSubmitClickListener(HarborReportActivity activity)
	{
		this.activity = activity;
		reportHandler = new ReportResultHandler(this);
		smsHandler = new SmsResultHandler(this);
	}
	
	/**
	 * 保存电子报港信息到用户的配置文件中
	 * @param xqTitle 报港辖区
	 * @param hscTitle 报港海事处
	 * @param mtTitle 报港码头
	 * @param nkTitle 拟靠日期 + 时间
	 * @param zhlTitle 载货量
	 * @param cblxTitle 船舶类型
	 * @param zdcsTitle 最大吃水
	 * @param hwzlTitle 货物种类
	 * @param bgrmTitle 报港人
	 * @param hwmcTitle 货物名称
	 * @param pyslTitle 配员数量
	 * @param pymcTitle 配员姓名
	 */
	private void saveReportToXml(String xqTitle, String hscTitle, 
			String mtTitle, String nkTitle, String zhlTitle, 
			String cblxTitle, String zdcsTitle, String hwzlTitle, 
			String bgrmTitle, String hwmcTitle, String pyslTitle, String pymcTitle)
	{
		// Any exception from loading, the lookup, building or writing is swallowed by the catch
		// below, so a failed save never stops the submission in onClick.
		try
		{
			Document doc = Utils.loadUserInfoCfg();
			// 当前登录用户节点
			XPathExpression expr = Utils.xpath.compile("/users/user[name='" + LoginActivity.userName + "']");
			Node currentNode = (Node) expr.evaluate(doc, XPathConstants.NODE);
			if (null != currentNode)
			{
				// The first existing hr child is removed before a new one is appended, so a user
				// saved only through this method keeps a single report.
				Node hrNode = (Node) Utils.xpath.compile("hr").evaluate(currentNode, XPathConstants.NODE);
				if (null != hrNode)
				{
					currentNode.removeChild(hrNode);
				}
				
				Node currentHRNode = doc.createElement("hr");
				currentNode.appendChild(currentHRNode);
				
				Element node = null;
				
				// 辖区
				node = doc.createElement("bgxq");
				node.setTextContent(xqTitle);
				currentHRNode.appendChild(node);
				// 海事处
				node = doc.createElement("bghsc");
				node.setTextContent(hscTitle);
				currentHRNode.appendChild(node);
				// 码头
				node = doc.createElement("bgmt");
				node.setTextContent(mtTitle);
				currentHRNode.appendChild(node);
				// 拟靠日期 + 时间
				node = doc.createElement("nkrq");
				node.setTextContent(nkTitle);
				currentHRNode.appendChild(node);
				
				// 载货量
				node = doc.createElement("zhl");
				node.setTextContent(zhlTitle);
				currentHRNode.appendChild(node);
				// 船舶类型
				node = doc.createElement("cblx");
				node.setTextContent(cblxTitle);
				currentHRNode.appendChild(node);
				// 最大吃水
				node = doc.createElement("zdcs");
				node.setTextContent(zdcsTitle);
				currentHRNode.appendChild(node);
				// 货物种类
				node = doc.createElement("hwzl");
				node.setTextContent(hwzlTitle);
				currentHRNode.appendChild(node);
				// 报港人
				node = doc.createElement("bgrm");
				node.setTextContent(bgrmTitle);
				currentHRNode.appendChild(node);
				
				// 货物名称
				node = doc.createElement("hwmc");
				node.setTextContent(hwmcTitle);
				currentHRNode.appendChild(node);
				// 配员数量
				node = doc.createElement("pysl");
				node.setTextContent(pyslTitle);
				currentHRNode.appendChild(node);
				// 配员姓名
				node = doc.createElement("pymc");
				node.setTextContent(pymcTitle);
				currentHRNode.appendChild(node);
				
				// 文件写入磁盘
				Utils.saveDocument(doc, Utils.USER_INFO_XML_PATH, true);
			}
		}catch (Exception ex)
		{
			// 保存失败时忽略
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// The network is checked first, so an offline device gets no other validation messages.
		boolean isNetworkConnected = Utils.isNetworkConnected(activity.appContext);
		if (!isNetworkConnected)
		{
			Utils.showToast(activity.appContext, "请先打开网络连接");
			return;
		}
		
		// 获取报港的辖区和海事处信息
		String xqTitle = activity.xqSpinner.getSelectedItem().toString();
		String hscTitle = activity.hscSpinner.getSelectedItem().toString();
		// Only both fields being empty is rejected; a district alone or an office alone is enough.
		boolean isEmptyXQHSC = (0 == xqTitle.length()) && (0 == hscTitle.length());
		if (isEmptyXQHSC)
		{
			Utils.showToast(activity.appContext, "请选择报港辖区或海事处");
			return;
		}
		
		// 报港的辖区/海事处代码
		activity.bgxqhsc = "";
		// 先使用海事处代码(如果存在海事处代码), 再使用辖区代码
		if (hscTitle.length() > 0)
		{
			activity.bgxqhsc = Utils.getDMByName(hscTitle);
		}
		else
		{
			activity.bgxqhsc = Utils.getDMByName(xqTitle);
		}
		
		// When the chosen name yields an empty code, the report stops here, because the code is
		// the first request parameter.
		if (0 == activity.bgxqhsc.length())
		{
			Utils.showToast(activity.appContext, "获取辖区/海事处代码失败");
			return;
		}
		
		// 检查码头非空
		activity.bgmt = activity.mtSpinner.getSelectedItem().toString();
		// The berth name is kept in bgmt because the draft check below looks up the berth depth by
		// this name.
		if (activity.bgmt.length() == 0)
		{
			Utils.showToast(activity.appContext, "请选择报港码头");
			return;
		}
		
		activity.shipNameText = activity.zwcmView.getText().toString().trim();
		String shipNameText = activity.shipNameText;
		// The ship name is read-only input from zwcmView; an empty value asks the user to bind a
		// ship again.
		if (0 == shipNameText.length())
		{
			Utils.showToast(activity.appContext, "无法获取到船舶名称, 请重新绑定船舶");
			return;
		}
		
		// 检查拟靠日期
		activity.nkrq = activity.nkDateView.getText().toString().trim();
		String nkDate = activity.nkrq;
		if (0 == nkDate.length())
		{
			Utils.showToast(activity.appContext, "请输入拟靠日期");
			return;
		}
		else
		{
			try
			{
				String[] values = nkDate.split("-");
				// The date must split on '-' into exactly three parts. Any part that is not a
				// number throws and reaches the catch, which shows the same format toast.
				if (3 != values.length)
				{
					Utils.showToast(activity.appContext, "拟靠日期格式不正确");
					return;
				}
				int year = Integer.parseInt(values[0]);
				int month = Integer.parseInt(values[1]);
				int day = Integer.parseInt(values[2]);
				// Four, two and two digits are required, so a month written without its leading
				// zero fails even though parseInt accepts it. Day 31 passes this range check for
				// every month.
				if ((4 != values[0].length()) ||
					(2 != values[1].length()) ||
					(2 != values[2].length()) ||
					(0 == year) ||
					(month > 12 || 0 == month) || 
					(day > 31 || 0 == day))
				{
					Utils.showToast(activity.appContext, "拟靠日期格式不正确");
					return;
				}
			}catch (Exception ex)
			{
				Utils.showToast(activity.appContext, "拟靠日期格式不正确");
				return;
			}
		}
		
		String currentTime = activity.nkTimeView.getText().toString().trim();
		if (0 == currentTime.length())
		{
			Utils.showToast(activity.appContext, "请输入拟靠时间");
			return;
		}
		else
		{
			try
			{
				// 检查时间的有效性
				String[] values = currentTime.split(":");
				// Only the part count and the ranges are checked, not the digit lengths; for
				// example "9:5" passes as hour 9 and minute 5.
				if (2 != values.length)
				{
					Utils.showToast(activity.appContext, "拟靠时间格式不正确");
					return;
				}
				
				int hour = Integer.parseInt(values[0]);
				int min = Integer.parseInt(values[1]);
				if (hour > 23 || hour < 0 ||
					min > 59 || min < 0)
				{
					Utils.showToast(activity.appContext, "拟靠时间格式不正确");
					return;
				}
			}catch (Exception ex)
			{
				Utils.showToast(activity.appContext, "拟靠时间格式不正确");
				return;
			}
			
			// From here on, nkrq holds the date and time joined by a space, and this
			// combined value is parsed, saved and sent.
			activity.nkrq += " " + currentTime;
			// 校验拟靠日期和时间的正确性
			try
			{
				// The combined text is parsed with the activity's dateFormat. Because Date.after
				// is strict, a time equal to now passes, and only an earlier time is rejected.
				Date voyageTime = activity.dateFormat.parse(activity.nkrq);
				Date currentDate = new Date();
				if (currentDate.after(voyageTime))
				{
					Utils.showToast(activity.appContext, "拟靠时间只能是将来的时间");
					return;
				}
			} catch (Exception ex)
			{
				Utils.showToast(activity.appContext, "拟靠日期或时间格式不正确");
				return;
			}
		}
		
		// 检查载货量的正确性
		activity.zhl = activity.zhlView.getText().toString().trim();
		// The same variable holds each parsed number in turn: the cargo amount, the crew count and
		// then the draft.
		double cargoData = 0.0;
		try
		{
			// A blank cargo amount throws NumberFormatException and gets the numbers-only toast,
			// so the cargo amount cannot be empty.
			cargoData = Double.parseDouble(activity.zhl);
			if (cargoData < 0.0)
			{
				Utils.showToast(activity.appContext, "载货量不能是负数");
				return;
			}
		}catch (Exception ex)
		{
			Utils.showToast(activity.appContext, "载货量只能是数字");
			return;
		}
		
		// 货物名称
		activity.hwmc = activity.hwmcView.getText().toString().trim();
		// 配员数量
		activity.pysl = activity.pyslView.getText().toString().trim();
		// The crew count is checked for emptiness before parsing, so blank input gets its own
		// message rather than the numbers-only one.
		if (activity.pysl.length() <= 0)
		{
			Utils.showToast(activity.appContext, "配员数量不能为空");
			return;
		}
		// 检查配员数量是非负数
		try
		{
			// Decimals parse here; for example "2.5" passes because only a negative value is
			// rejected.
			cargoData = Double.parseDouble(activity.pysl);
			if (cargoData < 0.0)
			{
				Utils.showToast(activity.appContext, "配员数量不能是负数");
				return;
			}
		}catch (Exception ex)
		{
			Utils.showToast(activity.appContext, "配员数量只能是数字");
			return;
		}
		
		// 配员姓名
		activity.pymc = activity.pymcView.getText().toString().trim();
		// The goods name above may be empty, but the crew names may not.
		if (activity.pymc.length() <= 0)
		{
			Utils.showToast(activity.appContext, "配员姓名不能为空");
			return;
		}
		
		// 最大吃水
		activity.zdcs = activity.zdcsView.getText().toString().trim();
		// 检查船舶吃水的有效性
		try
		{
			cargoData = Double.parseDouble(activity.zdcs);
			if (cargoData < 0.0)
			{
				Utils.showToast(activity.appContext, "最大吃水不能是负数");
				return;
			}
			// 检查船舶最大吃水是否超过泊位深度
			String bwsdValue = Utils.getBWSDByName(activity.bgmt);
			if (bwsdValue.length() > 0)
			{
				double compareValue = Double.parseDouble(bwsdValue);
				if (cargoData > compareValue)
				{
					Utils.showToast(activity.appContext, "最大吃大于泊位深度, 无法报港");
					return;
				}
			}
		}catch (Exception ex)
		{
			Utils.showToast(activity.appContext, "最大吃水只能是数字");
			return;
		}
		
		// 船舶类型
		activity.cblx = activity.hcnhcSpinner.getSelectedItem().toString().trim();
		// 货物种类
		activity.hwzl = activity.hwzlSpinner.getSelectedItem().toString().trim();
		
		// 报港人手机号
		activity.bgdh = activity.phoneView.getText().toString().trim();
		// 手机号码为空
		if (0 == activity.bgdh.length())
		{
			// The phone number comes from phoneView; when it is empty, the user is asked to bind a
			// phone again.
			Utils.showToast(activity.appContext, "无法获取到手机号, 请重新绑定手机号");
			return;
		}
		
		// 报港人
		activity.bgrm = activity.bgrmView.getText().toString().trim();
		if (0 == activity.bgrm.length())
		{
			Utils.showToast(activity.appContext, "请输入报港人");
			return;
		}
		
		// 检查报港信息中是否存在|字符
		String smsText = activity.bgxqhsc + xqTitle + hscTitle + activity.bgmt + activity.nkrq + activity.zhl +
				activity.cblx + activity.zdcs + activity.hwzl + activity.bgrm +
				activity.hwmc + activity.pysl + activity.pymc;
		// The text joins the values that are saved and sent, but shipNameText and bgdh are not
		// part of this check.
		if (smsText.indexOf("|") != -1)
		{
			Utils.showToast(activity.appContext, "报港信息中不能包含|字符");
			return;
		}
		
		// 禁用掉发送按钮
		final Button button = (Button) activity.findViewById(R.id.sendButton);
		// The button is disabled before the dialog appears. It is enabled again only by the
		// dialog's dismiss listener or by the catch below.
		button.setEnabled(false);
		
		// The dismiss listener must be set before the thread starts, or a quick result could
		// dismiss the dialog without re-enabling the button.
		try
		{
			activity.progressDialog = ProgressDialog.show(activity, "电子报港", "正在报港...");
			activity.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					// 恢复报港按钮
					button.setEnabled(true);
				}
			});
			// 保存报港信息到用户配置文件里面
			saveReportToXml(xqTitle, hscTitle, activity.bgmt, activity.nkrq, activity.zhl,
					activity.cblx, activity.zdcs, activity.hwzl, activity.bgrm, 
					activity.hwmc, activity.pysl, activity.pymc);
			// 启动线程来执行报港操作
			new ReportSubmitThread(this).start();
		}catch (Exception ex)
		{
			// Only exception text containing "Timeout" shows a toast; any other exception just
			// re-enables the button.
			String errorString = ex.toString();
			String smsResultString = "";
			if (errorString.indexOf("Timeout") != -1)
			{
				smsResultString = "网络链接超时,报港失败.";
				Utils.showToast(activity.appContext, smsResultString);
			}
			// 恢复报港按钮
			button.setEnabled(true);
		}
	}
	
}
