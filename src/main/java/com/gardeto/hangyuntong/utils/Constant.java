package com.gardeto.hangyuntong.utils;

/**
 * 常用变量集
 */
public class Constant {
	/**
	 * 保存数据变量名
	 */
	//是否记住密码
	public final static String USERPASSWORDREMEMBERCOOKIE = "cookieRemember";
	//是否自动登录
	public final static String USERAUTOLOGIN = "cookieautologin";
	//用户名
	public final static String USERNAMECOOKIE = "cookieName";
	//用户密码
	public final static String USERPASSWORDCOOKIE = "cookiePassword";
	//首次启动
	public final static String ISFIRSTSTART = "isfirstStart";
	
	//船信息搜索
	public final static String SEARCHSHIPNAME = "Searchshipinfo";
	
	/**
	 * 消息界面设置变量名
	 */
	//消息提示音
	public final static String NEWS_VOICE_SET = "newsvoiceset";
	//消息通知栏显示
	public final static String NEWS_NOTICE_SET = "newsnoticeset";
	//消息窗口接受消息提示震动
	public final static String NEWS_SHAKE_SET = "newsshakeset";
	//锁屏显示未读消息数
	public final static String NEWS_NUMBER_SET = "newsnumberset";
}
