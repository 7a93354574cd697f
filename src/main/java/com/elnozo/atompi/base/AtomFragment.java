/*
 * Base fragment that has the subclass inflate its ViewBinding in onCreateView, keeps it in
 * binding, and returns its root as the fragment's view.
 */
package com.elnozo.atompi.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

public abstract class AtomFragment<T extends ViewBinding> extends Fragment {

    public T binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // binding is null until this runs and is replaced each time the view is recreated.
        binding = onCreateViewBinding(inflater, container);
        return binding.getRoot();
    }

    /**
     * 创建ViewBinding实例
     * @param inflater
     * @param container
     * @return ViewBinding vb
     */
    protected abstract T onCreateViewBinding(@NonNull LayoutInflater inflater,
                                             ViewGroup container);
    /**
     * 获取宿主Activity
     */
    @Override
    public Activity getContext() {
        // Narrows the return type to Activity; getActivity returns null while the fragment is not
        // attached.
        return getActivity();
    }

    /**
     * 获取到ViewBinding对象，可以拿到所有的ID
     * @return 返回Viewbinding
     */
    public T getBinding() {
        return binding;
    }
}
