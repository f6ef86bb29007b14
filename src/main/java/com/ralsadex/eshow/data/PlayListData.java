/*
 * Gathers everything one play list shows: lists of TV, video, picture, subtitle and web items,
 * plus one music, marquee, background, weather, count and several text elements. The list setters,
 * the music, marquee and background setters, and the per-index item setters store their value
 * first and then call the single registered OnDataChangedListener. The text, weather, template,
 * count, id and sync setters only store. Per-index getters return null when the index is at or
 * beyond the list size. Per-index setters put the new item at its own index field, so that field
 * must already hold its position.
 */
package com.ralsadex.eshow.data;

import java.util.ArrayList;

public class PlayListData  {

	public int getSync() {
		return sync;
	}

	public String id;
	public int sync;
	public String relation_unit=null;
	public MusicData musicData;
	
	/**
	 * The list setters replace these with the caller's own list object, so later changes through
	 * either reference appear in both.
	 */
	public ArrayList<TVData> tvDatas = new ArrayList<TVData>();
	public ArrayList<VideoData> videoDatas = new ArrayList<VideoData>();
	public ArrayList<PictureData> pictureDatas = new ArrayList<PictureData>();
	public ArrayList<SubtitleData> subTitleDatas = new ArrayList<SubtitleData>();	
	public ArrayList<WebData> webDatas = new ArrayList<WebData>();	
	public WeatherData weatherImg;
	//播放列表背景图片
	public BackgroundData backgroundData;
	//播放列表模板
	public TxtData template;
	
	public TxtData getTemplateData() {
		return template;
	}

	public void setTemplateData(TxtData template) {
		this.template = template;
	}

	public BackgroundData getBackgroundData() {
		return backgroundData;
	}

	public void setBackgroundData(BackgroundData backgroundData) {
		this.backgroundData = backgroundData;
		if (onDataChangedListener != null) {
			// backgroundData must be non-null while a listener is registered, because its index is
			// read for the callback.
			onDataChangedListener.onBackgroundDataChanged(backgroundData.index);
		}
	}

	public WeatherData getWeatherImgData() {
		return weatherImg;
	}

	public void setWeatherImgData(WeatherData weatherImg) {
		this.weatherImg = weatherImg;
	}

	public MarqueeData getMarqueeData() {
		return marqueeData;
	}

	public MarqueeData marqueeData;
	
	public TxtData clockData;
	public TxtData weekData;
	public TxtData dateData;
	public TxtData dateLunarData;
	public TxtData getClockData() {
		return clockData;
	}

	public void setClockData(TxtData clockData) {
		this.clockData = clockData;
	}

	public TxtData getWeekData() {
		return weekData;
	}

	public void setWeekData(TxtData weekData) {
		this.weekData = weekData;
	}

	public TxtData getDateData() {
		return dateData;
	}

	public void setDateData(TxtData dateData) {
		this.dateData = dateData;
	}

	public TxtData getDateLunarData() {
		return dateLunarData;
	}

	public void setDateLunarData(TxtData dateLunarData) {
		this.dateLunarData = dateLunarData;
	}

	public TxtData getCityData() {
		return cityData;
	}

	public void setCityData(TxtData cityData) {
		this.cityData = cityData;
	}

	public TxtData cityData;
	
	public CountData countData;
	
	public CountData getCountData() {
		return countData;
	}

	public void setCountData(CountData countData) {
		this.countData = countData;
	}

	public void setMarqueeData(MarqueeData marqueeData) {
		this.marqueeData = marqueeData;
		if (onDataChangedListener != null) {
			onDataChangedListener.onMarqueeDataChanged();
		}
	}	
	
	public String getId() {
		return id;
	}
	
	public String getRelationUnit() {
		return relation_unit;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setRelationUnit(String unit) {
		relation_unit = unit;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}

	public MusicData getMusicData() {
		return musicData;
	}

	public void setMusicData(MusicData musicData) {
		this.musicData = musicData;
		if (onDataChangedListener != null) {
			// The music callback always reports index 0, as there is one music item.
			onDataChangedListener.onMusicDataChanged(0);
		}
	}

	public ArrayList<TVData> getTVDatas() {
		return tvDatas;
	}
	
	/**
	 * The listener is told only that the whole list changed, not which entries.
	 */
	public void setTVDatas(final ArrayList<TVData> dataList) {
		tvDatas = dataList;
		
		if (onDataChangedListener != null) {
			onDataChangedListener.onTVDatasChanged();
		}
	}
	
	
	public ArrayList<VideoData> getVideoDatas() {
		return videoDatas;
	}
	
	public void setVideoDatas(final ArrayList<VideoData> dataList) {
		videoDatas = dataList;
		
		if (onDataChangedListener != null) {
			onDataChangedListener.onVideoDatasChanged();
		}
	}
	
	
	public ArrayList<PictureData> getPictureDatas() {
		return pictureDatas;
	}
	
	public void setPictureDatas(final ArrayList<PictureData> dataList) {
		pictureDatas = dataList;
		
		if (onDataChangedListener != null) {
			onDataChangedListener.onPictureDatasChanged();
		}
	}
	
	/**
	 * Subtitle items have no list setter; they change through setSubTitleData or through the
	 * returned list.
	 */
	public ArrayList<SubtitleData> getSubtitleDatas() {
		return subTitleDatas;
	}
	
	public ArrayList<WebData> getWebDatas() {
		return webDatas;
	}
	
	public void setWebDatas(final ArrayList<WebData> dataList) {
		webDatas = dataList;
		
		if (onDataChangedListener != null) {
			onDataChangedListener.onWebDatasChanged();
		}
	}

	public OnDataChangedListener onDataChangedListener;
	public interface OnDataChangedListener{
		public void onPictureDatasChanged();
		public void onPictureDataChanged(int index);
		
		public void onSubtitleDatasChanged();
		public void onSubtitleDataChanged(int index);
		public void onWebDatasChanged();
		public void onWebDataChanged(int index);
		
		public void onTVDatasChanged();
		public void onTVDataChanged(int index);
		
		public void onVideoDatasChanged();
		public void onVideoDataChanged(int index);
		
		public void onBackgroundDataChanged(int index);
		public void onMarqueeDataChanged();
		
		public void onMusicDataChanged(int index);
	}
	public void setOnDataChangedListener(OnDataChangedListener l){
		onDataChangedListener = l;
	}
	
	public PictureData getPictureData(final int index){
		// An index equal to the size or larger returns null, such as 3 on a list of 3. A negative
		// index passes this check, and get then throws.
		if(pictureDatas == null || pictureDatas.size() <= index)
			return null;
		return pictureDatas.get(index);
	}
	
	public void setPictureData(final PictureData picData){
		if(pictureDatas == null)
			return;
		// Removing and then inserting at picData.index swaps one element without moving the
		// others, so index 1 in [a,b,c] gives [a,new,c]. No range check is made, so an index at or
		// past the size makes remove throw.
		pictureDatas.remove(picData.index);
		pictureDatas.add(picData.index, picData);
		if (onDataChangedListener != null) {
			onDataChangedListener.onPictureDataChanged(picData.index);
		}
	}
	
	public SubtitleData getSubtitleData(final int index){
		if(subTitleDatas == null || subTitleDatas.size() <= index)
			return null;
		return subTitleDatas.get(index);
	}
	
	public void setSubTitleData(final SubtitleData subTitleData){
		if(subTitleDatas == null)
			return;
		// Same replace-at-index steps as setPictureData, so subTitleData.index must be below the
		// list size.
		subTitleDatas.remove(subTitleData.index);
		subTitleDatas.add(subTitleData.index, subTitleData);
		if (onDataChangedListener != null) {
			onDataChangedListener.onSubtitleDataChanged(subTitleData.index);
		}
	}
	
	public WebData getWebData(final int index){
		if(webDatas == null || webDatas.size() <= index)
			return null;
		return webDatas.get(index);
	}
	
	public void setWebData(final WebData webData){
		if(webDatas == null)
			return;
		webDatas.remove(webData.index);
		webDatas.add(webData.index, webData);
		if (onDataChangedListener != null) {
			onDataChangedListener.onWebDataChanged(webData.index);
		}
	}
	
	public TVData getTVData(final int index){
		if(tvDatas == null || tvDatas.size() <= index)
			return null;
		return tvDatas.get(index);
	}
	
	public void setTVData(final TVData tvData){
		// A null item or an index at or beyond the size is ignored here, with no callback.
		if(tvData == null || tvDatas.size() <= tvData.index)
			return;
		tvDatas.remove(tvData.index);
		tvDatas.add(tvData.index, tvData);
		if (onDataChangedListener != null) {
			onDataChangedListener.onTVDataChanged(tvData.index);
		}
	}
	
	
	public VideoData getVideoData(final int index){
		if(videoDatas == null || videoDatas.size() <= index)
			return null;
		return videoDatas.get(index);
	}
	
	public void setVideoData(final VideoData videoData){
		// Same guard as setTVData: null or out-of-range items are dropped without notifying.
		if(videoData == null || videoDatas.size() <= videoData.index)
			return;
		videoDatas.remove(videoData.index);
		videoDatas.add(videoData.index, videoData);
		if (onDataChangedListener != null) {
			onDataChangedListener.onVideoDataChanged(videoData.index);
		}
	}

}
