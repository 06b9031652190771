/*
 * Downloads selected offline map packages listed in a server XML manifest and records them in a
 * local XML config. onHandleIntent loads the local config (or starts an empty update root),
 * fetches the manifest, then for each comma-separated map name calls downloadMap and, when no
 * error was set, updateLocalMapConfig. downloadMap compares dates, streams the gzip package to
 * disk with progress in a notification, unpacks it to a .tpk file and deletes the archive. Both
 * documents, the notification builder and errorMessage are fields shared by these steps; the first
 * error ends the loop and is shown to the user.
 */
package com.gardeto.hangyuntong.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.pages.TitlePageActivity;
import com.gardeto.hangyuntong.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MapDownloadService extends IntentService {

	Context context;
	Document serverDocument=null,localDocument=null;
	SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
	NotificationManager notificationManager;
	NotificationCompat.Builder  mBuilder;
	/**
	 * Checked after each chunk is written; when true the copy stops early and unpacking proceeds
	 * with what was saved.
	 */
	boolean cancelled = false;
	/**
	 * Empty means no failure so far; downloadMap sets it and onHandleIntent reads it to stop the
	 * loop and pick the final message.
	 */
	String mapNames[],errorMessage="";
	/**
	 * 32 KiB chunk used for both the network copy and the unpacking.
	 */
	int bufferSize=32*1024;
	/**
	 * Every notification here shares this id, so each update replaces the previous one.
	 */
	int notificationId=1;
	
	public MapDownloadService() {
		super("MapDownloadService");
    }
	
	public MapDownloadService(String name) {
		super(name);
	}
	
	/**
	 * Creates a new builder each call and keeps it in mBuilder, which downloadMap and the final
	 * message reuse for later updates.
	 */
	private void showNotification(int icon,String title,String text)
	{
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(title)
     		    .setContentText(text)
     		    .setSmallIcon(icon);
        mBuilder.setAutoCancel(true); 
        PendingIntent contentIntent = PendingIntent.getActivity(TitlePageActivity.appContext,0, new Intent() , PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);  
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId,mBuilder.build());
	}
	
    /**
     * Replaces this map's M entry in the local config with a copy of the server entry's element
     * children, omitting url, then saves the file. Example: server children mapname, name, date,
     * url give a local M with mapname, name, date. Any exception is swallowed.
     */
    private void updateLocalMapConfig(String mapName)
    {
    	String xpathQuery="/update/M[mapname='"+mapName+"']";
    	try
    	{
	    	XPathExpression xpathExpression=Utils.xpath.compile(xpathQuery);
	    	
	    	Node serverNode=(Node)xpathExpression.evaluate(serverDocument,XPathConstants.NODE);
	    	Node localNode=(Node)xpathExpression.evaluate(localDocument,XPathConstants.NODE);
	    	
	    	xpathExpression=Utils.xpath.compile("/update");
	    	Node parentNode=(Node)xpathExpression.evaluate(localDocument,XPathConstants.NODE);
	    	// Without an update root in the local document nothing is changed or saved.
	    	if (parentNode!=null)
	    	{
	    		// Removing the old entry first keeps one M per map name.
	    		if (localNode!=null)
		    		parentNode.removeChild(localNode);
	    		
	    		localNode=localDocument.createElement("M");
		    	NodeList sourceNodes=serverNode.getChildNodes();
		    	
		    	int len=sourceNodes.getLength();
		    	for (int i=0;i<len;i++)
		    	{
		    		Node source=sourceNodes.item(i);
		    		if (source.getNodeType()==Node.ELEMENT_NODE)
		    		{
		    			String nodeName=source.getNodeName();
		    			// Compared ignoring case, so URL or Url is also left out.
		    			if (nodeName.compareToIgnoreCase("url")!=0)
		    			{
				    		Node dest = localDocument.createElement(nodeName);
				    		dest.setTextContent(source.getTextContent());
				    		localNode.appendChild(dest);
		    			}
		    		}
		    	}
		    	parentNode.appendChild(localNode);
		    	Utils.saveDocument(localDocument,Utils.LOCALMAPCFG_PATH, false);
	    	}
    	}catch(Exception ex){}
    }	
    
    
    /**
     * Both paths are resolved canonically so that dot-dot segments or links cannot place a file
     * outside the map folder; the appended separator also rejects the folder itself and siblings
     * whose path merely starts with it. Example: "../x.tpk" returns false.
     */
    private static boolean isInsideMapFolder(String fileName) throws IOException
    {
    	File base = new File(Utils.LOCALMAP_PATH).getCanonicalFile();
    	File target = new File(base, fileName).getCanonicalFile();
    	return target.getPath().startsWith(base.getPath() + File.separator);
    }
    
    private void downloadMap(String mapName)
    {
	    boolean needUpdate=false;
	    HttpURLConnection connection=null;
	    InputStream input=null;
	    FileOutputStream output=null,foutput=null;
	    GZIPInputStream zinput=null;
	    // Set while the .tpk is being unpacked, so a failure part way removes the partial file.
	    File partialFile=null;
	    
    	try
    	{
	    	String localDate = Utils.getNodeValue(localDocument, "/update/M[mapname='"+mapName+"']/date");
	    	String serverDate = Utils.getNodeValue(serverDocument, "/update/M[mapname='"+mapName+"']/date");
	    	
	    	if (localDate != "")
			{
				// A server date strictly later than the local one, or either date failing to parse
				// as yyyy-MM-dd, marks the map for download.
				try
				{
					Date localUpdateDate = dateFormat.parse(localDate);
					Date serverUpdateDate = dateFormat.parse(serverDate);
					if (serverUpdateDate.compareTo(localUpdateDate) > 0)
						needUpdate = true;
				}catch(Exception ex) { needUpdate = true; }
			}
	    	else
	    		needUpdate = true;			
	    	
	    	String tpkFileName=Utils.getNodeValue(serverDocument, "/update/M[mapname='"+mapName+"']/name")+".tpk";
	    	// The name is validated before any file is created or deleted.
	    	if (!isInsideMapFolder(tpkFileName))
	    		throw new IllegalArgumentException("地图文件名无效: "+tpkFileName);
	    	
			// 判断地图包是否存在，不存在则直接更新
			if (needUpdate == false)
			{
				// Even when dates match, a missing or empty package is fetched again.
				File destMapFile=new File(Utils.LOCALMAP_PATH + "/" + tpkFileName);
				if (destMapFile.exists() == false || destMapFile.length()==0)
					needUpdate = true;
			}
	    	String downloadUrl = Utils.getNodeValue(serverDocument, "/update/M[mapname='"+mapName+"']/url");
	    	// An empty url skips the download and reports the map as current.
	    	if (needUpdate && downloadUrl.length()>0)
	    	{
	    		URL url=new URL(downloadUrl);
	            connection = (HttpURLConnection) url.openConnection();
	            connection.connect();
	        	//按地图的大小至少要预留5倍的空间
	            int fileLength = connection.getContentLength();
	            // Free space must exceed five times the reported size; the long cast keeps the
	            // product from overflowing int. An unknown length of -1 makes the limit negative.
	            if (Utils.getAvailableExternalMemorySize()>(long)fileLength*5)
	            {
		            // 输入流
		            input = connection.getInputStream();
					// 目录不存在，创建
					File fpath = new File(Utils.LOCALMAP_PATH);
					if (fpath.exists()==false)
					{
						fpath.mkdir();
					}
		    		// Example: a.tpk becomes a.gz for the downloaded archive.
		    		String gzFileName=tpkFileName.replace(".tpk", ".gz");
		    		if (!isInsideMapFolder(gzFileName))
		    		{
		    			input.close();
		    			throw new IllegalArgumentException("地图文件名无效: "+gzFileName);
		    		}
		            File gzFile = new File(Utils.LOCALMAP_PATH,gzFileName);
		            if (gzFile.exists())
		            	gzFile.delete();
		            
		            output = new FileOutputStream(gzFile);
		            
		            int totalReadBytes=0,readBytes = 0;
		            byte data[] = new byte[bufferSize];
		            int prevProgress=0,currentProgress=0;
		            while ((readBytes = input.read(data)) > 0)// 读取
		            {
		            	totalReadBytes+=readBytes;
		            	// Percent of the reported length, e.g. 8 MiB of 32 MiB gives 25; the
		            	// notification is refreshed only when the whole percent rises.
		            	currentProgress=(int)((float)totalReadBytes/(float)fileLength * 100);
		            	if (currentProgress>prevProgress)
		            	{
		            		mBuilder.setProgress(100, currentProgress, false);
		            		mBuilder.setContentText("正在下载"+ currentProgress+"%");
		            		notificationManager.notify(notificationId,mBuilder.build());
		            		prevProgress=currentProgress;
		            	}
		                output.write(data, 0, readBytes); //写入文件
		                // The cancel check follows the write, so the last chunk read is kept.
		                if (cancelled)
		                	break;
		            }
		            // 关闭流
		            output.flush();
		            output.close();
		            input.close();
		            // 如果地图文件存在要先删除
		            File destMapFile=new File(Utils.LOCALMAP_PATH,tpkFileName);
		            // The old package is removed before the new one is unpacked in its place.
		            if (destMapFile.exists())
		            	destMapFile.delete();
		            // 开始解压缩
		            partialFile=destMapFile;
		            zinput=new GZIPInputStream(new FileInputStream(Utils.LOCALMAP_PATH+"/"+gzFileName));
		            foutput=new FileOutputStream(Utils.LOCALMAP_PATH+"/"+tpkFileName);
		            
		    		mBuilder.setProgress(100, 100, false);
		    		mBuilder.setContentText("正在解压缩");
		    		notificationManager.notify(notificationId,mBuilder.build());
		            while ((readBytes = zinput.read(data)) > 0)// 读取
		            {
		            	foutput.write(data, 0, readBytes); //写入文件
		            }
		            zinput.close();
		            foutput.flush();
		            foutput.close();
		            // Cleared only after the .tpk is fully written and closed, so finally keeps
		            // the finished file.
		            partialFile=null;
		            // 删除gz文件
		            gzFile.delete();

		    		mBuilder.setContentText("更新完成");
		    		notificationManager.notify(notificationId,mBuilder.build());
	            }
	            else
	            {
	            	// Low space records an error without throwing; onHandleIntent then stops
	            	// before the next map.
	            	this.errorMessage="下载失败: SD卡空间不足!";
	            }
	    	}
	    	else
	    	{
	    		mBuilder.setContentText("已经是最新地图不需要更新");
	    		notificationManager.notify(notificationId,mBuilder.build());
	    	}
    	}catch(Exception ex){
    		String exMessage=ex.getMessage();
    		// The exception message, or its toString when the message is empty, becomes the error
    		// shown to the user.
    		errorMessage=(exMessage!=null && exMessage.length()>0)?exMessage:ex.toString();
    	}finally{
    		// Streams are closed again here so that any early exit still releases them, along with
    		// the connection.
    		Utils.closeQuietly(input);
    		Utils.closeQuietly(output);
    		Utils.closeQuietly(zinput);
    		Utils.closeQuietly(foutput);
    		if (partialFile!=null)
    			partialFile.delete();
    		if (connection!=null)
    			connection.disconnect();
    	}
    }
    
	@Override
	protected void onHandleIntent(Intent intent) {
		this.context = getApplicationContext();
		// Reset per intent, because fields of the service instance persist between queued intents.
		this.errorMessage="";
		
		Bundle bundle = intent.getExtras();
		// An intent without extras does nothing.
		if (bundle != null) 
		{
			File fpath=new File(Utils.DOWNLOAD_PATH);
	  		if (fpath.exists()==false)
	  			fpath.mkdir();
	  		
	  		// selectedItems is a comma-separated list of map names; serverCfgPath is the manifest
	  		// location.
	  		String selectedItems = bundle.getString("selectedItems");
	  		String configFileUrl=bundle.getString("serverCfgPath");

	  		try
	  		{
	  			// A missing or unreadable local config is replaced by an empty update document,
	  			// written only when a map entry is updated.
	  			localDocument = Utils.loadXMLFile(Utils.LOCALMAPCFG_PATH);
	  		}
	  		catch(Exception ex1)
	  		{
	  			try
	  			{
	  				String data="<?xml version=\"1.0\" encoding=\"utf-8\"?><update></update>";
	  				localDocument=Utils.loadXMLString(data);
	  			}
	  			catch(Exception ex2)
	  			{
					showNotification(R.drawable.push_error,"错误", "创建本地的版本文件");
					return;
	  			}
	  		}
	  		
	  		try
	  		{
				serverDocument=Utils.loadXMLURL(configFileUrl);
	  		}
	  		catch(Exception ex)
	  		{
				showNotification(R.drawable.push_error,"错误", "无法获取服务器上的地图版本信息");
				return;
	  		}
			// Assigned before the loop because downloadMap posts progress through this manager.
			notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
	  		if (selectedItems.length()>0)
	  		{
	  			try
	  			{
		  			String title="";
		  			mapNames=selectedItems.split(",");
	  				int len = mapNames.length;
	  				if (len>0)
	  				{
	  					String xpathQuery = "/update/M";
	  					for (int i=0;i<len;i++)
	  					{
	  						if (i == 0)
	  							xpathQuery += "[";
	  						else
	  							xpathQuery += " and ";
	  						
	  						xpathQuery += "mapname!='" + mapNames[i] + "'";
	  						title=mapNames[i]+"地图包("+(i+1)+"/"+len+")";
	  						// The check runs at the top of each pass, so after a failure on map 2
	  						// of 3 the title becomes map 2's name and the loop ends; a failure on
	  						// the last map is handled after the loop.
	  						if (this.errorMessage!="")
	  						{
	  							title=mapNames[(i-1)]+"地图包";
	  							break;
	  						}
	  						
	  						// Also creates the builder that downloadMap updates with progress.
	  						showNotification(R.drawable.push_error,title,"正在下载");
	  						downloadMap(mapNames[i]);
	  						// Runs after every map that did not fail, whether or not it was downloaded.
	  						if (this.errorMessage.length()==0)
	  							updateLocalMapConfig(mapNames[i]);
	  					}
	  					xpathQuery += "]";
	  				}
	  				// 显示提示消息
	  				if (this.errorMessage.length()<=0)
	  				{
	  					mBuilder.setContentTitle("航运通");
	  					mBuilder.setContentText("离线地图更新完毕");
	  		    		notificationManager.notify(notificationId,mBuilder.build());
	  				}
	  				else
	  				{
	  		    		showNotification(R.drawable.push_error,title,this.errorMessage);
	  				}
	  			}
	  			catch(Exception ex){
	  				showNotification(R.drawable.push_error,"错误","离线地图更新失败");
	  			}
	  		}
		}
	}
}
