/*
 * Shows the about screen. When its view is created, it reports the screen to analytics and
 * inflates the about layout. Once the view exists, it turns off the custom action bar view, looks
 * up the text views and writes the app's version name into the version text. It also wires the
 * contact button to the feedback action that SettingsFragment shares.
 */
package ru.solvafen.time.tracker.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.baseclass.BaseActivity;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.utils.Utility;

public class AboutusFragment extends BaseFragment {

    private TextView mTxtVersion;
    private TextView mTxtDeveloper;
    private TextView mTxtDesigner;
    private TextView mTxtItalian;
    private TextView mTxtSpenish;
    private TextView mTxtChinese;

    private TextView mBtnContact;

    /**
     * Only the contact button's id is handled; a click from any other view matches no case and
     * does nothing.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.about_btn_contact:
                    SettingsFragment.shareFeedback(getActivity());
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container,
                             Bundle savedInstanceState) {

        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_about));
        // Inflated with no parent, so the caller attaches the returned view to the container.
        return mInflater.inflate(R.layout.fragment_about_us, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((BaseActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);

        mTxtVersion = (TextView) view.findViewById(R.id.about_txt_app_verison);
        mTxtDeveloper = (TextView) view.findViewById(R.id.about_txt_app_verison);
        mTxtDesigner = (TextView) view.findViewById(R.id.about_txt_app_verison);
        mTxtItalian = (TextView) view.findViewById(R.id.about_txt_italian);
        mTxtSpenish = (TextView) view.findViewById(R.id.about_txt_spenish);
        mTxtChinese = (TextView) view.findViewById(R.id.about_txt_chinese);
        // The cast requires the layout's contact view to be a Button or a subclass; otherwise a
        // ClassCastException is thrown here.
        mBtnContact = (Button) view.findViewById(R.id.about_btn_contact);

        mBtnContact.setOnClickListener(onClick);

        // The version text is the only text set in code; the other looked-up views keep what the
        // layout gives them.
        mTxtVersion.setText(Utility.getAppVersionName(getActivity()));
    }
}
