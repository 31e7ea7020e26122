// Stand-in for KunMinX UnPeek-LiveData's UnPeekLiveData (not served): a LiveData whose observers only receive values set after they subscribed.
package com.kunminx.architecture.ui.callback;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * A version counter rises with each accepted setValue, and each wrapped observer starts at the
 * version it subscribed at, passing on only values with a newer version.
 */
public class UnPeekLiveData<T> extends MutableLiveData<T> {
    private int version = 0;
    private boolean allowNullValue;

    public void observeInActivity(AppCompatActivity activity, Observer<? super T> observer) {
        observeFresh(activity, observer);
    }

    public void observeInFragment(Fragment fragment, Observer<? super T> observer) {
        observeFresh(fragment.getViewLifecycleOwner(), observer);
    }

    private void observeFresh(LifecycleOwner owner, Observer<? super T> observer) {
        final int subscribedAt = version;
        super.observe(owner, new Observer<T>() {
            private int seen = subscribedAt;

            @Override
            public void onChanged(T t) {
                if (version > seen) {
                    seen = version;
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T value) {
        // A null is dropped, without a version bump, unless the builder allowed nulls.
        if (value == null && !allowNullValue) return;
        version++;
        super.setValue(value);
    }

    public static class Builder<T> {
        private boolean allowNullValue;

        public Builder<T> setAllowNullValue(boolean allowNullValue) {
            this.allowNullValue = allowNullValue;
            return this;
        }

        public UnPeekLiveData<T> create() {
            UnPeekLiveData<T> liveData = new UnPeekLiveData<>();
            liveData.allowNullValue = allowNullValue;
            return liveData;
        }
    }
}
