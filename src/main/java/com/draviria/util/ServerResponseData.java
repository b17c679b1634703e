/*
 * Mutable holder pairing a request count with an average time per request in milliseconds; the
 * no-argument constructor starts both at zero.
 */
package com.draviria.util;

public class ServerResponseData {
	
	/**
	 * The average is stored exactly as given; nothing here derives it from numRequests.
	 */
	public ServerResponseData(int numRequests, int averageMillisPerRequest) {
		this.numRequests = numRequests;
		this.averageMillisPerRequest = averageMillisPerRequest;
	}
	
	public ServerResponseData() {
		averageMillisPerRequest = 0;
		numRequests = 0;
	}

	public int getNumRequests() {
		return numRequests;
	}

	public void setNumRequests(int numRequests) {
		this.numRequests = numRequests;
	}

	public int getAverageMillisPerRequest() {
		return averageMillisPerRequest;
	}

	public void setAverageMillisPerRequest(int averageMillisPerRequest) {
		this.averageMillisPerRequest = averageMillisPerRequest;
	}

	private int numRequests;
	private int averageMillisPerRequest;
	
}
