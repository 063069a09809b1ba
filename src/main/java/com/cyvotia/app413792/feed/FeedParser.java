package com.cyvotia.app413792.feed;

import com.cyvotia.app413792.feed.components.Feed;

import java.io.InputStream;

/**
 * Turns a stream read from uri into a Feed.
 */
public abstract class FeedParser {

    public abstract Feed parse(String uri, InputStream inputStream);
}
