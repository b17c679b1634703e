package com.draviria.events;

/**
 * Campaign and country details sent with social events.
 */
public class UserDetail {
	public String utmSource;
	public String utmCampaign;
	public String utmMedium;
	public String utmContent;
	public String country;
}
