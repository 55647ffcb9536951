/*
 * Reacts to a status reported to one AutoRegister screen through StatusCallback. Status 0 stores
 * setting 31 as "1". It then either finishes logon at once or asks the screen to fetch parameters.
 * Status 1 dismisses the dialog and closes the screen, and any other value is ignored.
 */
package com.lorvoza.androidpad.ui;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.StatusCallback;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.utils.StringUtils;

final class AutoRegisterCallback implements StatusCallback {
	AutoRegisterCallback(AutoRegister autoRegister) {
	    this.registerView = autoRegister;
	}
	
	final AutoRegister registerView;

	@Override
	public final void onStatusSelected(int status) {
	    if (status == 0) {
	    	SessionState.getPreferences().setSetting(31, "1");
	        // This value is read before the branch because the fetch path passes the same value to
	        // requestQuickLogon.
	        String cachedParamTime = LocalDb.getSetting(12);
	        // 本地参数不比当前版本新且已有配置参数时直接完成登录
	        if (StringUtils.compareVersion(LorvozaLogon.latestVersion, cachedParamTime, ".", 
	        		new int[]{3,4}) <= 0 && SessionState.getPreferences().getSysMenu() != null) {
	            // Builds a single-page notice (total 1, index 1) that carries the login_success
	            // string and is disabled. It is sent to the screen before the dialog is dismissed.
	            PageParams params = new PageParams();
	            params.reset();
	            params.setTotal(1);
	            params.setIndex(1);
	            params.setPageSize(R.string.login_success);
	            params.setEnabled(false);
	            this.registerView.sendPageParams(params);
	            this.registerView.dialog.dismiss();
	            // The flag is set before finish() is called.
	            this.registerView.isLogonDone = true;
	            this.registerView.finish();
	        } else {
	        	this.registerView.showToast("正在获取配置参数");
				this.registerView.requestQuickLogon(cachedParamTime);
	        }
	    } else if (status == 1) {
	    	this.registerView.dialog.dismiss();
	    	this.registerView.finish();
	    }
	}
}
