package com.syvinor.spanishapp.fragment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.utility.SnackBarHelper;

/**
 * Base of the Kotlin fragments: snack bar messages over the host activity.
 */
public class BaseFragment extends Fragment {

    public void showSnackBar(String msg, int bgColor) {
        SnackBarHelper.Companion.createAndShowSnackBar(getActivity(), msg, bgColor);
    }

    /** In the language's gradient colour. */
    public void showSnackBar(String msg) {
        if (getContext() != null) {
            showSnackBar(msg, ContextCompat.getColor(getContext(), LanguageConfig.getInstance().mLangGradientColor));
        }
    }
}
