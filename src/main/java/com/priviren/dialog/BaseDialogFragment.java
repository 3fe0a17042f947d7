package com.priviren.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's dialog fragments. Keeps the host activity and context from onAttach, so they
 * are set before onCreateDialog; the fragment view comes from initFragmentView.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected FragmentActivity mBaseActivity;
    protected Context mActContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = getActivity();
        mActContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initFragmentView(inflater, container, savedInstanceState);
    }

    public abstract View initFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
