/*
 * Stand-in for the Umeng update SDK's listener (the SDK is not served by any registry).
 * updateStatus: 0 a newer version, 1 none, 3 no answer.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
