/*
 * Stores one BRCSetting as JSON in a private app file and reads it back. saveBRCSetting replaces
 * the file's content with the Gson form of the setting. loadBRCSetting reads the file line by
 * line, joins the lines and parses them back, returning null when no file has been saved yet.
 */
package cn.com.caltano.caltano.model;

import android.content.Context;
import android.util.Log;

import cn.com.caltano.caltano.util.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class BRCSettingJSONSerializer {
	private static final String TAG="BRCSettingJSONSerializer";
	private static final String BRC_SETTING_FILE="brcSetting.json";
	private Context mContext;
	public BRCSettingJSONSerializer(Context c){
		// Keeps the application context so the serializer does not hold on to an Activity.
		mContext=c.getApplicationContext();
	}
	public void saveBRCSetting(BRCSetting brcSetting) throws IOException{
		// A null setting returns without touching the file, so any earlier saved file survives.
		if(brcSetting==null)
		    return;
		Writer writer=null;
		try{
			// MODE_PRIVATE truncates an existing file, so each save replaces the content rather
			// than appending to it.
			OutputStream out=mContext.openFileOutput(BRC_SETTING_FILE, Context.MODE_PRIVATE);
			writer=new OutputStreamWriter(out);
			Gson gson=GsonFactory.newInstance();
			String jsonStr=gson.toJson(brcSetting);
			writer.write(jsonStr);
			// the JSON holds the TD password, so only the length is logged
			Log.d(TAG, "saved " + jsonStr.length() + " chars");
		}finally{
			// Closing the writer flushes it and closes the file stream. Doing this in finally
			// releases the file even when the write fails.
			if(writer!=null)
				writer.close();
		}
	}
	public BRCSetting loadBRCSetting() throws IOException{
		BufferedReader bufferReader = null;
		try{
			InputStream in=mContext.openFileInput(BRC_SETTING_FILE);
			InputStreamReader reader=new InputStreamReader(in);
			bufferReader=new BufferedReader(reader);
			StringBuilder jsonStr = new StringBuilder();
			String line=null;
			// Lines are joined without separators. JSON strings carry newlines only as escapes, so
			// the joined text still parses.
			while((line=bufferReader.readLine())!=null){
			    jsonStr.append(line);
			}
			// the JSON holds the TD password, so only the length is logged
			Log.d(TAG, "loaded " + jsonStr.length() + " chars");
			Gson gson=GsonFactory.newInstance();
			return gson.fromJson(jsonStr.toString(), new TypeToken<BRCSetting>(){}.getType());
		}catch(FileNotFoundException eNotFound){
			eNotFound.printStackTrace();
		} finally{
			if(bufferReader!=null)
				 bufferReader.close();
		}
		return null;
	}
}
