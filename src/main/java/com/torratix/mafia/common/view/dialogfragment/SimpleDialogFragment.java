/*
 * Finds who should hear about the dialog's buttons and its cancellation, checking the target
 * fragment before the hosting activity. Subclasses call getDialogListener from their button
 * handlers, and onCancel does its own lookup for the cancel listener.
 */
package com.torratix.mafia.common.view.dialogfragment;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

/**
 * BaseDialogFragment that reports to a listener: the target fragment when it implements the
 * listener interface, otherwise the hosting activity when that does, otherwise nobody.
 */
public abstract class SimpleDialogFragment extends BaseDialogFragment {

    /**
     * The listener for the dialog's buttons, or null when neither the target fragment nor the
     * activity implements ISimpleDialogListener.
     */
    protected ISimpleDialogListener getDialogListener() {
        // The target wins even when the activity also implements the interface.
        Fragment target = getTargetFragment();
        if (target instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) target;
        }
        // getActivity is null once the fragment is detached, and instanceof on null is false, so
        // that case also returns null.
        if (getActivity() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getActivity();
        }
        return null;
    }

    /** Cancelling (back key or a touch outside) is reported to ISimpleDialogCancelListener. */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Base handling runs first, then the report.
        super.onCancel(dialog);
        Fragment target = getTargetFragment();
        ISimpleDialogCancelListener listener = null;
        // Checked separately from ISimpleDialogListener, so a target that implements only the
        // button listener leaves the cancel report to the activity.
        if (target instanceof ISimpleDialogCancelListener) {
            listener = (ISimpleDialogCancelListener) target;
        } else if (getActivity() instanceof ISimpleDialogCancelListener) {
            listener = (ISimpleDialogCancelListener) getActivity();
        }
        if (listener != null) {
            listener.onCancelled(0);
        }
    }
}
