/*
 * ORMLite-mapped record for one feed entry: each annotated field is one column of the Entity
 * table. FeedParser fills it through the setters, and the url field is its primary key. status,
 * dateCreated and dateModified have setters only in this class.
 */
package com.cyvotia.app413792.feed.components;

import com.cyvotia.app413792.db.Identifiable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One feed entry as stored in the Entity table. The entry url (its guid/id, or its link) is the
 * key: SyncEngine compares feeds by it and FeedEntity rows point at it through entity_id.
 * status is 0 for a live entry and 1 once the entry has vanished from its feed.
 */
@DatabaseTable(tableName = "Entity")
public class Entity implements Identifiable {

	/**
	 * The primary key, so saving another Entity with the same url refers to the same row.
	 * FeedParser sets it from the link, else from the guid/id, else from the title, and it drops
	 * entries whose url is blank or repeated.
	 */
	@DatabaseField(id = true, columnName = "url")
	private String url;

	@DatabaseField(columnName = "title")
	private String title;

	@DatabaseField(columnName = "link")
	private String link;

	/**
	 * The full body. FeedParser stores content, else description, else summary here, and an empty
	 * string when the entry had none.
	 */
	@DatabaseField(columnName = "content")
	private String content;

	/**
	 * Plain text made from summary, else description, else content; null when the entry had none
	 * of them.
	 */
	@DatabaseField(columnName = "summary")
	private String summary;

	@DatabaseField(columnName = "author_name")
	private String authorName;

	/**
	 * Null when the feed's date matched none of the formats FeedParser.parseDate reads.
	 */
	@DatabaseField(columnName = "pubdate")
	private Date pubdate;

	/**
	 * From the first media:thumbnail of the entry.
	 */
	@DatabaseField(columnName = "thumbnail_url")
	private String thumbnailUrl;

	/**
	 * From itunes:image, or from the first image enclosure or media item.
	 */
	@DatabaseField(columnName = "image_url")
	private String imageUrl;

	/**
	 * From the first audio enclosure or media item; the video field below is filled the same way
	 * from video items.
	 */
	@DatabaseField(columnName = "audio_url")
	private String playableAudioUrl;

	@DatabaseField(columnName = "video_url")
	private String playableVideoUrl;

	/**
	 * Kept as text exactly as the feed wrote it, from georss:point or geo:lat and long. It is
	 * never parsed as a number here.
	 */
	@DatabaseField(columnName = "geo_lat")
	private String geoPointLat;

	@DatabaseField(columnName = "geo_long")
	private String geoPointLong;

	@DatabaseField(columnName = "status")
	private int status;

	@DatabaseField(columnName = "date_created")
	private Date dateCreated;

	@DatabaseField(columnName = "date_modified")
	private Date dateModified;

	/**
	 * ORMLite needs a no-argument constructor to build instances from rows.
	 */
	public Entity() {
	}

	/**
	 * The url is the identity SyncEngine matches stored and incoming entries by.
	 */
	@Override
	public Object getIdentifier() {
		return url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public Date getPubdate() {
		return pubdate;
	}

	public void setPubdate(Date pubdate) {
		this.pubdate = pubdate;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPlayableAudioUrl() {
		return playableAudioUrl;
	}

	public void setPlayableAudioUrl(String playableAudioUrl) {
		this.playableAudioUrl = playableAudioUrl;
	}

	public String getPlayableVideoUrl() {
		return playableVideoUrl;
	}

	public void setPlayableVideoUrl(String playableVideoUrl) {
		this.playableVideoUrl = playableVideoUrl;
	}

	public String getGeoPointLat() {
		return geoPointLat;
	}

	public void setGeoPointLat(String geoPointLat) {
		this.geoPointLat = geoPointLat;
	}

	public String getGeoPointLong() {
		return geoPointLong;
	}

	public void setGeoPointLong(String geoPointLong) {
		this.geoPointLong = geoPointLong;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setDateModified(Date dateModified) {
		this.dateModified = dateModified;
	}
}
