/*
 * Gathers device and network identity into public static fields. Build values are read when the
 * class loads. init(Context) fills IMSI, network type, SIM type and IP, then loads IMEI, MAC and
 * UDID from a properties file under the SDK data directory. When that file is absent, it reads
 * them from the device, puts random UUIDs in place of empty values, derives UDID as the MD5 of
 * IMEI+MAC and writes all three back, so UDID stays fixed while the file is kept. Fields set by
 * init stay null until it runs, while the getters query Build or TelephonyManager afresh on each
 * call.
 */
package com.talvaren.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvaren.sdk.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 取得手机基本信息类
 *
 */

public class PhoneInfo   
{   
	//产品名称  
    public static String Product = android.os.Build.PRODUCT;  
//    CPU指令集  
    public static String CPU_ABI=android.os.Build.CPU_ABI; 
     
    public static String TAGS = android.os.Build.TAGS;
//    Build版本号  
    public static  int VERSION_CODES_BASE =android.os.Build.VERSION_CODES.BASE;
//    手机型号    
    public static String MODEL = android.os.Build.MODEL;
//     API版本  
    public static String SDK = android.os.Build.VERSION.SDK;
//      系统版本  
    public static String VERSION_RELEASE = android.os.Build.VERSION.RELEASE;
    public static String DEVICE = android.os.Build.DEVICE;
    public static String DISPLAY = android.os.Build.DISPLAY;
    public static String BRAND = android.os.Build.BRAND;
    public static String BOARD = android.os.Build.BOARD;
    public static String FINGERPRINT = android.os.Build.FINGERPRINT;
    public static String ID = android.os.Build.ID;
//    手机制造商  
    public static String MANUFACTURER = android.os.Build.MANUFACTURER;
//    编译用户
    public static String USER = android.os.Build.USER;
    
    /**
     * On the first run these come from the device. On later runs they come from device.info, so
     * IMEI may be a generated UUID rather than the real device id.
     */
    public static String IMEI;
    public static String IMSI;
    public static String MAC;
    //生成唯一的id
    public static String UDID;
    /**
     * init leaves this unchanged when the network type matches none of the five NetWorkManager
     * constants it checks.
     */
    public static String NetWorkType;
    public static String SimType;
    /**
     * Holds the first non-loopback IPv4 address found, or 127.0.0.1.
     */
    public static String IP;
    
    /**
     * Needs a Context that can return the telephony service, and should run before any of the
     * identity fields are read.
     */
    public static void init(Context context){
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	IMSI = tm.getSubscriberId();
    	int type = NetWorkManager.getNetWorkType(context);
		if(type == NetWorkManager.NETWORK_WIFI)
			NetWorkType = "Wifi";
		else if(type == NetWorkManager.NETWORK_2G)
			NetWorkType = "2G";
		else if(type == NetWorkManager.NETWORK_3G)
			NetWorkType = "3G";
		else if(type == NetWorkManager.NETWORK_INVALID)
			NetWorkType = "netWorkInvalid";
		else if(type == NetWorkManager.NETWORK_WAP)
			NetWorkType = "Wap";
		SimType = NetWorkManager.getMobileType(context);
		IP = getLocalIpAddress();
		//读取本地保存的文件
		//如果本地保存的文件不存在，则重新生成imei，mac并保存
		//udid = md5.getMD5(imei + mac)
		try {
			// The identity file lives at DATA_DIR/device.info, and its existence decides between
			// reading stored values and generating new ones.
			File f = new File(Constants.Storge.DATA_DIR + File.separator + "device.info");
			if(f.exists()){
				Properties pro=new Properties();   
				FileInputStream in = new FileInputStream(f);
				pro.load(in);   
				// A key missing from the file yields null here, with no fallback to the device
				// value.
				IMEI=pro.getProperty("imei");   
				MAC=pro.getProperty("mac");
				UDID=pro.getProperty("udid");
				in.close();
			}else{
				IMEI=tm.getDeviceId();
				MAC=NetWorkManager.getMacAddress(context);
				// A missing device id or MAC is replaced by a random uppercase UUID, so UDID never
				// depends on an empty string.
				if(TextUtils.isEmpty(IMEI))IMEI = genUUID();
				if(TextUtils.isEmpty(MAC))MAC = genUUID();
				// UDID hashes the two strings joined without a separator. For example, IMEI "123"
				// with MAC "AB" hashes the bytes of "123AB".
				UDID=MD5.getMD5((IMEI+MAC).getBytes());
				
				File path = new File(Constants.Storge.DATA_DIR);
				// The directory is created first so that FileOutputStream can create the file
				// inside it.
				if(!path.exists())path.mkdirs();
				Properties pro=new Properties();   
		        FileOutputStream out = new FileOutputStream(f);   
		        pro.setProperty("imei", IMEI);   
		        pro.setProperty("mac", MAC);
		        pro.setProperty("udid", UDID);
		        pro.store(out, null); 
		        out.close();
			}   
		} catch (FileNotFoundException e) {
			// Errors are only printed. Fields assigned before the failure keep their values, and
			// the rest stay as they were.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Returns a 36-character random UUID in upper case.
     */
    private static String genUUID(){
        return UUID.randomUUID().toString().toUpperCase();
    }
    /**
     * Walks every interface and its addresses in enumeration order and returns the first address
     * that is not loopback and passes the IPv4 text check.
     */
    public static String getLocalIpAddress() {  
        try {  
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {  
                NetworkInterface intf = en.nextElement();  
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {  
                    InetAddress inetAddress = enumIpAddr.nextElement();  
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {  
                        return inetAddress.getHostAddress();  
                    }  
                }  
            }  
        } catch (SocketException ex) {}  
        // This is reached both when no matching address exists and when enumeration throws
        // SocketException.
        return "127.0.0.1";  
    }
    
    public void getInfo() {  
    } 
    public static String getModel(){
    	return Build.MODEL;
    }
    
    public static String getAPIVersion(){
    	return android.os.Build.VERSION.RELEASE;

    }
    
    public static String getPhoneNumber(Context ctx){
    	 TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    	 return tm.getLine1Number();
    }
    
    /**
     * Reads the device id directly, so the result can differ from the cached IMEI when that value
     * came from the file or a UUID.
     */
    public static String getEI(Context ctx){
   	 TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
   	 return tm.getDeviceId();
   }
    
    public static String getSI(Context ctx){
   	 TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
   	 return tm.getSubscriberId ();
   }
   
}
