package com.veltevio.flplatform.util;

/**
 * Receives the result of a share started through ShareDelegate.
 */
public interface ShareInterface {
	/**
	 * @param code result code carried back by the returning intent
	 *             (ShareDelegate.EXTRA_SHARE_RESULT_CODE)
	 */
	void onWeiBoResponse(int code);
}
