/*
 * On a positive answer, shows an indeterminate progress dialog and asks the server to set
 * recruitment status 4 for the detail screen's user, recruitment and job. When the callback runs,
 * it closes the dialog and disables the detail's cancel button. A negative answer does nothing.
 */
package ners.com.tab.jobs;

import android.util.Log;

import ners.com.library.AppHelper;
import ners.com.util.RestApi;

import org.json.JSONObject;

class DalamProsesDetailConfirmListener implements AppHelper.ConfirmListener {
	final DalamProsesDetail detail;

	DalamProsesDetailConfirmListener(DalamProsesDetail activity) {
		this.detail = activity;
	}

	@Override
	public void onResult(boolean BUTTON_POSITIVE) {
		if (BUTTON_POSITIVE) {
			Log.i("DalamProsesDetail.class", "return update rekrut " + detail.userId + "-" + detail.recruitId);
			detail.progressDialog.setMessage("Please wait...");
			detail.progressDialog.setIndeterminate(true);
			detail.progressDialog.show();
			detail.serverHelper.updateRecruitment(4, detail.userId, detail.recruitId, detail.jobId, new RestApi.JsonObjectCallback() {
				@Override
				public void onResult(JSONObject response) {
					Log.i("DalamProsesDetail.class", "return update rekrut " + response.toString());
					detail.progressDialog.dismiss();
					detail.cancelButton.setEnabled(false);

				}
			});
		}
	}
}
