package com.symezo.bookkeeping.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Fragment whose view is inflated from getLayoutResId and set up by initViews in onCreate, so the
 * views exist before a subclass's onCreate registers for sticky events. onCreateView returns
 * that same view.
 */
public abstract class BaseRecyclerFragment extends Fragment {
    protected FragmentActivity mActivity;
    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = requireActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = LayoutInflater.from(mActivity).inflate(getLayoutResId(), null, false);
        initViews(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view outlives a destroyed fragment view, so it may still sit in its old parent.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews(View rootView);
}
