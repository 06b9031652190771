package com.gardeto.hangyuntong.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.DialogUtil;

public class CustomDialog extends Dialog {

	public CustomDialog(Activity activity) {
		super(activity);
	}

	public CustomDialog(Activity activity,int theme) {
		super(activity, theme);
	}
	
	public static class Builder {
		private Activity activity;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private View contentView;
		OnClickListener positiveListener,negativeListener;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			this.message = (String) activity.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = (String) activity.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog. If a message is set, the
		 * contentView is not added to the Dialog...
		 * 
		 * @param v
		 * @return
		 */
		public Builder setView(View v) {
			contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,OnClickListener listener) {
			this.positiveText = (String) activity.getText(positiveButtonText);
			this.positiveListener =listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener =listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,OnClickListener listener) {
			this.negativeText = (String) activity.getText(negativeButtonText);
			this.negativeListener =listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener =listener;
			return this;
		}
		
		@SuppressLint("InflateParams")
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(activity,R.style.dialog);

			View customV = inflater.inflate(R.layout.dialog_common, null);
			dialog.addContentView(customV,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(false);

			// set the title
			((TextView) customV.findViewById(R.id.dialogTitle)).setText(title);

			// set the confirm button
			if (positiveText != null) {
				((TextView) customV.findViewById(R.id.dialogLeftBtn)).setText(positiveText);
				if (positiveListener != null) {
					((TextView) customV.findViewById(R.id.dialogLeftBtn)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
								positiveListener.onClick(dialog,0);
						}
					});
				}
			} else {
				// if no confirm button,just set visibility to GONE
				customV.findViewById(R.id.dialogLeftBtn).setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeText != null) {
				((TextView) customV.findViewById(R.id.dialogRightBtn)).setText(negativeText);
				if (negativeListener != null) {
					((TextView) customV.findViewById(R.id.dialogRightBtn)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
								negativeListener.onClick(dialog, 0);
						}
					});
				}
			} else {
				// if no cancel button,just set visibility to GONE
				customV.findViewById(R.id.dialogRightBtn).setVisibility(View.GONE);
			}

			// set the content message
			if (message != null) {
				((TextView) customV.findViewById(R.id.dialogContent)).setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				customV.findViewById(R.id.dialogContent).setVisibility(View.GONE);
				((LinearLayout) customV.findViewById(R.id.contentLayout)).removeAllViews();
				((LinearLayout) customV.findViewById(R.id.contentLayout)).addView(contentView,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(customV);
			
			int width = DialogUtil.getScreenWidth(activity);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width =(int)( 0.85*width); //设置宽度  
			
			return dialog;
		}
	}
}
