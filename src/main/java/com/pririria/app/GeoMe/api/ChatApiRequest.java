/*
 * Empty abstract ApiRequest subtype that DispatchRequest and TopicListRequest extend; it adds no
 * members.
 */
package com.pririria.app.GeoMe.api;

public abstract class ChatApiRequest extends ApiRequest
{
}
