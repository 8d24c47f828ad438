/*
 * Asks the user to confirm turning the meta tag off, with a fixed title and a message supplied by
 * the caller. onCreate reads the callback under "CALLBACK" and the optional text under "MSG" from
 * the arguments, and onViewCreated binds them to the views. OK calls confirmMetaOffTag on the
 * callback and closes, while Cancel only closes.
 */
package ru.solvafen.time.tracker.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.appInterface.ICallItemPinDia;

public class MetatagOffDialog extends DialogFragment {

	public final static String TAG="MetaTagOffDialog";
	private Button btnOk;
	private Button btnCancle;
	private ICallItemPinDia mICallItemPinDia;
	private String message;
	private TextView textViewTitle;
	private TextView textViewMsg;
	
	public MetatagOffDialog ()
	{
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
		// This later call replaces the style set on the line above; a theme of 0 lets
		// DialogFragment choose its default theme.
		setStyle(STYLE_NO_TITLE, 0);
		mICallItemPinDia = (ICallItemPinDia) getArguments().getSerializable("CALLBACK");
		if (getArguments().containsKey("MSG"))
		{
			message = getArguments().getString("MSG");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_metatag_off_dialog, container,
				false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		textViewTitle = (TextView) view.findViewById(R.id.dialog_title);
		textViewTitle.setText("Meta-tag Disable");
		textViewMsg = (TextView) view.findViewById(R.id.message);
		// Without an "MSG" argument, message stays null and the view shows empty text.
		textViewMsg.setText(message);
		btnOk = (Button) view.findViewById(R.id.ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mICallItemPinDia.confirmMetaOffTag();
				onDismiss(null);
			}
		});
		
		btnCancle = (Button) view.findViewById(R.id.cancle);
		btnCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDismiss(null);
			}
		});
	}

}
