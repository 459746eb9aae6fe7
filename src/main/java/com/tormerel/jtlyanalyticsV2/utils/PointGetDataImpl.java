/*
 * Sends an encrypted JSON POST, returns the decrypted reply text, and retries once if the attempt
 * fails. A reply counts as a success when its "code" field is 200. doRequest wraps doRequestImpl;
 * when a send fails and the caller allows it, the request body is handed to PointDBHelper for
 * later resending, except for the device-id path. doRequestImpl encrypts the body with PointAes.
 * On HTTP 200 it reads the whole stream through convertInputStreamToByteArray and decrypts it. One
 * shared instance is used and its request methods are synchronized, so requests through it run one
 * at a time.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求实现连接
 * 
 */
public class PointGetDataImpl {

	/**
	 * Context from the first getInstance call; it is used only to reach the database helper.
	 */
	private Context mContext;
	
	private PointGetDataImpl(Context context) {
		mContext = context;
	}
	
	private static PointGetDataImpl mInstance;
	
    /**
     * Creates the shared instance on first use; a context passed on any later call is ignored.
     */
    public static synchronized PointGetDataImpl getInstance(Context cx){
        if(mInstance == null){
        	mInstance = new PointGetDataImpl(cx);
        }
        return mInstance;
    }
	
	public synchronized String doRequest(String url, String body) { 
		return doRequest(url, body, false);
	}
	
    /**
     * With runAtBoot true a failed send is not stored. The resend paths pass true so that a cached
     * row which fails again is not inserted a second time.
     */
    public synchronized String doRequest(String url, String body, boolean runAtBoot) { 
    	String result = doRequestImpl(url, body);
    	
    	// Failed device-id requests are never queued for resending.
    	if (Config.getDeviceIDPath().equalsIgnoreCase(url) && !getResultState(result)) {
    		return result;
    	}
    	
    	// Example: a new event whose reply is null or carries code 500 is inserted into the
    	// database, and that failed result is still returned to the caller.
    	if (!runAtBoot && !getResultState(result)) {
			PointDBHelper.getDatabaseInstance(mContext).insertData(body);
		}
    	return result;
    }
    
    /**
     * True only when result parses as a JSON object whose "code" is 200. Null, empty or non-JSON
     * text and a missing code (optInt gives 0) all yield false.
     */
    public static boolean getResultState(String result) {//返回结果的状态
        boolean state = false;
        if (!TextUtils.isEmpty(result)) {
        	JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				int codeV = jsonObject.optInt("code");
				if (200 == codeV) {
                    state = true;
                } else {
                	state = false;
                }
			} catch (JSONException e) {
				e.printStackTrace();
				state = false;
			}
        }
    	
        return state;
    }
    
    /**
     * Returns null for a null or blank url or body. Makes at most two attempts: a non-200 status
     * or any exception leads to a 2000 ms pause and one more try. A second failure, or an
     * interrupt during the pause, returns null. Each attempt can wait up to 20 s to connect and 20
     * s to read.
     */
    public synchronized String doRequestImpl(String url, String body) {
        
    	HttpURLConnection huc = null;
    	OutputStream os = null;
    	InputStream isInputStream = null;
    	int retry = 0;
        String Result_Jason=null; 
        
        if(url == null || url.trim().equals("")) {
        	return Result_Jason;
        }

        if(body == null || body.trim().equals("")){
        	return Result_Jason;
        }
        
    	do {
	        try{   
		            URL mUrl;
					mUrl = new URL(url);
	                huc = (HttpURLConnection)mUrl.openConnection();  
		             Logger.d(mUrl.getHost());
		            Logger.d(mUrl.getPath());
		              
		            huc.setRequestMethod("POST");  
		            huc.setConnectTimeout(20000); 
		            huc.setReadTimeout(20000);  
		            
		            huc.setDoOutput(true);  
		            huc.setDoInput(true);
		               
		            huc.setRequestProperty("content-type", "application/json");
		            Logger.d(huc);
		            // The body is UTF-8 encoded and encrypted before writing, and the reply is
		            // decrypted with the same helper below.
		            os = huc.getOutputStream(); 
		            byte[] bodyplain = body.getBytes("utf-8");
		            
		            byte[] cipbody=PointAes.Encrypt(bodyplain);
		            os.write(cipbody);
		            os.flush();
		            os.close();
		            Logger.d("getResponseCode："+huc.getResponseCode());
		            // Only a 200 status reads a reply; any other status falls through to the retry
		            // logic.
		            if(huc.getResponseCode()==HttpURLConnection.HTTP_OK) {

		            	isInputStream = huc.getInputStream();
		               	if (isInputStream != null) {  
		                   	
		                	byte[] ciphertext = convertInputStreamToByteArray(isInputStream);
		                	byte[] bodydeciphertext=null;
		                	if(ciphertext!=null) {
		                		
		                		bodydeciphertext=PointAes.Decrypt(ciphertext);
		                	}
		                	Logger.d("Result_Jason secret ："+bodydeciphertext);
		                	Logger.d("Result_Jason plain ："+bodydeciphertext);
		                	// If reading or decryption yields null, the loop still ends here and
		                	// null is returned without a retry.
		                	if(bodydeciphertext!=null) {
		                		
		                		try {
		                			
		                			Result_Jason = new String(bodydeciphertext, "utf-8");//转为json
									Logger.d("Result_Jason2："+bodydeciphertext);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
									
								}
		                	}
		                	isInputStream.close();
		                	huc.disconnect();
		                	// break still runs the finally block, which disconnects and closes the
		                	// streams again.
		                	break;
		               	}}
		            huc.disconnect();
	        }catch(Exception e){  
	        	e.printStackTrace();  
	        }finally{  
	        	try{
	        		if (huc != null)  
	        			huc.disconnect();  
	        		if(os != null)  
	        			os.close();  
	        		if(isInputStream != null)  
	        			isInputStream.close();  
	        	}catch(IOException e){  
	        		e.printStackTrace();  
	        	}
	        }
	        
	        // retry counts failed attempts; reaching 2 ends the loop with null.
	        retry++;
	        if (retry == 2){
	        	return null;
	        }
	        try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				return null;
		
			}
        } while (true);
        
		return Result_Jason;

    }
    
    /**
     * Reads the stream to its end in 4096-byte chunks held in memory. Returns null for a null
     * stream or when any read throws. Example: a 10000-byte reply may arrive over reads of 4096,
     * 4096 and 1808 bytes, then comes back as one array.
     */
    public byte[] convertInputStreamToByteArray(InputStream inputStream) {
        byte[] result = null;
        if (inputStream != null) {
        	ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        	
        	byte[] buf = new byte[4096];
        	int len = 0;
        	try {
        		
        			while (true){
        				len = inputStream.read(buf);
        				if (len != -1){
        					bOut.write(buf, 0, len);
        				} else {
        					break;
        				}
        	        }
        			result = bOut.toByteArray();
				
			} catch (Exception e) {
				result = null;
			}
      
        }
        return result;
    }
}
