/*
 * A NavHostFragment subclass that wires its own navigators into the NavController and logs attach,
 * create, destroy and detach. When the controller is created, a dialog navigator and an
 * AppNavigator are registered. Both use the child fragment manager, and the AppNavigator places
 * destinations in the container chosen by getContainerId.
 */
package cn.zenrevik.autolite.common.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.DialogFragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import cn.zenrevik.autolite.R;
import logging.Logger2;

public class KwNavHostFragment extends NavHostFragment {

    private final String tag = "KwNavHostFragment";

    /**
     * Protected so a subclass can supply another navigator; called only from
     * onCreateNavController, after the fragment is attached, since requireContext needs a context.
     */
    protected Navigator<? extends AppNavigator.AppDestination> createAppNavigator() {

        return new AppNavigator(requireContext(), getChildFragmentManager(), getContainerId());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Logger2.i(tag, "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.i(tag, "onCreate");
    }

    @Override
    @SuppressLint("MissingSuperCall")
    @CallSuper
    protected void onCreateNavController(@NonNull NavController navController) {
        navController.getNavigatorProvider().addNavigator(new DialogFragmentNavigator(requireContext(), getChildFragmentManager()));
        navController.getNavigatorProvider().addNavigator(createAppNavigator());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.i(tag, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger2.i(tag, "onDetach");
    }

    /**
     * Uses the fragment's own view id; when it has none (0 or View.NO_ID), the AppNavigator
     * targets R.id.frame_content instead.
     */
    private int getContainerId() {
        int containerId = getId();
        if (containerId == 0 || containerId == View.NO_ID) {
            containerId = R.id.frame_content;
        }

        return containerId;
    }
}
