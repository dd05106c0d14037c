/*
 * Static helpers that build and show AlertDialogs. The overloads that take resource ids turn them
 * into strings and, like the other single-button overloads, pass through to the five-argument
 * String version, which shows one OK button. The two-button methods differ: one gives the negative
 * button a plain dismiss, the other takes a listener for each button and blocks outside taps.
 * After show(), each method centres the message and, when it can be found, the title. Exceptions
 * are printed and not rethrown, so callers get no error.
 */
package cybevex.auction.commons;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import cybevex.auction.R;
import cybevex.auction.RealLuceAuctionApplication;

public class MessageBox {

    public static void show(Context context, int title_text_id, int message_text_id) {
        // The OK label here is read from the application context rather than the passed context.
        show(context, context.getString(title_text_id), context.getString(message_text_id), null, RealLuceAuctionApplication.getAppContext().getString(R.string.ok));
    }

    public static void show(Context context, String title_text, String message_text) {
        show(context, title_text, message_text, null, context.getString(R.string.ok));
    }

    public static void show(Context context, int title_text_id, int message_text_id, DialogInterface.OnDismissListener onDismissListener) {
        show(context, context.getString(title_text_id), context.getString(message_text_id), onDismissListener, context.getString(R.string.ok));
    }

    public static void show(Context context, String title_text, String message_text, DialogInterface.OnDismissListener onDismissListener) {
        show(context, title_text, message_text, onDismissListener, RealLuceAuctionApplication.getAppContext().getString(R.string.ok));
    }

    public static void show(Context context, int title_text_id, int message_text_id, DialogInterface.OnDismissListener onDismissListener, int okButton) {
        show(context, context.getString(title_text_id), context.getString(message_text_id), onDismissListener, context.getString(okButton));
    }

    /**
     * The single-button version that every show overload calls, directly or through another
     * overload.
     */
    public static void show(Context context, String title_text, String message_text, DialogInterface.OnDismissListener onDismissListener, String okButton) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title_text);
            builder.setMessage(message_text);
            // Back cannot close this dialog, so only the button dismisses it, which then triggers
            // the dismiss listener if one was given.
            builder.setCancelable(false);
            builder.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            if (onDismissListener != null) alert.setOnDismissListener(onDismissListener);
            // The message and title views exist only once the dialog has been shown, so the
            // lookups below must come after show().
            alert.show();

            TextView messageText = (TextView)alert.findViewById(android.R.id.message);
            // messageText is not null-checked; a null would throw after the dialog is already
            // visible, and the catch only prints it.
            messageText.setGravity(Gravity.CENTER);

            // The title id is looked up by name at runtime among the platform ids, and the null
            // check covers the case where no title view is found.
            int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
            TextView titleText = (TextView)alert.findViewById(titleId);
            if (titleText != null) {
                titleText.setGravity(Gravity.CENTER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showWithTwoButton(Context context, String title_text, String message_text, DialogInterface.OnClickListener onOkListener, String okButton, String cancelButton) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title_text);
            builder.setMessage(message_text);
            // Back cancels this dialog without calling onOkListener; the positive button runs
            // onOkListener and the dialog also closes itself.
            builder.setCancelable(true);
            builder.setPositiveButton(okButton, onOkListener);
            builder.setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

            TextView messageText = (TextView)alert.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);

            int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
            TextView titleText = (TextView)alert.findViewById(titleId);
            if (titleText != null) {
                titleText.setGravity(Gravity.CENTER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showWithTwoButton, but the caller supplies the negative button's listener.
     */
    public static void showWithTwoButtonTwoAction(Context context, String title_text, String message_text, DialogInterface.OnClickListener onOkListener, DialogInterface.OnClickListener onCancelListener, String okButton, String cancelButton) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title_text);
            builder.setMessage(message_text);
            builder.setCancelable(true);
            builder.setPositiveButton(okButton, onOkListener);
            builder.setNegativeButton(cancelButton, onCancelListener);

            AlertDialog alert = builder.create();
            // An outside tap no longer closes the dialog, but Back still cancels it because it is
            // cancelable, and that calls neither listener.
            alert.setCanceledOnTouchOutside(false);
            alert.show();

            TextView messageText = (TextView)alert.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            // setTextSize(float) uses sp units, so this is 14sp.
            messageText.setTextSize(14);

            int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
            TextView titleText = (TextView)alert.findViewById(titleId);
            if (titleText != null) {
                titleText.setGravity(Gravity.CENTER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
