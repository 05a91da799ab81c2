package com.pririria.app.GeoMe.api;

import java.util.List;

/**
 * Topic list outcomes: nothing found, the list, or a failure.
 */
public interface TopicListCallback
{
	public void onNone();
	public void onList(List rooms);
	public void onFailure();
}
