/*
 * Builds and shows modal dialogs of a chosen DIALOG_TYPE: alert dialogs with one, two or three
 * buttons, or progress dialogs with no buttons that inflate a layout. The static showDialog
 * helpers call a getInstance factory, which packs the callback, texts, labels, layout and request
 * code into the fragment's arguments Bundle and leaves out nulls, empty labels and -1 values.
 * onCreateDialog later reads that Bundle back, fills each missing key from string resources or
 * fixed defaults, and builds the dialog. Button clicks dismiss the fragment first, then report to
 * the IActionOKCancel callback with the stored request code. Each getInstance call also replaces
 * the instance held in the static dialog field.
 */
package ru.solvafen.time.tracker.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import ru.solvafen.time.tracker.R;

public class CustomDialogFragment extends DialogFragment {
    /**
     * Keys of the arguments Bundle that getInstance fills and onCreateDialog reads; both sides
     * must use the same constant.
     */
    public static final String VIEW = "view";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";

    public static final String LBL_CANCEL = "cancel";
    public static final String LBL_OK = "ok";
    public static final String LBL_NEUTRAL = "neutral";

    public static final String CALLBACK = "callback";
    public static final String TYPE = "dialog_type";

    /**
     * Key for the caller's request code; when it is absent, onCreateDialog uses -1, and callbacks
     * then receive -1.
     */
    public static final String REQUEST_CODE = "requstCode";

    /**
     * OK_ONLY, OK_CANCEL and THREE_BUTTON report through IActionOKCancel; OK_ONLY_BACK finishes
     * the host activity instead; the two INTERMDIATE_PROGRESS types show the inflated layout with
     * no buttons, with or without its message text.
     */
    public enum DIALOG_TYPE {OK_ONLY, OK_CANCEL,INTERMDIATE_PROGRESS_WITH_MSG,INTERMDIATE_PROGRESS_WO_MSG,OK_ONLY_BACK, THREE_BUTTON}


    /**
     * Static, so it outlives each fragment and is shared by every caller; each getInstance
     * overload overwrites it with the instance it builds.
     */
    private static CustomDialogFragment dialog;

    private String cancel;

    private String ok;
    private String neutral;

    private String title;
    private String message;

    private DIALOG_TYPE type;

    private IActionOKCancel callback;
    /**
     * Layout resource for the progress types, read from VIEW and defaulting to
     * R.layout.progress_dialog_with_msg.
     */
    private int viewID;

    private View viewIntermidiateProgress;
    /**
     * -1 stands for no request code; getInstance leaves it out of the Bundle and onCreateDialog
     * restores -1.
     */
    private int requestCode = -1;

    /**
     * Applies the app theme at construction; getInstance then replaces it through
     * setProgressDialogstyle, so instances from the factories use the translucent style.
     */
    public CustomDialogFragment() {
        setStyle();
    }

    /**
     * Passes the literal labels "Ok" and "Cancel", so this overload bypasses the label string
     * resources; the fragment is added under the tag "dialog".
     */
    public static void showDialog(Context mContext, IActionOKCancel actionOKCancelCallback, String title, String msg,
                                  FragmentManager fm, CustomDialogFragment.DIALOG_TYPE type, int requestCode) {
        getInstance(actionOKCancelCallback, msg, title,
                type, -1,"Ok","Cancel",requestCode).show(fm, "dialog");
    }

    /**
     * A null or empty label is dropped by getInstance, and onCreateDialog then falls back to
     * R.string.lbl_ok or R.string.lbl_cancel.
     */
    public static void showDialog(Context mContext, IActionOKCancel actionOKCancelCallback, String title, String msg,
                                  FragmentManager fm, CustomDialogFragment.DIALOG_TYPE type,int requestCode, String lblOk, String lblCancel) {
        getInstance(actionOKCancelCallback, msg, title,
                type, -1,lblOk,lblCancel,requestCode).show(fm, "dialog");
    }

    /**
     * Uses the app name from resources as the title.
     */
    public static void showDialog(Context mContext, IActionOKCancel actionOKCancelCallback, String msg,
                                  FragmentManager fm, CustomDialogFragment.DIALOG_TYPE type, int requestCode) {
        getInstance(actionOKCancelCallback, msg, mContext.getResources().getString(R.string.app_name),
                type, -1,"Ok","Cancel",requestCode).show(fm, "dialog");
    }

    /**
     * Goes through the five-argument getInstance, which stores no labels or request code, so the
     * buttons use the resource labels and callbacks receive -1.
     */
    public static void showDialog(Context mContext, IActionOKCancel actionOKCancelCallback, String msg,
                                  FragmentManager fm, CustomDialogFragment.DIALOG_TYPE type) {
        getInstance(actionOKCancelCallback, msg, mContext.getResources().getString(R.string.app_name),
                type, -1).show(fm, "dialog");
    }

    /**
     * Always builds an OK_ONLY_BACK dialog, whose OK button finishes the host activity; mContext
     * is handed to getInstance(Context, ...), which casts it to IActionOKCancel, so it must
     * implement that interface.
     */
    public static void showDialogFinishOnOkPress(Context mContext, String msg,FragmentManager fm, DIALOG_TYPE type) {
        getInstance(mContext, msg, mContext.getResources().getString(R.string.app_name),
                DIALOG_TYPE.OK_ONLY_BACK, -1).show(fm, "dialog");
    }

    /**
     * Casts a non-null Context to IActionOKCancel before storing it, so a Context that does not
     * implement the interface throws ClassCastException here, before the dialog is shown.
     */
    public static CustomDialogFragment getInstance(Context callback, String message,String title, DIALOG_TYPE
            dialogType,int viewID) {
        Bundle b = new Bundle();

        if (callback != null) {
            b.putParcelable(CALLBACK, (IActionOKCancel) callback);
        }

        if (message != null) {
            b.putString(MESSAGE, message);
        }
        if (title != null) {
            b.putString(TITLE, title);
        }
        if (dialogType != null) {
            b.putSerializable(TYPE, dialogType);
        }
        // -1 marks no layout; onCreateDialog then uses R.layout.progress_dialog_with_msg.
        if (viewID!=-1) {
            b.putInt(VIEW, viewID);
        }
        dialog = new CustomDialogFragment();
        dialog.setArguments(b);
        // Must run before the fragment creates its dialog; it replaces the AppTheme style set by
        // the constructor.
        dialog.setProgressDialogstyle();
        return dialog;
    }

    /**
     * Stores no labels and no request code, so onCreateDialog uses the resource labels and -1.
     */
    public static CustomDialogFragment getInstance( IActionOKCancel callback, String message,String title, DIALOG_TYPE
            dialogType,int viewID) {
        Bundle b = new Bundle();

        if (callback != null) {
            b.putParcelable(CALLBACK, callback);
        }

        if (message != null) {
            b.putString(MESSAGE, message);
        }
        if (title != null) {
            b.putString(TITLE, title);
        }
        if (dialogType != null) {
            b.putSerializable(TYPE, dialogType);
        }
        if (viewID!=-1) {
            b.putInt(VIEW, viewID);
        }
        dialog = new CustomDialogFragment();
        dialog.setArguments(b);
        dialog.setProgressDialogstyle();
        return dialog;
    }

    /**
     * Adds custom OK and Cancel labels and a request code; empty strings are skipped like nulls,
     * so passing "" keeps the resource label.
     */
    public static CustomDialogFragment getInstance(IActionOKCancel callback, String message,String title, DIALOG_TYPE
            dialogType,int viewID,String lblOk, String lblCancel,int reqCode) {
        Bundle b = new Bundle();

        if (callback != null) {
            b.putParcelable(CALLBACK, callback);
        }

        if (message != null) {
            b.putString(MESSAGE, message);
        }
        if (title != null) {
            b.putString(TITLE, title);
        }
        if (dialogType != null) {
            b.putSerializable(TYPE, dialogType);
        }
        if (viewID!=-1) {
            b.putInt(VIEW, viewID);
        }
        if (lblOk!=null && !TextUtils.isEmpty(lblOk)) {
            b.putString(LBL_OK, lblOk);
        }
        if (lblCancel!=null && !TextUtils.isEmpty(lblCancel)) {
            b.putString(LBL_CANCEL, lblCancel);
        }

        // A request code of -1 is not stored, so it cannot be told apart from having no request
        // code.
        if (reqCode!=-1) {
            b.putInt(REQUEST_CODE, reqCode);
        }
        dialog = new CustomDialogFragment();
        dialog.setArguments(b);
        dialog.setProgressDialogstyle();
        return dialog;
    }

    /**
     * The only factory that can store a neutral label, which is the middle button of THREE_BUTTON;
     * when it is absent, onCreateDialog uses R.string.lbl_dismiss.
     */
    public static CustomDialogFragment getInstance(IActionOKCancel callback, String message,String title, DIALOG_TYPE
            dialogType,int viewID,String lblOk, String lblCancel,String lblNeutral,int reqCode) {
        Bundle b = new Bundle();

        if (callback != null) {
            b.putParcelable(CALLBACK, callback);
        }

        if (message != null) {
            b.putString(MESSAGE, message);
        }
        if (title != null) {
            b.putString(TITLE, title);
        }
        if (dialogType != null) {
            b.putSerializable(TYPE, dialogType);
        }
        if (viewID!=-1) {
            b.putInt(VIEW, viewID);
        }
        if (lblOk!=null && !TextUtils.isEmpty(lblOk)) {
            b.putString(LBL_OK, lblOk);
        }
        if (lblCancel!=null && !TextUtils.isEmpty(lblCancel)) {
            b.putString(LBL_CANCEL, lblCancel);
        }

        if (lblNeutral!=null && !TextUtils.isEmpty(lblNeutral)) {
            b.putString(LBL_NEUTRAL, lblNeutral);
        }

        if (reqCode!=-1) {
            b.putInt(REQUEST_CODE, reqCode);
        }

        dialog = new CustomDialogFragment();
        dialog.setArguments(b);
        dialog.setProgressDialogstyle();
        return dialog;
    }

    public void setStyle() {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
    }

    /**
     * Frameless translucent style that every factory-built instance receives.
     */
    public void setProgressDialogstyle() {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Writes both the field and the arguments, because onCreateDialog reloads ok from the
     * arguments; a dialog that is already built keeps its old button text until onCreateDialog
     * runs again. getArguments() is non-null only for instances made by getInstance.
     */
    public void updateOKlabel(String lblOk) {
        ok=lblOk;
        getArguments().putString(LBL_OK, lblOk);
    }

    /**
     * Since onCreateDialog checks only containsKey, passing null here stores a null value, and the
     * button then gets null rather than the resource default.
     */
    public void updateOkCancelLabel(String lblOk, String lblCancel) {
        ok=lblOk;
        cancel=lblCancel;
        getArguments().putString(LBL_OK, lblOk);
        getArguments().putString(LBL_CANCEL, lblCancel);
    }

    /**
     * Back press or a cancel by touch ends here with only the default handling, so onActionCancel
     * is not called.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx;
        // Wraps the activity in a dialog theme: a light Holo dialog on Honeycomb and later, a
        // plain light theme without a title on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ctx = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            ctx = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
        }

        Bundle b = getArguments();

        // Each missing key falls back to a default: OK_CANCEL for the type, the app name for a
        // missing or null title, the resource labels, the literal "Message", the bundled progress
        // layout, and -1 for the request code.
        if (b != null) {
            callback = b.containsKey(CALLBACK) ? (IActionOKCancel) b.get(CALLBACK) : null;
            type = b.containsKey(TYPE) ? (DIALOG_TYPE) b.get(TYPE) : DIALOG_TYPE.OK_CANCEL;
            title = (b.containsKey(TITLE) && b.get(TITLE)!=null) ? (String) b.get(TITLE) : getResources().getString(R
                    .string.app_name);
            cancel = b.containsKey(LBL_CANCEL) ? (String) b.get(LBL_CANCEL) : getResources().getString(R.string.lbl_cancel);
            ok = b.containsKey(LBL_OK) ? (String) b.get(LBL_OK) : getResources().getString(R.string.lbl_ok);
            neutral=b.containsKey(LBL_NEUTRAL) ? (String) b.get(LBL_NEUTRAL) : getResources().getString(R.string.lbl_dismiss);
            message = b.containsKey(MESSAGE) ? (String) b.get(MESSAGE) : "Message";
            viewID=  b.containsKey(VIEW) ? (int) b.get(VIEW) : R.layout.progress_dialog_with_msg;
            requestCode=  b.containsKey(REQUEST_CODE) ? (int) b.get(REQUEST_CODE) : -1;
        } else {
            type = DIALOG_TYPE.OK_CANCEL;
            title = getResources().getString(R.string.app_name);
            cancel = getResources().getString(R.string.lbl_cancel);
            ok = getResources().getString(R.string.lbl_ok);
            message = "Message";
        }

        switch (type) {
            case OK_ONLY:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);

                builder1.setTitle(title);
                builder1.setMessage(message);
                builder1.setPositiveButton(ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Dismisses first, then reports; with a null callback, OK only closes the
                        // dialog.
                        dismiss();
                        if(callback!=null) {
                            callback.onActionOk(requestCode);
                        }
                    }
                });
                return builder1.create();


            case OK_ONLY_BACK:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(ctx);

                builder2.setTitle(title);
                builder2.setMessage(message);
                builder2.setPositiveButton(ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                        // Finishes the activity hosting the fragment; this type makes no callback.
                        getActivity().finish();
                    }
                });
                return builder2.create();

            case OK_CANCEL:
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                        if(callback!=null) {
                            callback.onActionOk(requestCode);
                        }
                    }
                });

                builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                        if(callback!=null) {
                            callback.onActionCancel(requestCode);
                        }

                    }
                });

                // Returning false leaves every key, Back included, to the dialog's default
                // handling, so Back cancels through onCancel instead of calling onActionCancel.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        return false;
                    }
                });
                return builder.create();

            case THREE_BUTTON:
                AlertDialog.Builder builder3 = new AlertDialog.Builder(ctx);

                builder3.setTitle(title);
                builder3.setMessage(message);
                builder3.setPositiveButton(ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                        if(callback!=null) {
                            callback.onActionOk(requestCode);
                        }
                    }
                });

                builder3.setNegativeButton(cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                        if(callback!=null) {
                            callback.onActionCancel(requestCode);
                        }
                    }
                });

                builder3.setNeutralButton(neutral, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                        if(callback!=null) {
                            // The only case that calls onActionNeutral.
                            callback.onActionNeutral(requestCode);
                        }
                    }
                });

                builder3.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        return false;
                    }
                });
                return builder3.create();

            case INTERMDIATE_PROGRESS_WITH_MSG:


                AlertDialog.Builder builderWithMsg= new AlertDialog.Builder(ctx);
                // The layout at viewID must contain R.id.textview_message, which receives the
                // message; a caller passing -1 gets R.layout.progress_dialog_with_msg.
                View viewWithMsg = getActivity().getLayoutInflater().inflate(viewID, null);
                ((TextView)viewWithMsg.findViewById(R.id.textview_message)).setText(message);
                builderWithMsg.setView(viewWithMsg);
                return builderWithMsg.create();

            case INTERMDIATE_PROGRESS_WO_MSG:

                AlertDialog.Builder builderWithoutMsg= new AlertDialog.Builder(ctx);
                // Same lookup, but the message view is set to GONE so that only the rest of the
                // layout shows.
                View viewWithoutMsg = getActivity().getLayoutInflater().inflate(viewID, null);
                ((TextView)viewWithoutMsg.findViewById(R.id.textview_message)).setVisibility(View.GONE);
                builderWithoutMsg.setView(viewWithoutMsg);
                return builderWithoutMsg.create();

        }
        // Fallback for a type with no case; every current DIALOG_TYPE value returns above.
        return super.onCreateDialog(savedInstanceState);
    }
}
