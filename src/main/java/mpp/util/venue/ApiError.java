package mpp.util.venue;

/**
 * Error descriptions for the possible errors returned by the API methods
 */
public enum ApiError {
	/**
	 * parseError maps only seven of these from error strings.
	 */
	PROCESS_FAILURE, INIT_FAILURE, INVALID_CALL, NO_IMAGE, NO_GIF, NO_VIDEO, MISSING_SESSION, UNEXPECTED_ERROR, SESSION_EXPIRED,
	JSON_IMAGE, JSON_VIDEO, JSON_GIF, JSON_STATUS, MSG_CREATE, MSG_NOT_ALLOWED
}
