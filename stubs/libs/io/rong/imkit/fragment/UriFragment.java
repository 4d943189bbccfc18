// Stand-in for RongCloud IMKit (not served by the registry): a fragment set up from a "rong://" address.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/** The address is kept in the arguments; {@link #initFragment} runs once the view exists. */
public abstract class UriFragment extends Fragment {

    public void setUri(Uri uri) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putParcelable("RongUri", uri);
        setArguments(args);
    }

    public Uri getUri() {
        return getArguments() == null ? null : (Uri) getArguments().getParcelable("RongUri");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment(getUri());
    }

    protected abstract void initFragment(Uri uri);
}
