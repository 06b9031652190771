package com.gardeto.hangyuntong.quickaction;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Action Item
 * 
 */
public class ActionItem {
	private Drawable icon;//图标
	private Bitmap thumb;//缩略图
	private String title;//标题
	/**
	 * -1 marks an item without an action id; the constructors that take no id pass it.
	 */
	private int actionId = -1;//操作标识
	private boolean selected;//是否选中
	/**
	 * A sticky item keeps the quick action open after a click (see ActionItemClickListener).
	 */
	private boolean sticky;//是否粘着
	
	public ActionItem() {
		this(-1, null,null);
	}

	public ActionItem(int actionId, Drawable icon) {
		this(actionId, null,icon);
	}

	public ActionItem(int actionId, String title) {
		this(actionId, title,null);
	}

	/**
	 * All other constructors delegate here, so thumb starts null and selected and sticky start
	 * false.
	 */
	public ActionItem(int actionId, String title, Drawable icon) {
		this.title = title;
		this.icon = icon;
		this.actionId=actionId;
	}

	public ActionItem(Drawable icon) {
		this(-1, null,icon);
	}

	public int getActionId() {
		return actionId;
	}

	/**
	 * Get action icon
	 * 
	 * @return {@link Drawable} action icon
	 */
	public Drawable getIcon() {
		return this.icon;
	}

	/**
	 * @return Returns the thumb.
	 */
	public Bitmap getThumb() {
		return this.thumb;
	}

	/**
	 * Get action title
	 * 
	 * @return action title
	 */
	public String getTitle() {
		return this.title;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public boolean isSticky() {
		return sticky;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	/**
	 * Set action icon
	 * 
	 * @param icon
	 *            {@link Drawable} action icon
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	/**
	 * Set thumb
	 * 
	 * @param thumb
	 *            Thumb image
	 */
	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}

	/**
	 * Set action title
	 * 
	 * @param title
	 *            action title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
