/*
 * Writes timestamped lines to a log file, by default log.txt under Utils.HSFX_ROOT_PATH. Every
 * public overload fills in defaults and reaches the private five-argument recordLog. That method
 * swaps in the defaults for an empty directory or file name, creates the directory if needed, and
 * writes "yyyy-MM-dd HH:mm:ss", four spaces and the text. A failure prints the stack trace and is
 * retried once with the same arguments, and no exception reaches the caller.
 */
package com.gardeto.hangyuntong.utils;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 记录程序运行情况
 */
public class LogUtil {
	
	private static String defaultDir    = Utils.HSFX_ROOT_PATH;
	private static String defaultFileName = "log.txt";
	
	public static String exction;

	public LogUtil() {
		
	}
	
	/**
	 * 在默认的文件夹下记录文件
	 * @param context 内容
	 */
	public static void recordLog( String context ) {
		recordLog( LogUtil.defaultDir, LogUtil.defaultFileName, context, true );
	}
	
	/**
	 * 在默认的文件夹下记录文件
	 * @param fileName 文件名
	 * @param context 内容
	 * @param isAppend 是否追加方式
	 */
	public static void recordLog( String fileName, String context, boolean isAppend ) {
		recordLog( LogUtil.defaultDir, fileName, context, isAppend );
	}
	/**
	 * 在默认的文件夹下记录文件
	 * @param context 内容
	 * @param isAppend 是否追加方式
	 */
	public static void recordLog( String context, boolean isAppend ) {
		recordLog( LogUtil.defaultDir, LogUtil.defaultFileName, context, isAppend );
	}
	
	
	/**
	 * 记录日志
	 * @param logDir 日志生成的文件夹
	 * @param fileName 日志名称
	 * @param context 内容
	 * @param isAppend 是否追加方式
	 */
	public static void recordLog( String logDir, 
								  String fileName, 
								  String context, 
								  boolean isAppend ) {
		recordLog( logDir, fileName, context, isAppend, true );
	}
	
	@SuppressLint("SimpleDateFormat")
	private static void recordLog( String logDir, 
								   String fileName, 
								   String context, 
								   boolean isAppend,
								   boolean retry ) {
		//把内容和当前时间写入日志
	    try {
	    	// Empty names fall back to the defaults. A null name throws here, and the catch turns
	    	// that into one retry that throws again.
	    	if( logDir.length() == 0 ) {
	    		logDir = LogUtil.defaultDir;
	    	}
	    	if( fileName.length() == 0 ) {
	    		fileName = LogUtil.defaultFileName;
	    	}
	    	
	        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
	        String currTime = simpleDateFormat.format( new Date() );
	        // No newline is added, so callers end the text with "\n" themselves, as HttpFileUpload
	        // does.
	        String line = currTime + "    " + context;
	        
	        FileOutputStream fileOutputStream;         
	        File dirFile = new File( logDir );
	        if (!dirFile.exists()) {
	        	dirFile.mkdirs();
	        }
	        File saveFile = new File( logDir + "/" + fileName );
	        
	        // Three branches: overwrite by deleting and recreating the file, append to an existing
	        // file, or create a missing file. In the last case isAppend makes no difference
	        // because the file is new.
	        if (!isAppend && saveFile.exists()) {
	        	saveFile.delete();
	        	saveFile.createNewFile();
	        	fileOutputStream = new FileOutputStream(saveFile, isAppend);
	        	try {
	        		// getBytes uses the platform default charset for the Chinese and other
	        		// non-ASCII text passed in.
	        		fileOutputStream.write( line.getBytes() );
	        	} finally {
	        		fileOutputStream.close();
	        	}
	        }
	        else if ( isAppend && saveFile.exists() ) {
	        	fileOutputStream = new FileOutputStream(saveFile, isAppend);
	        	try {
	        		fileOutputStream.write( line.getBytes() );
	        	} finally {
	        		fileOutputStream.close();
	        	}
	        }
	        else if ( !saveFile.exists() ) {
	        	saveFile.createNewFile();
	        	fileOutputStream = new FileOutputStream(saveFile, isAppend);
	        	try {
	        		fileOutputStream.write( line.getBytes() );
	        	} finally {
	        		fileOutputStream.close();
	        	}
	        }
	    }
	    catch (Exception e) {
	    	// try again once
	    	if (retry) {
				// Passing false stops the nested call from retrying again, so a persistent failure
				// prints two stack traces and writes nothing.
				LogUtil.recordLog(logDir, fileName, context, isAppend, false );
	    	}
	        e.printStackTrace();
	    }
	}
}
