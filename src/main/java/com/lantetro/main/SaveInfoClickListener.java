/*
 * Edit button of the profile screen. It snapshots the five trimmed field values into the
 * activity's old* fields, unlocks the fields and swaps the edit button for save.
 */
package com.lantetro.main;

import android.view.View;

class SaveInfoClickListener implements View.OnClickListener {
	final MyIndividualInfoActivity activity;

	SaveInfoClickListener(MyIndividualInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Remember the current values so an unchanged edit can be detected and undone
		this.activity.oldNickname = this.activity.shortNameEdit.getText()
				.toString().trim();
		this.activity.oldRealName = this.activity.nameEdit.getText().toString()
				.trim();
		this.activity.oldPost = this.activity.descEdit.getText().toString()
				.trim();
		this.activity.oldMobileTelephone = this.activity.phoneEdit.getText().toString()
				.trim();
		this.activity.oldEmail = this.activity.emailEdit.getText().toString()
				.trim();
		this.activity.enableEditing();
		// The save button is wired to a confirm listener that compares against the snapshot above,
		// so the snapshot must be taken before editing begins.
		this.activity.topNav.ShowBtn(R.id.ibCommomEdit, R.id.ibCommomSave,
				new SaveInfoConfirmListener(this));
	}
}
