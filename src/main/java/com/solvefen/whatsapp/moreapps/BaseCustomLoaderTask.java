/*
 * Runs a subclass's doInBackgroundCustom work off the main thread, usually behind an indeterminate
 * progress dialog, then reports to one of two listeners on the main thread. Any exception thrown
 * by that work, or any notifyErrorOcurred call made during it, sets a flag. That flag makes
 * onPostExecute hand the error listener the current error message instead of giving the result to
 * the success listener. The dialog setters must be called before execute, since onPreExecute reads
 * them.
 */
package com.solvefen.whatsapp.moreapps;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import whatsapp.lastversion.update.R;

/**
 * Performs background processing shared by the loader operations.
 *
 * @param <Params>
 *            Parameters to be passed to the {@link #doInBackgroundCustom}
 *            method.
 * @param <Progress>
 *            Progress type.
 * @param <Result>
 *            Result type, that will be passed to the
 *            {@link OnOperationPerformedListener} to be processed.
 */
public abstract class BaseCustomLoaderTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	private final String TAG = "CustomLoaderTask";

	public static interface OnLoaderErrorListener {
		/**
		 * Notify any error ocurred.
		 *
		 * @param errorMessage
		 *            Error message.
		 */
		void onLoaderError(String errorMessage);
	}

	public static interface OnOperationPerformedListener<Result> {
		/**
		 * Notify the operation completition.
		 *
		 * @param result
		 *            The result to be processed.
		 */
		void onOperationPerformed(Result result);
	}

	private ProgressDialog progressDialog;
	protected Context context;
	private String dialogMessage;
	protected OnLoaderErrorListener onLoaderErrorListener;
	protected OnOperationPerformedListener<Result> onOperationPerformedListener;
	private String errorMsg;
	/**
	 * Never cleared once set, so a flagged error wins even if doInBackgroundCustom still returns a
	 * value.
	 */
	private boolean errorOcurred;
	private boolean showDialog;

	public BaseCustomLoaderTask(Context context) {
		this.context = context;
		this.dialogMessage = this.context.getString(R.string.async_loading_apps);
		this.errorMsg = this.context.getString(R.string.error_loading_apps);
		this.showDialog = true;
	}

	public void setOnLoaderErrorListener(OnLoaderErrorListener onLoaderErrorListener) {
		this.onLoaderErrorListener = onLoaderErrorListener;
	}

	public void setOnOperationPerformedListener(OnOperationPerformedListener<Result> onOperationPerformedListener) {
		this.onOperationPerformedListener = onOperationPerformedListener;
	}

	@Override
	protected void onPreExecute() {
		// A task cancelled before it starts shows no dialog, so the cancel path has nothing to
		// dismiss.
		if (!isCancelled()) {
			if (showDialog)
				progressDialog = ProgressDialog.show(context, null, dialogMessage, true);
		}
	}

	@Override
	protected void onCancelled() {
		// After cancellation onPostExecute does not run, so neither listener is notified; only the
		// dialog is closed.
		cancelProgressDialog();
	}

	@Override
	protected Result doInBackground(Params... params) {
		Result result = null;
		try {
			result = doInBackgroundCustom(params);
		} catch (Exception e) {
			// The exception is swallowed and null is returned; the flag, not the null, sends
			// onPostExecute down the error branch.
			notifyErrorOcurred();
			Log.e(TAG, e.toString());
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		cancelProgressDialog();
		// With the flag set the result is dropped; a run without errors passes on whatever it
		// returned, including null.
		if (errorOcurred) {
			if (onLoaderErrorListener != null) {
				onLoaderErrorListener.onLoaderError(errorMsg);
			}
		} else {
			if (onOperationPerformedListener != null) {
				onOperationPerformedListener.onOperationPerformed(result);
			}
		}
	}

	private void cancelProgressDialog() {
		if (progressDialog != null) {
			try {
				// Dismiss can throw once the dialog's window is gone; that is ignored so the
				// listener calls in onPostExecute still run.
				progressDialog.dismiss();
			} catch (Exception e) {
				// Not to worry
			}
		}
	}

	protected abstract Result doInBackgroundCustom(Params... params) throws Exception;

	/**
	 * The overloads differ only in logging and message. This one logs under the caller's tag when
	 * log is true, the int one replaces the message, and the no-argument one keeps the message set
	 * earlier.
	 */
	protected void notifyErrorOcurred(int errorMsgRes, Exception e, boolean log, String tag) {
		if (log) {
			Log.e(tag, e.toString());
		}
		errorOcurred = true;
		errorMsg = context.getString(errorMsgRes);
	}

	protected void notifyErrorOcurred(int errorMsgRes) {
		errorOcurred = true;
		errorMsg = context.getString(errorMsgRes);
	}

	protected void notifyErrorOcurred() {
		errorOcurred = true;
	}

	public void setDialogMessage(int dialogMessage) {
		this.dialogMessage = context.getString(dialogMessage);
	}

	public void setErrorMsg(Integer errorMsg) {
		this.errorMsg = context.getString(errorMsg);
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}
}
