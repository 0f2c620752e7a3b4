/*
 * Checks the three trimmed password fields on click. When they pass, it shows a progress dialog
 * and queues the change request on the thread pool.
 */
package com.lantetro.main;

import android.view.View;
import android.widget.Toast;

import com.zenmevan.utils.DialogHelper;
import com.zenmevan.utils.StringUtils;
import com.lantetro.global.ThreadPool;

/** 提交修改密码 */
class ChangePsdSubmitListener implements View.OnClickListener{
	final ChangePsdActivity activity;
	ChangePsdSubmitListener(ChangePsdActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		String oldPsd = activity.oldPasswordInput.getText().toString().trim();
		String newPsd = activity.newPasswordInput.getText().toString().trim();
		String confirmPsd = activity.confirmPasswordInput.getText().toString().trim();
		
		// The empty checks run before the match check, so a blank field always gets the
		// empty-input toast.
		if (StringUtils.isEmpty(oldPsd)||StringUtils.isEmpty(newPsd)||StringUtils.isEmpty(confirmPsd)) {
			Toast.makeText(activity.context, "输入不能为空", Toast.LENGTH_SHORT).show();
		}else if(!newPsd.equals(confirmPsd)){
			Toast.makeText(activity.context, "两次输入新密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			// On a mismatch only the confirm field is cleared and focused, so the other two
			// entries are kept.
			activity.confirmPasswordInput.setText("");
			activity.confirmPasswordInput.requestFocus();
		}else {
			// Stored on the activity so ChangePsdHandler can dismiss it when the reply arrives.
			activity.progressDialog = DialogHelper.showProgress(activity.context, "", "修改中...");
			ThreadPool.execute(new ChangePsdRequestRunnable(this, oldPsd, newPsd, confirmPsd));
		}
	}
}
