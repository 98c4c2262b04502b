/* Stand-in for the channel SDK's listener of that name (see SFOnlineHelper). */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineInitListener {
	void onResponse(String successOrFail, String message);
}
