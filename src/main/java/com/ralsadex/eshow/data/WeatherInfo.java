/*
 * Holds one weather record: an id, a place name plus an English form, and a list of per-day Info
 * entries with a date, temperature strings, a day number and a type. newInstance lazily creates
 * one shared instance, so every caller that goes through it reads and writes the same fields and
 * list, while plain construction gives separate objects. toString joins the header with each entry
 * for logging.
 */
package com.ralsadex.eshow.data;

import java.util.ArrayList;

public class WeatherInfo {

	public ArrayList<Info> infos = new ArrayList<Info>();
	public String id;
	public String address;
	public String address_en;
	public static WeatherInfo info;

	public static WeatherInfo newInstance() {
		if (info == null) {
			info = new WeatherInfo();
		}
		return info;
	}

	public String getAddress() {
		return address;
	}

	public String getEnglishAddress() {
		return address_en;
	}

	public String getId() {
		return id;
	}

	public ArrayList<Info> getInfos() {
		return infos;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setEnglisAddress(String _address) {
		this.address_en = _address;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Replaces the list reference, so a list got earlier from getInfos is no longer this object's
	 * list.
	 */
	public void setInfos(ArrayList<Info> infos) {
		this.infos = infos;
	}


	@Override
	public String toString() {
		// Null fields print as null, e.g. id 5 with no addresses set gives 5-->null(null).
		StringBuilder sb = new StringBuilder(id + "-->" + address + "(" + address_en + ")");
		for (Info i : infos) {
			sb.append(" ").append(i.toString());
		}
		return sb.toString();
	}

	/**
	 * Non-static inner class: an Info has to be created from a WeatherInfo instance, e.g.
	 * weather.new Info().
	 */
	public class Info {
		public String date;
		public String maxTemperature;
		public String minTemperature;
		public int dayNum;
		public String type;

		public String getDate() {
			return date;
		}

		public int getDayNum() {
			return dayNum;
		}

		public String getMaxTemperature() {
			return maxTemperature;
		}

		public String getMinTemperature() {
			return minTemperature;
		}

		public String getType() {
			return type;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setDayNum(int dayNum) {
			this.dayNum = dayNum;
		}

		public void setMaxTemperature(String maxTemperature) {
			this.maxTemperature = maxTemperature;
		}

		public void setMinTemperature(String minTemperature) {
			this.minTemperature = minTemperature;
		}

		public void setType(String type) {
			this.type = type;
		}

		@Override
		public String toString() {
			return date + "  minTemperature:" + minTemperature + " ,maxTemperature:" + maxTemperature + " ,dayNum:"
					+ dayNum + " ,type:" + type;
		}

	}
}
