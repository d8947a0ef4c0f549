/*
 * Constants that callers pass as the HTTP method and request type.
 */
package com.calvonor.khelolalsobuj;

public class RequestNetworkController {
	public static final String POST = "POST";
	public static final int REQUEST_PARAM = 0;
}
