/*
 * ORMLite-mapped record for one feed: the annotated fields are columns of the Feed table, and the
 * unique url identifies the feed. The entries list is held in memory only. findByUrl looks an
 * entry up in that list.
 */
package com.cyvotia.app413792.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A feed as stored in the Feed table, found by its url. Its entries are not a column: the parser
 * fills them from the document, and FeedLoader.getFeedEntries from the FeedEntity links.
 */
@DatabaseTable(tableName = "Feed")
public class Feed {

	/**
	 * Generated by the database on insert, and 0 until then. FeedEntity rows store it as feed_id.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	private int id;

	/**
	 * Unique, so inserting a second row with the same url fails.
	 */
	@DatabaseField(columnName = "url", unique = true)
	private String url;

	@DatabaseField(columnName = "title")
	private String title;

	@DatabaseField(columnName = "link")
	private String link;

	/**
	 * FeedParser sets it to the feed's link, or to the document uri when the feed has none.
	 */
	@DatabaseField(columnName = "base_url")
	private String baseUrl;

	@DatabaseField(columnName = "description")
	private String description;

	@DatabaseField(columnName = "last_updated")
	private Date lastUpdated;

	private List entries;

	public Feed() {
	}

	/**
	 * Returns the entry in this feed's entries with the given url, or null.
	 */
	public Entity findByUrl(String entryUrl) {
		// A linear scan with equals, so the match is exact and case-sensitive. A null list or a
		// null url gives null.
		if (entries != null && entryUrl != null) {
			Iterator it = entries.iterator();
			while (it.hasNext()) {
				Entity entity = (Entity) it.next();
				if (entryUrl.equals(entity.getUrl())) {
					return entity;
				}
			}
		}
		return null;
	}

	public int getId() {
		return id;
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

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public List getEntries() {
		return entries;
	}

	public void setEntries(List entries) {
		this.entries = entries;
	}
}
