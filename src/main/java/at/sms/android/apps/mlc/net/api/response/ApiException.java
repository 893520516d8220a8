package at.sms.android.apps.mlc.net.api.response;

/**
 * Indicates errors which have been returned by MLC API.
 * 
 * 
 */
public class ApiException extends Exception {

	/** Serial Version. */
	private static final long serialVersionUID = 6278993979821252698L;

	/** Returned response code. */
	private int responseCode;
	
	/**
	 * The cause may be null. ApiResponse passes null even when unmarshalling fails on a 200
	 * response.
	 */
	public ApiException(int responseCode, Throwable cause) {
		super(cause);
		
		this.responseCode = responseCode;
	}

	/**
	 * Gets response code of server response.
	 * 
	 * @return response code
	 */
	public int getStatusCode() {
		return responseCode;
	}

}
