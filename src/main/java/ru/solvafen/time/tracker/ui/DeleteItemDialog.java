/*
 * Shows a confirmation dialog that asks whether a named item should be deleted and reports a
 * confirmed choice through a callback. The caller supplies the item name under "ItemName" and a
 * serializable ICallItemDeleteDia under "ItemDelCallback" in the arguments. The layout is inflated
 * in onCreateView, and onViewCreated then reads those arguments, fills in the message and wires
 * both buttons. Cancel only closes the dialog.
 */
package ru.solvafen.time.tracker.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.appInterface.ICallItemDeleteDia;

public class DeleteItemDialog extends DialogFragment {


    protected static final String TAG = "DeleteItemDialog";
    private TextView mTextView;
    private Button mButtonOk, mButtonCancle;
    private String itemName;
    private Dialog dialog;

    public DeleteItemDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removing the title bar leaves the inflated layout as the whole visible dialog.
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        itemName = bundle.getString("ItemName");
        // The callback is held as a final local so the OK listener can call it later; a missing
        // key yields null, which fails only when OK is pressed.
        final ICallItemDeleteDia mICallItemDeleteDia = (ICallItemDeleteDia) bundle.getSerializable("ItemDelCallback");
        mTextView = (TextView) view.findViewById(R.id.dialogeTextItem);
        mTextView.setText("Would you like to delete "+itemName+"  from the list? ");
        dialog = getDialog();

        // The dialog cannot be closed by Back or an outside touch, so only the two buttons end it.
        setCancelable(false);
        // A transparent window background lets the layout's own background and shape show instead
        // of the default frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mButtonOk = (Button) view.findViewById(R.id.delete_item_ok);
        mButtonCancle = (Button) view.findViewById(R.id.delete_item_cancle);
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mICallItemDeleteDia.confirmDelete();
                //call the interface here to delete the item
                dialog.dismiss();
            }
        });
        mButtonCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //inflate the delete item layout here
        return inflater.inflate(R.layout.fragment_delete_item_dialog, container, false);
    }


}//EndClass
