package com.symezo.bookkeeping.common.ui.activity;

import androidx.fragment.app.FragmentActivity;

import com.symezo.bookkeeping.common.core.ActivityHolderFactory;
import com.symezo.bookkeeping.common.core.ActivityWeakRefHolder;

public class BaseActivity extends FragmentActivity {

    /**
     * This activity's holder of the given class, made on first request; null if it cannot be made.
     */
    public <T extends ActivityWeakRefHolder> T getWeakRefHolder(Class<T> clazz) {
        return ActivityHolderFactory.get(clazz, this);
    }
}
