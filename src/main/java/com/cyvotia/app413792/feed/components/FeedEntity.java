/*
 * ORMLite link row joining one Feed to one Entity. Both are foreign fields, so each column stores
 * only the referenced object's id, and neither column may be null. The generated id is the row's
 * own key.
 */
package com.cyvotia.app413792.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link row of the FeedEntity table: feed_id holds Feed.id and entity_id holds Entity.url.
 */
@DatabaseTable(tableName = "FeedEntity")
public class FeedEntity {

	@DatabaseField(generatedId = true, columnName = "id")
	private int id;

	@DatabaseField(foreign = true, columnName = "feed_id", canBeNull = false)
	private Feed feed;

	@DatabaseField(foreign = true, columnName = "entity_id", canBeNull = false)
	private Entity entity;

	public FeedEntity() {
	}

	public void setFeed(Feed feed) {
		this.feed = feed;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}
}
