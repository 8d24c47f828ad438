/*
 * Shows one page of the welcome pager and, from its last page, moves the app on to the home tabs.
 * The owner calls setPageNumber before the view is built, and onCreateView picks the layout from
 * that number. Tapping the yes button shows the host's progress bar and starts a loader. When
 * loading finishes, the bar is hidden and a switch is posted that pops the back stack and opens
 * HomeTabFragment. Each step casts getActivity() to MainActivity or BaseActivity, so the fragment
 * needs such a host.
 */
package ru.solvafen.time.tracker.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.asynctask.DBAsyncTask;
import ru.solvafen.time.tracker.asynctask.DBImportExportAsync;
import ru.solvafen.time.tracker.baseclass.BaseActivity;
import ru.solvafen.time.tracker.baseclass.BaseFragment;

public class WelcomePagerFragment extends BaseFragment implements View.OnClickListener {


    private TextView mTextScreen2;
    private TextView mTextScreen3;


    private Button mYes;
    private Button mNo;

    /**
     * Read only in onCreateView: 10, 0 and 1 map to the three welcome layouts, and any other value
     * inflates nothing.
     */
    private int mPageNumber;

    private ViewGroup mRootView;
    /**
     * Created in onCreateView; nextFarg dereferences it, so onCreateView must have run before a
     * load can finish.
     */
    private Handler mHandler;


    /**
     * The framework recreates fragments through a public no-argument constructor, so no page setup
     * is passed here.
     */
    public WelcomePagerFragment() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Must be called before onCreateView, since the value is read only there.
     */
    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }


    private void insertToDBAsyncTask() {
        ((MainActivity) getActivity()).progressBar.setVisibility(View.VISIBLE);
        LoaderManager.LoaderCallbacks<Integer> callback = new LoaderManager.LoaderCallbacks<Integer>() {

            @Override
            public Loader<Integer> onCreateLoader(int id, Bundle args) {
                return new DBImportExportAsync(getActivity(), 0, true);
            }

            @Override
            public void onLoadFinished(Loader<Integer> loader, Integer data) {
                ((MainActivity) getActivity()).progressBar.setVisibility(View.GONE);

                nextFarg();

            }

            @Override
            public void onLoaderReset(Loader<Integer> loader) {

            }
        };

        // Loader id 0 is shared with getToNextFragment. initLoader hands back a loader already
        // registered under that id, and forceLoad starts a load at once.
        getLoaderManager().initLoader(0, null, callback).forceLoad();
    }


    /**
     * Same flow as insertToDBAsyncTask but with a DBAsyncTask loader; the loaded data is ignored
     * and only completion matters.
     */
    void getToNextFragment() {
        ((MainActivity) getActivity()).progressBar.setVisibility(View.VISIBLE);
        LoaderManager.LoaderCallbacks<Object> callback = new LoaderManager.LoaderCallbacks<Object>() {

            @Override
            public Loader<Object> onCreateLoader(int id, Bundle args) {
                return new DBAsyncTask(getActivity(), false);
            }

            @Override
            public void onLoadFinished(Loader<Object> loader, Object data) {
                ((MainActivity) getActivity()).progressBar.setVisibility(View.GONE);

                nextFarg();

            }

            @Override
            public void onLoaderReset(Loader<Object> loader) {

            }
        };

        getLoaderManager().initLoader(0, null, callback).forceLoad();

    }

    /**
     * The switch is posted rather than run inline because the support FragmentManager rejects
     * transactions committed from inside onLoadFinished. Popping first drops the current
     * back-stack entry, then the BaseActivity replaces the content with a new HomeTabFragment.
     */
    void nextFarg() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getActivity().getSupportFragmentManager().popBackStack();
                ((BaseActivity) getActivity()).replaceFragment(new HomeTabFragment(), true, "home_tab", null, null);

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHandler = new Handler();
        if (mPageNumber == 10) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.pager_welcome_1, container, false);
        } else if (mPageNumber == 0) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.pager_welcome_2, container, false);
        } else if (mPageNumber == 1) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.pager_welcome_3, container, false);
            // Only page 1 has interactive views; its welcome text is HTML held in a string
            // resource and rendered through Html.fromHtml.
            mTextScreen3 = (TextView) mRootView.findViewById(R.id.welcome_text_screen_3);

            mTextScreen3.setText(Html.fromHtml(getString(R.string.lbl_welcome_3)));

            mYes = (Button) mRootView.findViewById(R.id.welcome_btn_yes);
            mYes.setOnClickListener(this);


        }


        return mRootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    /**
     * Only the yes button on page 1 registers this listener; any other id falls to default and
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welcome_btn_yes:
                insertToDBAsyncTask();
                break;
            default:
                break;

        }

    }
}
