package br.com.norvolin.genericos.controllers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base fragment: gives getLifecycleActivity(), the activity the fragment is attached to.
 */
public class BaseFragment extends Fragment {

    public final FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
