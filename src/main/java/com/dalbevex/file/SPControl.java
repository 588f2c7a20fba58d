/*
 * Stores and restores whole objects in the private "SP" SharedPreferences file, one object per
 * key. saveClass serializes the object with Java serialization, Base64-encodes it through encode
 * and writes it under the key; getClass reads the string back and rebuilds the object with
 * unencode. The SAVETYPE_ constants are the keys callers pass as type, so each key holds only the
 * last object saved under it. stringCry is a separate byte-level transform that the other methods
 * do not use.
 */
package com.dalbevex.file;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

public class SPControl {
	public static String SAVETYPE_CLEANER="AIRCLEANERS";
	public static String SAVETYPE_CONTROLER="AIRCONTROLER";
	public static String SAVETYPE_BACKGROUND="BACKGROUND";
	public static String SAVETYPE_SWITCH="WEIAOSWITCH";
	public static String SAVETYPE_WINDOW="WEIAOWINDOW";
	public static String SAVETYPE_CURTAIN="WEIAOCURTAIN";
	public static String SAVETYPE_XTUSER="XTUSER";
	public static String SAVETYPE_GAS="WEIAOGAS";
	public static String SAVETYPE_CITY="CITY";
	public static String SAVETYPE_MODE="MODE";
	
	
	public static void saveClass(Context context,Object oc,String type){
		SharedPreferences sp=context.getSharedPreferences("SP", Context.MODE_PRIVATE);		
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(type, encode(oc));		
		// commit writes synchronously; its success result is ignored.
		editor.commit();		
	}
	public static Object getClass(Context context,String type){
		SharedPreferences sp=context.getSharedPreferences("SP", Context.MODE_PRIVATE);
		// A missing key yields "none", which is not a Base64 serialized stream. unencode then
		// fails inside its catch and returns null.
		String str=sp.getString(type, "none");
		Object oc=unencode(str);
		return oc;		
	}
	
	public static String stringCry(String str){
		byte allbyte[]=str.getBytes();
		for(int i=0;i<allbyte.length;i++)
		{
			//正字节交换低三位与4~6位
			if(allbyte[i]>0)
				allbyte[i]=(byte) ((allbyte[i]&0x88)|((allbyte[i]&0x70)>>4)+((allbyte[i]&0x07)<<4));
		}
		// Both getBytes and this constructor use the platform default charset.
		String strout= new String(allbyte);
		return strout;
	}
	
	public static String encode(Object oc){
		ByteArrayOutputStream baos = null;  
        
        ObjectOutputStream oos = null;  
        
        String productBase64 = null;  
        
        try {  
            baos = new ByteArrayOutputStream();  
            oos = new ObjectOutputStream(baos);  
            // oc must be Serializable. Otherwise NotSerializableException, an IOException, is
            // caught and encode returns null.
            oos.writeObject(oc);  
            productBase64 = new String(Base64.encodeBase64(baos.toByteArray()));  
            
        } catch (IOException e) {  
            e.printStackTrace();  
        }
		 return productBase64; 
	}
	
	public static Object unencode(String str){
		
		// A null str throws here uncaught, but getClass never passes null because of its "none"
		// default.
		byte b[] = Base64.decodeBase64(str.getBytes());  
	    ByteArrayInputStream bais = null;  
        ObjectInputStream bis = null;  
        Object obj= null;
        try {  
            bais = new ByteArrayInputStream(b);  
            bis = new ObjectInputStream(bais);  
            
            try {  
                obj = bis.readObject();  
            } catch (ClassNotFoundException e) {  
                e.printStackTrace();  
            }   
                
        } catch (StreamCorruptedException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        // null whenever decoding, the stream header or the class lookup fails.
        return obj;
	}
}
