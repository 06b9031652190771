/*
 * Posts a file together with title, sender and recipient fields to a URL as a multipart/form-data
 * request. The constructor parses the URL and completes a bare sender name with the recipient's
 * domain. Send_Now stores the stream and calls upload. upload writes three text parts and a file
 * part, copies the stream in chunks of up to 1024 bytes, closes the body, then reads and logs the
 * server's reply. It returns false on a URL or I/O failure after logging through LogUtil, and its
 * finally block closes all three streams and disconnects; since run is empty, the upload runs on
 * whichever thread calls Send_Now.
 */
package com.gardeto.hangyuntong.utils;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpFileUpload implements Runnable 
{
	URL url;
	FileInputStream fileStream = null;
	String title;
	String sender;
	String recipient;
	
	public HttpFileUpload(String urlString, 
							String title, 
							String sender, 
							String recipient)
	{
		try
		{
			url = new URL( urlString );
			this.title = title;
			this.sender = sender;
			this.recipient = recipient;
			// a sender without domain takes the recipient's domain
			if (this.sender.indexOf("@") == -1) {
				// For example, sender "x" and recipient "y@host" give "x@host". A recipient
				// without '@' makes the index throw; the catch logs it and sender keeps its bare
				// value.
				this.sender += "@" + this.recipient.split("@")[1];
			}
		}
		catch( Exception ex ) {
			Log.i( "HttpFileUpload", "URL Malformatted" );
	    }
	}

	@Override
	public void run() {
		// Dummy function from runnable
	}

	public Boolean Send_Now(FileInputStream fStream){
		fileStream = fStream;
		return upload();
	}

	Boolean upload() { 
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		InputStream is = null;
		try {
			Log.e("fSnd", "Starting Http File Sending to URL");
	
			// Open a HTTP connection to the URL
			conn = (HttpURLConnection)url.openConnection();
	
			// A chunk length of 0 lets the connection pick its default, so the body is streamed
			// without knowing its total length in advance.
			conn.setChunkedStreamingMode(0);
	
			// Allow Inputs
			conn.setDoInput(true);
	
			// Allow Outputs
			conn.setDoOutput(true);
	
			// Don't use a cached copy.
			conn.setUseCaches(false);
	
			// Use a post method.
			conn.setRequestMethod("POST");
	
			conn.setRequestProperty( "Connection", "Keep-Alive" );
			
			// The boundary string: each part starts with "--" plus this string, and the body ends
			// with "--", this string, then "--".
			String attachmentName = "*****";
					
			conn.setRequestProperty(
					"Content-Type", "multipart/form-data;boundary=" + attachmentName );
			
			dos = new DataOutputStream( conn.getOutputStream() );
	
			dos.writeBytes( "--" + attachmentName + "\r\n" );
		
			dos.writeBytes( "Content-Disposition: form-data; name=\"title\"" + "\r\n" );			
			dos.writeBytes( "\r\n" );
			// Field values go out as UTF-8 bytes, while headers sent with writeBytes keep only the
			// low byte of each char.
			dos.write( title.getBytes( "UTF-8" ) );
			dos.writeBytes( "\r\n" );
			
			dos.writeBytes( "--" + attachmentName + "\r\n" );		
			dos.writeBytes( "Content-Disposition: form-data; name=\"from\"" + "\r\n" );			
			dos.writeBytes( "\r\n" );
			dos.write( sender.getBytes( "UTF-8" ) );
			dos.writeBytes( "\r\n" );
			
			dos.writeBytes( "--" + attachmentName + "\r\n" );			
			dos.writeBytes( "Content-Disposition: form-data; name=\"to\"" + "\r\n" );			
			dos.writeBytes( "\r\n" );
			dos.write( recipient.getBytes( "UTF-8" ) );
			dos.writeBytes( "\r\n" );
			
			dos.writeBytes( "--" + attachmentName + "\r\n" );
			
			String fileFormName = "uploadedfile";
			
			// Sent through getBytes rather than writeBytes because the filename is the title,
			// which may hold non-ASCII chars.
			dos.write( ( "Content-Disposition: form-data; name=\"" + fileFormName + "\";filename=\"" 
							+ title + "\"\r\n" ).getBytes( "UTF-8" ) );
			dos.writeBytes( "\r\n" );
		
			Log.e("fSnd", "Headers are written");
		
			// create a buffer of at most 1024 bytes
		
			int bytesAvailable = fileStream.available();
		
			int maxBufferSize = 1024;
			// Each chunk is the smaller of available() and 1024. The loop ends when a read returns
			// 0 or -1, so copying also stops once available() reports 0.
			int bufferSize = Math.min( bytesAvailable, maxBufferSize );
			byte[] buffer = new byte[bufferSize];
			
			// read file and write it into form...
		
			int bytesRead = fileStream.read( buffer, 0, bufferSize );
			
			while( bytesRead > 0 ) 
			{
			    dos.write( buffer, 0, bytesRead );
			    
			    bytesAvailable = fileStream.available();
			    bufferSize = Math.min( bytesAvailable, maxBufferSize );
			    bytesRead = fileStream.read( buffer, 0, bufferSize );
			}
			
			// send multipart form data necesssary after file data...		
			dos.writeBytes( "\r\n" );
			dos.writeBytes( "--" + attachmentName + "--" + "\r\n" );
		
			// close the file and flush the request
			fileStream.close();
			// Closing the body completes the request; getResponseCode then waits for the server's
			// status line.
			dos.close();
			
			Log.e("fSnd", "File Sent, Response: " + String.valueOf( conn.getResponseCode() ) );
		
			is = conn.getInputStream();
		
			// retrieve the response from server
		
			int ch;
		
			// Each byte is appended as one char, so multi-byte response text is logged byte by
			// byte.
			StringBuffer b = new StringBuffer();
			
			while( true ) {
				ch = is.read();
				if (ch == -1)
					break;
			    
			    b.append( (char) ch );
			}
			
			String s = b.toString();
			
			Log.i( "Response", s );
			
			dos.close();
	    	  
	    }
		catch ( MalformedURLException ex ) {
			Log.e("fSnd", "URL error: " + ex.getMessage(), ex);
			LogUtil.recordLog("发送离线文件失败00\n");
			return false;
		}
		catch ( IOException ioe ) {
			Log.e("fSnd", "IO error: " + ioe.getMessage(), ioe);
			LogUtil.recordLog("发送离线文件失败01\n");
			return false;
	    }
		finally {
			// Closes again whatever the try already closed, and covers the paths where an
			// exception skipped those closes.
			Utils.closeQuietly( is );
			Utils.closeQuietly( dos );
			Utils.closeQuietly( fileStream );
			if (conn != null) {
				conn.disconnect();
			}
		}
		return true;
	}
}
