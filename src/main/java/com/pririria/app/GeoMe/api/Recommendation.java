/*
 * Holder for one suggested user, filled field by field by RecommendationRequest, which it
 * references.
 */
package com.pririria.app.GeoMe.api;

public final class Recommendation {

	public Recommendation(RecommendationRequest request) {
		owner = request;
	}

	private RecommendationRequest owner;

	public String userId;
	public String fullName;
	public String city;
	public String picture;

}
