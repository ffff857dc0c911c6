package com.symezo.bookkeeping.common.ui.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Dialog whose content is the layout from getLayoutResId; initViews runs on it each time the view
 * is made. mActivity is the host activity from attachment on.
 */
public abstract class BaseRecyclerDialog extends DialogFragment {
    protected FragmentActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = requireActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        initViews(view);
        return view;
    }

    protected abstract int getLayoutResId();

    protected void initViews(View view) {
    }

    /**
     * Shows the dialog in the activity that the context belongs to.
     */
    public void show(Context context) {
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        show(((FragmentActivity) context).getSupportFragmentManager(), getClass().getSimpleName());
    }
}
