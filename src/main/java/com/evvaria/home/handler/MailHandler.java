/*
 * Reads the "status" string of a JSON reply in the constructor; emailresultdata returns it, or ""
 * if reading failed.
 */
package com.evvaria.home.handler;

import org.json.JSONObject;

public class MailHandler 
{
	private JSONObject data;
	private String status="";

	public MailHandler(JSONObject obj)
	{
		this.data = obj;
		try {
			parsData();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
	private void parsData() throws Throwable
	{
		status=data.getString("status");
	}
	public String emailresultdata()
	{
		return status;

	}

}
