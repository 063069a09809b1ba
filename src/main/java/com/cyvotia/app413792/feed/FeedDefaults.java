/*
 * Empty final class in the feed package with no fields or methods.
 */
package com.cyvotia.app413792.feed;

public final class FeedDefaults
{
}
