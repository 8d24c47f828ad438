/*
 * Shows a no-title dialog where the user either keeps no meta tag or enters a string tag,
 * prefilled from the tag saved in shared preferences. The callback is read from the arguments when
 * the view is created, so the caller must store it under "pin_call_back". OK with the string
 * option checked and non-empty text saves the text, passes it to the callback, then closes. OK
 * with no tag, or Cancel, only closes without calling the callback.
 */
package ru.solvafen.time.tracker.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.appInterface.ICallItemPinDia;
import ru.solvafen.time.tracker.components.GRadioGroup;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;

public class MetaTagDialog extends DialogFragment {
	
	public final static String TAG="MetaTagDialog";
	private RadioButton mRadioNotag;
	private RadioButton mRadioStringTag;
	private EditText mEditText;
	private Button mButtonOk;
	private Button mButtonCancle;
	private ICallItemPinDia mICallItemPinDia;
	private GRadioGroup radioGroup1;
	
	public MetaTagDialog ()
	{
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Back presses and outside touches no longer close the dialog, so the two buttons are the
		// only ways out.
		setCancelable(false);
		mICallItemPinDia = (ICallItemPinDia) getArguments().getSerializable("pin_call_back"); 
		 mRadioNotag = (RadioButton) view.findViewById(R.id.no_tag);
		 mRadioStringTag = (RadioButton) view.findViewById(R.id.string_meta_tag);
		 radioGroup1 = new GRadioGroup(new RadioButton[]{mRadioNotag, mRadioStringTag});
		 mEditText = (EditText) view.findViewById(R.id.meta_string);
	
		 // No tag starts selected each time, even when the text field is prefilled, so the user
		 // must pick the string option for the text to be used.
		 mRadioNotag.setChecked(true); 
		 
		 mButtonOk = (Button)view.findViewById(R.id.tag_ok);
		 mButtonCancle =  (Button)view.findViewById(R.id.tag_cancle);
		 
		 // Prefill with the previously saved meta tag
		 if (SharedPrefUtils.getMetaTagString(getActivity())!=null)
		 {
			String prevMeta =  SharedPrefUtils.getMetaTagString(getActivity());
			mEditText.setText(prevMeta);
		 }
		 
		 mButtonOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mRadioStringTag.isChecked())
				{
					// Empty input keeps the dialog open and shows a prompt; text made only of
					// spaces is not equal to "" and is accepted.
					if (mEditText.getText().toString().equals(""))
					{
						Toast.makeText(getActivity(), getString(R.string.meta_tag_request),Toast.LENGTH_LONG).show();
					}else
					{
						// The text is saved before the callback runs, so the next opening of this
						// dialog prefills it.
						SharedPrefUtils.setMetaTagString(getActivity(), mEditText.getText().toString());
						mICallItemPinDia.confirmMetaTagwithString(mEditText.getText().toString());
						onDismiss(null);
					}
				}else
				{
					onDismiss(null);
				}
				
			}
		});
		 
		 
		 mButtonCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDismiss(null);
			}
		});
		
			
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	   return inflater.inflate(R.layout.fragment_meta_tag_dialog, container,
	false);
	
	  }

}
