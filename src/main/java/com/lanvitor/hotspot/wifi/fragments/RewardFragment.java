/*
 * Shows a fragment with one button. onCreateView inflates the layout, binds the button field and
 * labels it "wallet", and each click then relabels the clicked button "reward". consumeBackPress
 * always returns false, so the fragment never takes a back press.
 */
package com.lanvitor.hotspot.wifi.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvitor.hotspot.wifi.R;

public class RewardFragment extends WifiveBaseFragment implements BackPressable {

    @BindView(R.id.btn_click)
    Button button;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reward, container, false);
        // Binding must come before setText, because the button field stays null until bind fills
        // it.
        ButterKnife.bind(this, view);
        button.setText("wallet");
        return view;
    }

    @OnClick(R.id.btn_click)
    public void onButtonClick(Button button) {
        button.setText("reward");
    }

    @Override
    public boolean consumeBackPress() {
        return false;
    }
}
