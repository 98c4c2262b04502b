/* Stand-in for the channel SDK's listener of that name (see SFOnlineHelper). */
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onFailed(String reason);

	void onOderNo(String orderNo);

	void onSuccess(String result);
}
