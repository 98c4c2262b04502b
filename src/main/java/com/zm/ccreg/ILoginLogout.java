/*
 * Callbacks for login and logout results, each carrying an int code.
 */
package com.zm.ccreg;

public interface ILoginLogout {
	void loginResp(int aLogin, String aResult);

	void logoutResp(int aLogin);
}
