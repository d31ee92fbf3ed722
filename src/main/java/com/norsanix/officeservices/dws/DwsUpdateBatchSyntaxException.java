/*
 * Checked exception thrown when a batch message has valid XML but the wrong structure, such as a
 * wrong root or repeated SetList.
 */
package com.norsanix.officeservices.dws;

public class DwsUpdateBatchSyntaxException extends Exception {

	private static final long serialVersionUID = 239654158302133734L;

	public DwsUpdateBatchSyntaxException() {
		super();
	}

	public DwsUpdateBatchSyntaxException(String message) {
		super(message);
	}

	public DwsUpdateBatchSyntaxException(Throwable cause) {
		super(cause);
	}

	public DwsUpdateBatchSyntaxException(String message, Throwable cause) {
		super(message, cause);
	}

}
