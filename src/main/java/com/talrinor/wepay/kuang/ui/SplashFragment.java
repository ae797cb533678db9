/*
 * Splash screen that LaunchStepTask shows while the launch requests run. It looks up the logo
 * image in the activity's layout rather than in its own view, hides it each time the fragment
 * resumes, and shows it again when the fragment is destroyed.
 */
package com.talrinor.wepay.kuang.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrinor.wepay.R;
import com.talrinor.wepay.fragment.BaseFragment;

public final class SplashFragment extends BaseFragment {
    private ImageView logoView = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lookup runs against the activity and may return null; the null checks in onResume
        // and onDestroy cover that case.
        this.logoView = (ImageView) this.activity.findViewById(R.id.img_wepay_logo);
        View view = inflater.inflate(R.layout.wepay_fragment_splash, container, false);
        return view;
    }

    @Override
    public final void onDestroy() {
        if (this.logoView != null) {
            this.logoView.setVisibility(View.VISIBLE);
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.logoView != null) {
            this.logoView.setVisibility(View.GONE);
        }
    }
}
