/*
 * Holds a named timing with start and end times and the elapsed value, and turns it into the JSON
 * filed under "data" with data type "1". operateTime is fixed when the object is created, not when
 * it is sent.
 */
package com.tormerel.jtlyanalytics.plugin.point.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A timed event: CmgeAnalytics keeps it from doTimeStatisc and sends it from doTimeStatiscEnd with
 * the end time and the elapsed timeValue (same unit as the times given).
 */
public class TimeStatisticData implements JsonParseInterface {

	/**
	 * The same key as UserExtraData's, so both are filed under "data".
	 */
	public final static String _TimeStatisticData_Jason_Name	= "data";

	private String timeStatisticName;
	private long startTime;
	private long endTime;
	private long timeValue;
	private String operateTime;

	public TimeStatisticData(String timeStatisticName, long startTime) {
		this.timeStatisticName = timeStatisticName;
		this.startTime = startTime;
		// Device-local time in the default locale, taken at construction; a timing kept for a
		// while still reports its start moment.
		operateTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
	}

	public String getTimeStatisticName() { return timeStatisticName; }

	public long getStartTime() { return startTime; }

	/**
	 * endTime and timeValue stay 0 until set, and buildJson sends those 0 values rather than
	 * leaving them out.
	 */
	public void setEndTime(long endTime) { this.endTime = endTime; }

	public void setTimeValue(long timeValue) { this.timeValue = timeValue; }

	@Override
	public void parseJson(JSONObject object) {

	}

	@Override
	public JSONObject buildJson() {
		try {
			JSONObject object = new JSONObject();
			// The statistic's name is sent under "action", so the server files it like the other
			// events.
			object.put("action", timeStatisticName);
			object.put("startTime", startTime);
			object.put("endTime", endTime);
			object.put("timeValue", timeValue);
			object.put("operateTime", operateTime);
			return object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null on a JSON error; callers must handle a missing body.
		return null;
	}

	@Override
	public String getShortName() {
		return _TimeStatisticData_Jason_Name;
	}

	@Override
	public String getDataType() {
		return "1";
	}

}
