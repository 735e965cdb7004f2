/*
 * Parses a JSON object's "photos" array into PhotoDataSet records, plus two parallel string lists
 * of each photo's "mobile" and "thumb" values. Parsing runs in the constructor and failures are
 * only printed, so the getters return whatever was collected before the failure.
 */
package com.evvaria.home.handler;

import com.evvaria.home.data.PhotoDataSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailPhotoHandler 
{
	private JSONObject data;
	/**
	 * Created at declaration, so every getter returns a list, empty if "photos" is missing.
	 */
	private ArrayList<PhotoDataSet>photoresult = new ArrayList<PhotoDataSet>();
	private	PhotoDataSet infoMembers=null;
	private ArrayList<String> photourl = new ArrayList<String>();
	private ArrayList<String> thumbUrl = new ArrayList<String>();
	
	public DetailPhotoHandler(JSONObject obj)
	{
		this.data = obj;
		try {
			parsData();
		} catch (Throwable e) 
		{
			e.printStackTrace();
		}

	}
	private void parsData() throws Throwable
	{
		JSONArray ar1 = data.getJSONArray("photos");
		for (int i = 0; i < ar1.length(); i++) 
		{
			JSONObject temp1 = ar1.getJSONObject(i);
			infoMembers=new PhotoDataSet();
			infoMembers.setCaption(temp1.getString("caption"));
			infoMembers.setMobile(temp1.getString("mobile"));
			infoMembers.setUrl(temp1.getString("url"));
			infoMembers.setThumb(temp1.getString("thumb"));
			// Caption, mobile, url and thumb are all read before anything is added. A photo
			// missing one adds nothing, so index i names the same photo in all three lists.
			photoresult.add(infoMembers);
			photourl.add(temp1.getString("mobile"));
			thumbUrl.add(temp1.getString("thumb"));
		}
	}
	public ArrayList<PhotoDataSet> fetchImage()
	{
		return photoresult;

	}
	public ArrayList<String> getPhotourl() {
		return photourl;
	}
	public ArrayList<String> getthumbUrl() {
		return thumbUrl;
	}
	
}
