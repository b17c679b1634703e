/*
 * Empty public class in the user package that declares no members.
 */
package com.draviria.jewelmountain.user;

public class UserGameParameters {
	
}
