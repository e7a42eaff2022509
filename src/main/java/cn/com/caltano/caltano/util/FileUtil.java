/*
 * Makes sure an empty "<name>.apk" file exists in a private app directory and publishes the file
 * and its directory through the static fields updateFile and updateDir. Callers read those fields
 * after createFile returns, and each call overwrites them.
 */
package cn.com.caltano.caltano.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	private static final String TAG = "FileUtil";
	public static File updateDir = null;   
	public static File updateFile = null;   
	
	/***********
	 * Creates the update apk file in the app's private update directory.
	 * @param name
	 */
	public static void createFile(String name,Context context){  
		
		 
	   Log.d(TAG, "start create file");
	   
	   // getDir returns a private directory under the app's data area and creates it if needed.
	   updateDir = context.getDir("update222", Context.MODE_PRIVATE);  
       updateFile = new File(updateDir + "/" + name + ".apk");  
	   
       Log.d(TAG, updateFile.getPath()); 
       
       if(!updateDir.exists()){   
           updateDir.mkdirs();   
       }  
       // An existing file is left as it is, not emptied. An IOException is only printed, so
       // updateFile can name a file that was never created.
       if(!updateFile.exists()){   
           try {   
               updateFile.createNewFile();   
           } catch (IOException e) {   
               e.printStackTrace();   
           }   
       }  
              
	   Log.d(TAG, "end create file");
	   
	}
	
}
