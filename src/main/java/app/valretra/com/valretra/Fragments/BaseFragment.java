package app.valretra.com.valretra.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import app.valretra.com.valretra.Activity.BaseActivity;

/**
 * <b>BaseFragment to provide common methods. </b>
 * All implementation fragments should extend
 * this class.
 */

public class BaseFragment extends Fragment {
    /**
     * Set by callers through setName; stays null until then.
     */
    protected String name;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }




    /**
     * To start activity without arguments.
     * @param className the className of destination.
     */
    protected void startActivity(Class<?> className) {
        Intent i = new Intent(getActivity(), className);
        startActivity(i);
    }

    /**
     * To start activity without arguments with CLEAR_TOP flag.
     * @param className the className of destination.
     */
    protected void startActivityClearTop(Class<?> className) {
        Intent i = new Intent(getActivity(), className);
        // If the destination is already on the back stack, every activity above it is finished
        // instead of stacking a new copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * To start activity without arguments with CLEAR_TASK and NEW_TASK flag.
     * @param className the className of destination.
     */
    protected void startActivityClearAll(Class<?> className) {
        // CLEAR_TASK only takes effect together with NEW_TASK; the destination becomes the sole
        // activity in a fresh task.
        Intent i = new Intent(getActivity(), className);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * No-op hook for subclasses to override; callers can invoke it on any fragment.
     */
    public void clearAll() {
    }

    /**
     * Does nothing when the host activity is not a BaseActivity, including when the fragment is
     * detached and getActivity() is null.
     */
    public void setTitle(String title) {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.setTitle(title);
        }
    }

    public void setTitle(int resId) {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.setTitle(resId);
        }
    }

}
