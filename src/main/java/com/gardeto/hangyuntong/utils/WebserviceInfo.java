/*
 * Calls a SOAP 1.2 web service through ksoap2, using NAMESPACE, the given method name and one
 * request property per map entry, in the map's iteration order. All three methods build the
 * request the same way and differ only in how they return the reply. GetWebData returns text and
 * turns any exception into a message. GetWebSoapObjectResp returns the reply object or null.
 * GetWebStrResp returns text and passes I/O and XML parsing errors to the caller.
 */
package com.gardeto.hangyuntong.utils;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 调用webservice访问服务器获取回执.
 * 
 */
public class WebserviceInfo {
	// WebService的命名空间
	private static String NAMESPACE = "http://tempuri.org/";

	/**
	 * 调用WebService.
	 * 
	 * @param path
	 *            WebService的Servers路径.
	 * @param methodName
	 *            webservice客户端访问的方法名称.
	 * @param paramMap
	 *            请求参数.
	 * @return String WebService调用返回的字符串.
	 */
	public static String GetWebData(String path, String methodName,LinkedHashMap paramMap) {
		try {
			// 指定WebService的命名空间和调用的方法名
			SoapObject rpc = new SoapObject(NAMESPACE, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
			if(paramMap != null){
				for (Object key : paramMap.keySet()) {
					Object value = paramMap.get(key);
					// Keys and values are cast to String, so a non-String entry throws
					// ClassCastException, which this method turns into the failure message.
					rpc.addProperty((String)key, (String)value);
				}
			}
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			envelope.bodyOut = rpc;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			
			HttpTransportSE ht = new HttpTransportSE(path);
			// The SOAPAction argument is null; the same envelope carries the request and receives
			// the reply.
			ht.call(null, envelope);
			// 使用getResponse方法获取到相应的数据
			if(envelope.getResponse() != null){
				// Once getResponse reports a result, the text comes from the first property of the
				// incoming body.
				SoapObject ObjResult= (SoapObject)envelope.bodyIn;
				return ObjResult.getProperty(0).toString();
			}
		} catch (Exception ex) {
			// Failures come back as ordinary text, a fixed prefix plus the exception message, so
			// callers cannot tell them apart from a reply by type.
			return "调用WebService失败."+ex.getLocalizedMessage();
		}
		// Reached when the call succeeds but the envelope holds no response.
		return "";
	}
	
	public static SoapObject GetWebSoapObjectResp(String path, String methodName,LinkedHashMap paramMap)throws IOException, XmlPullParserException{
		SoapObject rpc = new SoapObject(NAMESPACE, methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		if(paramMap != null){
			for (Object key : paramMap.keySet()) {
				Object value = paramMap.get(key);
				rpc.addProperty((String)key, (String)value);
			}
		}
		// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
		envelope.bodyOut = rpc;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		
		HttpTransportSE ht = new HttpTransportSE(path);
		ht.call(null, envelope);
		// 使用getResponse方法获取到相应的数据
		Object ObjResult = envelope.getResponse();
		// A primitive or missing reply yields null.
		if(ObjResult != null && ObjResult instanceof SoapObject){
			return (SoapObject)ObjResult;
		}
		return null;
	}
	
	public static  String GetWebStrResp(String path, String methodName,LinkedHashMap paramMap)throws IOException, XmlPullParserException{
		SoapObject rpc = new SoapObject(NAMESPACE, methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		if(paramMap != null){
			for (Object key : paramMap.keySet()) {
				Object value = paramMap.get(key);
				rpc.addProperty((String)key, (String)value);
			}
		}
		// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
		envelope.bodyOut = rpc;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		
		HttpTransportSE ht = new HttpTransportSE(path);
		ht.call(null, envelope);
		// 使用getResponse方法获取到相应的数据
		Object ObjResult = envelope.getResponse();
		// A complex reply gives the text of its first property and a primitive reply its own text.
		// A complex reply with no properties, a null reply or any other type gives an empty
		// string.
		if( ObjResult != null){
			if(ObjResult instanceof SoapObject){
				// 获取第一层
				SoapObject ObjSO= (SoapObject) ObjResult;
				if(ObjSO.getPropertyCount() > 0){
					return ObjSO.getProperty(0).toString();
				}
			}else if(ObjResult instanceof SoapPrimitive){
				return ObjResult.toString();
			}
		}
		return "";
	}
	
	
	
}
