package com.alvevel.reading.overseas.app.splash;

import static org.junit.Assert.assertEquals;

import com.alvevel.reading.overseas.app.splash.chains.LoginChainData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The guest sign-in chain's rule: points run in the order added, each after the one before
 * succeeded; a failing point (a device already bound to an account answers 2021) ends the chain.
 */
public class ChainOperatorManagerTest {
    private final List<String> steps = new ArrayList<>();

    private ChainOperatorManager.ChainPoint<LoginChainData> point(final String name, final int errorCode) {
        return new ChainOperatorManager.ChainPoint<LoginChainData>() {
            @Override
            public boolean process(LoginChainData value, ChainOperatorManager.Callback<LoginChainData> callback) {
                steps.add(name);
                if (errorCode == 0) {
                    callback.success(value);
                } else {
                    callback.failure(value, errorCode, name);
                }
                return true;
            }
        };
    }

    private ChainOperatorManager.Callback<LoginChainData> result() {
        return new ChainOperatorManager.Callback<LoginChainData>() {
            @Override
            public void success(LoginChainData value) {
                steps.add("success");
            }

            @Override
            public void failure(LoginChainData value, int errorCode, String errorMessage) {
                steps.add("failure " + errorCode);
            }
        };
    }

    @Test
    public void pointsRunInOrderThenSuccess() {
        new ChainOperatorManager<LoginChainData>()
                .addChinaPoint(point("check", 0))
                .addChinaPoint(point("guest", 0))
                .setCallback(result())
                .addChinaPoint(point("age", 0))
                .start(new LoginChainData(null, 5));
        assertEquals("[check, guest, age, success]", steps.toString());
    }

    @Test
    public void boundDeviceStopsTheChain() {
        new ChainOperatorManager<LoginChainData>()
                .addChinaPoint(point("check", LoginChainData.CODE_NEED_JUMP_LOGIN))
                .addChinaPoint(point("guest", 0))
                .setCallback(result())
                .start(new LoginChainData(null, -1));
        assertEquals("[check, failure 2021]", steps.toString());
    }
}
