// Stand-in for Fiksu's FiksuIntegrationError: what FiksuTrackingManager.initialize may throw.
package com.fiksu.asotracking;

public class FiksuIntegrationError extends Exception {
}
